/*
 * Scans Bluetooth LE for iBeacons only while a client is bound and has set a callback.
 * setScanCallback starts or stops the scan. startScan checks the adapter, then the runtime
 * permission, then the Bluetooth state, and reports the first one that fails as a ScanStatus.
 * Matching advertisements pass through the platform scan callback into parseIBeacon, and each
 * decoded beacon goes to the current callback. The scanner field doubles as the running flag
 * shared by start, stop and the failure path.
 */
package com.galdetia.doraemon.service.ibeacon;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.beacon.BeaconScanResult;
import app.beacon.ScanStatus;
import app.helper.Logger;

/**
 * Bound service that scans Bluetooth LE for iBeacons while a callback is set, and reports each
 * advertisement (BeaconScanResult) or why it cannot scan (ScanStatus) to that callback.
 */
public class ScannerService extends Service {
    private static final String TAG = "ScannerService";
    // iBeacon: Apple's manufacturer data starting with type 0x02, length 0x15
    private static final int APPLE_COMPANY_ID = 0x004C;
    /**
     * Filter data and mask: both prefix bytes must match exactly for the platform to deliver a
     * result.
     */
    private static final byte[] IBEACON_PREFIX = {0x02, 0x15};
    private static final byte[] IBEACON_PREFIX_MASK = {(byte) 0xFF, (byte) 0xFF};

    private final ScannerBinder binder = new ScannerBinder();
    private BeaconScanCallback callback;
    /**
     * Non-null while a scan has been started and not stopped or failed. startScan returns early
     * when it is set, and stopScan clears it.
     */
    private BluetoothLeScanner scanner;

    public interface BeaconScanCallback {
        void onScanDeviceResponse(BeaconScanResult result);

        void onBeaconError(ScanStatus status);
    }

    public class ScannerBinder extends Binder {
        public ScannerService getService() {
            return ScannerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clears the callback before stopping so that no result or error reaches a client that has
        // gone. Returning false means onRebind is not called on a later bind.
        callback = null;
        stopScan();
        return false;
    }

    @Override
    public void onDestroy() {
        stopScan();
        super.onDestroy();
    }

    /**
     * Sets the callback and starts scanning (null stops it).
     */
    public void setScanCallback(BeaconScanCallback callback) {
        this.callback = callback;
        if (callback == null) {
            stopScan();
        } else {
            startScan();
        }
    }

    private void startScan() {
        // Already scanning: a new callback set through setScanCallback simply replaces the old one
        // and receives results from the running scan.
        if (scanner != null) return;
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null) {
            reportError(ScanStatus.BLUETOOTH_UNAVAILABLE);
            return;
        }
        // From Android 12 on, scanning needs BLUETOOTH_SCAN; earlier versions need fine location.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            reportError(ScanStatus.PERMISSION_DENIED);
            return;
        }
        // When Bluetooth is switched off there is no LE scanner, and this is reported as
        // BLUETOOTH_OFF.
        BluetoothLeScanner leScanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (leScanner == null) {
            reportError(ScanStatus.BLUETOOTH_OFF);
            return;
        }
        ScanFilter filter = new ScanFilter.Builder()
                .setManufacturerData(APPLE_COMPANY_ID, IBEACON_PREFIX, IBEACON_PREFIX_MASK).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        try {
            // Set before the call so that stopScan can stop the scan; the catch resets it if
            // starting throws a SecurityException.
            scanner = leScanner;
            leScanner.startScan(Collections.singletonList(filter), settings, scanCallback);
            Logger.log(TAG, "[iBC] scan started");
        } catch (SecurityException e) {
            scanner = null;
            reportError(ScanStatus.PERMISSION_DENIED);
        }
    }

    private void stopScan() {
        if (scanner == null) return;
        try {
            scanner.stopScan(scanCallback);
            Logger.log(TAG, "[iBC] scan stopped");
        } catch (SecurityException | IllegalStateException e) {
            Logger.error(TAG, "[iBC] stopScan: " + e.getMessage());
        }
        // Cleared even when stopping threw, so a later startScan can try again.
        scanner = null;
    }

    private void reportError(ScanStatus status) {
        Logger.error(TAG, "[iBC] " + status);
        if (callback != null) callback.onBeaconError(status);
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BeaconScanResult beacon = parseIBeacon(result);
            if (beacon != null && callback != null) callback.onScanDeviceResponse(beacon);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                // Batched results are handled one by one, exactly like single results.
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.error(TAG, "[iBC] scan failed: " + errorCode);
            // Cleared so that a later setScanCallback can start a new scan.
            scanner = null;
            reportError(ScanStatus.SCAN_FAILED);
        }
    };

    /**
     * Reads uuid, major, minor and measured power from an iBeacon advertisement; null if it is not one.
     */
    private static BeaconScanResult parseIBeacon(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record != null ? record.getManufacturerSpecificData(APPLE_COMPANY_ID) : null;
        // Needs at least 23 bytes: the 2-byte prefix, 16 bytes of UUID, 2 of major, 2 of minor and
        // 1 of measured power.
        if (data == null || data.length < 23 || data[0] != IBEACON_PREFIX[0] || data[1] != IBEACON_PREFIX[1]) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        // Bytes 2 to 17 become 32 upper-case hex digits, which are then split 8-4-4-4-12 into the
        // usual UUID form.
        for (int i = 2; i < 18; i++) {
            hex.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        String uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
        // Big-endian and unsigned: the bytes 0x01 0x2C give 300.
        int major = ((data[18] & 0xFF) << 8) | (data[19] & 0xFF);
        int minor = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
        // Kept as a signed byte, so 0xC5 gives -59.
        int txPower = data[22];
        return new BeaconScanResult(uuid, major, minor, result.getRssi(), txPower, result.getDevice().getAddress());
    }
}
