/*
 * Read-only flags, filled by Gson from JSON, that say which profile form fields must be filled in.
 * Any key missing from the JSON leaves its flag at false, the boolean default, since the class has
 * only the implicit constructor. No flag exists for city or mobile carrier.
 */
package response;

import com.google.gson.annotations.SerializedName;

public class FormStatus {

    /**
     * The JSON keys keep the is prefix, for example isNameRequired, and each getter returns its
     * field unchanged.
     */
    @SerializedName("isNameRequired")
    private boolean isNameRequired;
    @SerializedName("isSexRequired")
    private boolean isSexRequired;
    @SerializedName("isBirthRequired")
    private boolean isBirthRequired;
    @SerializedName("isEmailRequired")
    private boolean isEmailRequired;
    @SerializedName("isAddressRequired")
    private boolean isAddressRequired;
    @SerializedName("isEmergContactNameRequired")
    private boolean isEmergContactNameRequired;
    @SerializedName("isEmergContactPhoneRequired")
    private boolean isEmergContactPhoneRequired;

    public boolean isNameRequired() {
        return isNameRequired;
    }

    public boolean isSexRequired() {
        return isSexRequired;
    }

    public boolean isBirthRequired() {
        return isBirthRequired;
    }

    public boolean isEmailRequired() {
        return isEmailRequired;
    }

    public boolean isAddressRequired() {
        return isAddressRequired;
    }

    public boolean isEmergContactNameRequired() {
        return isEmergContactNameRequired;
    }

    public boolean isEmergContactPhoneRequired() {
        return isEmergContactPhoneRequired;
    }
}
