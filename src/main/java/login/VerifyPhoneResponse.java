/*
 * Gson model of the verify-phone reply's status and message strings, each null when the key is
 * absent.
 */
package login;

import com.google.gson.annotations.SerializedName;

public class VerifyPhoneResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
