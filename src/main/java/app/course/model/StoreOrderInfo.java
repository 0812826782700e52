/*
 * Order record that adds a stores string and the isNewposStore flag to the fields Gson fills for
 * OrderInfo.
 */
package app.course.model;

import com.google.gson.annotations.SerializedName;

public class StoreOrderInfo extends OrderInfo {
    @SerializedName("stores")
    private String stores;

    @SerializedName("isNewposStore")
    private boolean newposStore;

    public boolean isNewposStore() {
        return newposStore;
    }

    public String getStores() {
        return stores;
    }
}
