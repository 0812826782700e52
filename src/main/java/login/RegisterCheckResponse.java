/*
 * Gson model holding only the reply's phone string.
 */
package login;

import com.google.gson.annotations.SerializedName;

public class RegisterCheckResponse {

    @SerializedName("phone")
    private String phone;

    public String getPhone() {
        return phone;
    }
}
