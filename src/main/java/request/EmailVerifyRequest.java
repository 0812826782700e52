/*
 * Gson body with an auth code and the user account it goes with, fixed at construction.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class EmailVerifyRequest {

    @SerializedName("authCode")
    private String authCode;
    @SerializedName("userAccount")
    private String userAccount;

    public EmailVerifyRequest(String authCode, String userAccount) {
        this.authCode = authCode;
        this.userAccount = userAccount;
    }
}
