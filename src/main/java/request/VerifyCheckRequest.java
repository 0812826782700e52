/*
 * Gson body of a phone number and its verification code, with the same keys as
 * RegisterCheckRequest.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class VerifyCheckRequest {

    @SerializedName("phone")
    private String phone;
    @SerializedName("verifyCode")
    private String verifyCode;

    public VerifyCheckRequest(String phone, String verifyCode) {
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
