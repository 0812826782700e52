/*
 * Gson body pairing a phone number with its verification code; it has the same keys as
 * CheckCodeRequest and VerifyCheckRequest.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class RegisterCheckRequest {

    @SerializedName("phone")
    private String phone;
    @SerializedName("verifyCode")
    private String verifyCode;

    public RegisterCheckRequest(String phone, String verifyCode) {
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
