/*
 * Gson model of store-level settings: module on/off flags, store number counters, a schedule
 * display range, a background color and several URL strings. Gson fills the private fields from
 * the JSON keys given in each annotation, and many of those keys differ from the field names.
 * Getters expose the values read-only. Primitive booleans and ints mean absent keys read as false
 * or 0 instead of null.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

public class StoreSettings {
    public int getAppScheduleDisplayDays() {
        return appScheduleDisplayDays;
    }

    public String getBaseBackgroundColor() {
        return baseBackgroundColor;
    }

    public int getCurrentStoreNumber() {
        return currentStoreNumber;
    }

    public String getEcLastUpdateAt() {
        return ecLastUpdateAt;
    }

    public String getEcUrl() {
        return ecUrl;
    }

    public String getRefundTermsUrl() {
        return refundTermsUrl;
    }

    public String getServiceTermsUrl() {
        return serviceTermsUrl;
    }

    public boolean isAppCanRegister() {
        return appCanRegister;
    }

    public boolean isEcModule() {
        return ecModule;
    }

    public boolean isEinvoiceModule() {
        return einvoiceModule;
    }

    public boolean isPrivateCoachModule() {
        return privateCoachModule;
    }

    public boolean isQrCodeSignInModule() {
        return qrCodeSignInModule;
    }

    public boolean isMultiStore() {
        return multiStore;
    }

    /**
     * The JSON key isMultiStore differs from the field name. Only the annotation string decides
     * the wire key, so the field can be renamed freely, but the string must match what the server
     * sends.
     */
    @SerializedName("isMultiStore")
    private boolean multiStore;

    @SerializedName("maxStoreNumber")
    private int maxStoreNumber;

    @SerializedName("currentStoreNumber")
    private int currentStoreNumber;

    @SerializedName("appScheduleDisplayDays")
    private int appScheduleDisplayDays;

    /**
     * Each has-module flag is a primitive boolean, so a key missing from the JSON reads as false
     * and the module counts as off.
     */
    @SerializedName("hasPrivateCoachModule")
    private boolean privateCoachModule;

    @SerializedName("hasQRCodeSignInModule")
    private boolean qrCodeSignInModule;

    @SerializedName("hasECModule")
    private boolean ecModule;

    /**
     * These keys are upper-case ECUrl and ECLastUpdateAt. Case matters to Gson, so a lower-case
     * key from the server would leave the fields null.
     */
    @SerializedName("ECUrl")
    private String ecUrl;

    @SerializedName("ECLastUpdateAt")
    private String ecLastUpdateAt;

    @SerializedName("baseBackgroundColor")
    private String baseBackgroundColor;

    @SerializedName("isAppCanRegister")
    private boolean appCanRegister;

    @SerializedName("refundTermsUrl")
    private String refundTermsUrl;

    @SerializedName("serviceTermsUrl")
    private String serviceTermsUrl;

    @SerializedName("hasEinvoiceModule")
    private boolean einvoiceModule;
}
