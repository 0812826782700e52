/*
 * Gson body with phone, password and verification code, keyed exactly like RegisterPasswdRequest
 * and ForgetPasswordPasswdRequest, so the three share one JSON shape.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class VerifyPasswdRequest {

    @SerializedName("phone")
    private String phone;
    @SerializedName("password")
    private String password;
    @SerializedName("verifyCode")
    private String verifyCode;

    public VerifyPasswdRequest(String phone, String password, String verifyCode) {
        this.phone = phone;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
