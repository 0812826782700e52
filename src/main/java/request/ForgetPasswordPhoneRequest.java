/*
 * Gson body carrying only a phone number, for the forgotten-password flow.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordPhoneRequest {

    @SerializedName("phone")
    private String phone;

    public ForgetPasswordPhoneRequest(String phone) {
        this.phone = phone;
    }
}
