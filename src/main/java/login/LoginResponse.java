/*
 * Gson model of a login reply: user id, session id, access token and refresh token strings. A key
 * missing from the JSON leaves its getter returning null.
 */
package login;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("userId")
    private String userId;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("refreshToken")
    private String refreshToken;

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
