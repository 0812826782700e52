package app.beacon;

/**
 * Why the beacon scan could not run or stopped (ScannerService.BeaconScanCallback.onBeaconError).
 */
public enum ScanStatus {
    /**
     * Values reported through onBeaconError; no value stands for success.
     */
    BLUETOOTH_UNAVAILABLE,
    BLUETOOTH_OFF,
    PERMISSION_DENIED,
    SCAN_FAILED
}
