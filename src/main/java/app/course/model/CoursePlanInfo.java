/*
 * Adds course-plan details to the OrderInfo fields for Gson to fill from JSON, with getters only.
 * Counts and periods stay strings as received, so callers must parse them before doing arithmetic.
 */
package app.course.model;

import com.google.gson.annotations.SerializedName;

public class CoursePlanInfo extends OrderInfo {
    @SerializedName("custPointName")
    private String custPointName;

    @SerializedName("quota")
    private String quota;

    @SerializedName("totalBookingCount")
    private String totalBookingCount;

    @SerializedName("isMakeUp")
    private boolean isMakeUp; //能否补课

    /**
     * The JSON key isNewposStore maps to a field with a different name, and the getter returns it
     * unchanged.
     */
    @SerializedName("isNewposStore")
    private boolean newposStoreFlag;

    /**
     * The JSON key must match exactly as written, since Gson fills the field only from that key.
     */
    @SerializedName("currentPeriord")
    private String currentPeriod; //当前第几期

    @SerializedName("remainingClasses")
    private String remainingClasses;

    public String getCurrentPeriod() {
        return currentPeriod;
    }

    public String getCustPointName() {
        return custPointName;
    }

    public boolean isMakeUp() {
        return isMakeUp;
    }

    public boolean isNewposStore() {
        return newposStoreFlag;
    }

    public String getQuota() {
        return quota;
    }

    public String getRemainingClasses() {
        return remainingClasses;
    }

    public String getTotalBookingCount() {
        return totalBookingCount;
    }
}
