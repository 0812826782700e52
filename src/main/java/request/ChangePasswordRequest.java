/*
 * Gson body pairing the old and the new password. Both are set only by the constructor and have no
 * getters.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

    @SerializedName("oldPassword")
    private String oldPassword;
    @SerializedName("newPassword")
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
