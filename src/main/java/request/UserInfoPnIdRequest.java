/*
 * Gson body carrying just the pnId string, set by the constructor.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class UserInfoPnIdRequest {

    @SerializedName("pnId")
    private String pnId;

    public UserInfoPnIdRequest(String pnId) {
        this.pnId = pnId;
    }
}
