/*
 * Gson body carrying only a phone number to be verified.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class VerifyPhoneRequest {

    @SerializedName("phone")
    private String phone;

    public VerifyPhoneRequest(String phone) {
        this.phone = phone;
    }
}
