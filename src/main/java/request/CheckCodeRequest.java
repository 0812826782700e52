/*
 * Gson body sending a phone number with its verification code, both set by the constructor.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class CheckCodeRequest {

    @SerializedName("phone")
    private String phone;
    @SerializedName("verifyCode")
    private String verifyCode;

    public CheckCodeRequest(String phone, String verifyCode) {
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
