package app.beacon;

/**
 * A beacon hit as the home tab keeps it: the advertisement's values and when it was last seen.
 */
public class BeaconRecord {
    public String uuid;
    public int major;
    public int minor;
    public int rssi;
    public int power;
    public String deviceId;
    public long lastUpdate;

    /**
     * lastUpdate stays 0 here, so the caller must set the time the hit was seen.
     */
    public static BeaconRecord fromScanResult(BeaconScanResult result) {
        BeaconRecord record = new BeaconRecord();
        record.uuid = result.getUuid();
        record.major = result.getMajor();
        record.minor = result.getMinor();
        record.rssi = result.getRssi();
        record.power = result.getTxPower();
        // deviceId tells apart beacons that advertise the same uuid, major and minor.
        record.deviceId = result.getDeviceId();
        return record;
    }
}
