/*
 * Gson body for the forgotten-password flow that sends a new password with the phone and its
 * verification code. It has the same three keys as the registration and verify password bodies.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordPasswdRequest {

    @SerializedName("phone")
    private String phone;
    @SerializedName("password")
    private String password;
    @SerializedName("verifyCode")
    private String verifyCode;

    public ForgetPasswordPasswdRequest(String phone, String password, String verifyCode) {
        this.phone = phone;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
