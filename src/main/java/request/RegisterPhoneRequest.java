/*
 * Gson body carrying only the phone number for registration.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class RegisterPhoneRequest {

    @SerializedName("phone")
    private String phone;

    public RegisterPhoneRequest(String phone) {
        this.phone = phone;
    }
}
