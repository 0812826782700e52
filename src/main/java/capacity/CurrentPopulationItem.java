/*
 * Gson model of one store's live occupancy entry, filled field by field through the
 * @SerializedName keys and read only through getters. The int fields fall back to 0 when their key
 * is absent. focus is a Boolean and stays null in that case, so any caller that unboxes it must
 * check for null first.
 */
package capacity;

import com.google.gson.annotations.SerializedName;

/**
 * One store's current head-count (capacity/currentCount): count, limit and the orange/red thresholds (-1 = unused).
 */
public class CurrentPopulationItem {

    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("total")
    private int total;
    @SerializedName("capacityLimit")
    private int capacityLimit;
    @SerializedName("orangeThreshold")
    private int orangeThreshold;
    @SerializedName("redThreshold")
    private int redThreshold;
    @SerializedName("focus")
    private Boolean focus;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getTotal() {
        return total;
    }

    public int getCapacityLimit() {
        return capacityLimit;
    }

    public int getOrangeThreshold() {
        return orangeThreshold;
    }

    public int getRedThreshold() {
        return redThreshold;
    }

    public Boolean getFocus() {
        return focus;
    }
}
