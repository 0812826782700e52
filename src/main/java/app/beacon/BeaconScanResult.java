/*
 * Immutable holder for one advertisement's UUID, major, minor, signal strength, transmit power and
 * device id. The constructor fills it once and getters read it back; BeaconRecord.fromScanResult
 * copies these values.
 */
package app.beacon;

/**
 * One iBeacon advertisement seen by ScannerService.
 */
public class BeaconScanResult {
    private final String uuid;
    private final int major;
    private final int minor;
    private final int rssi;
    private final int txPower;
    private final String deviceId;

    /**
     * Values are stored as given, with no range or null checks.
     */
    public BeaconScanResult(String uuid, int major, int minor, int rssi, int txPower, String deviceId) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.txPower = txPower;
        this.deviceId = deviceId;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTxPower() {
        return txPower;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
