package capacity;

import com.google.gson.annotations.SerializedName;

/**
 * The store a gate belongs to (capacity/{gateId}/currentStore).
 */
public class CurrentStoreResponse {

    /**
     * Stays null when the response has no storeId key.
     */
    @SerializedName("storeId")
    private String storeId;

    public String getStoreId() {
        return storeId;
    }
}
