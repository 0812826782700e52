/*
 * Mutable record of one beacon seen near the store, holding its advertisement values as text plus
 * the time it was last seen. After construction only the signal strength and last-update time can
 * change, and only the device id can be read back.
 */
package app.beacon;

/**
 * A beacon seen near the store (one per device), updated while it keeps advertising.
 */
public class StoreRecord {
    private String uuid;
    private String major;
    private String minor;
    private String rssi;
    private String power;
    private String deviceId;
    private long lastUpdate;

    public StoreRecord(String uuid, String major, String minor, String rssi, String power, String deviceId, long lastUpdate) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.power = power;
        this.deviceId = deviceId;
        this.lastUpdate = lastUpdate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
