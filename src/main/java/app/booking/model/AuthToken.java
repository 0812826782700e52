/*
 * Gson model holding the one token string read from the JSON key "token".
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

public class AuthToken {
    public String getToken() {
        return token;
    }

    @SerializedName("token")
    private String token;
}
