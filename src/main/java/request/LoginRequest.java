/*
 * Gson login body: the account and password, plus the device id, pnId, app version, OS, OS version
 * and device model. Callers must pass the eight constructor arguments in the field order. Every
 * argument is a String, so a swapped pair still compiles and is sent under the wrong key.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("account")
    private String account;
    @SerializedName("password")
    private String password;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("pnId")
    private String pnId;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("os")
    private String os;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("deviceModel")
    private String deviceModel;

    public LoginRequest(String account, String password, String deviceId, String pnId, String appVersion, String os, String osVersion, String deviceModel) {
        this.account = account;
        this.password = password;
        this.deviceId = deviceId;
        this.pnId = pnId;
        this.appVersion = appVersion;
        this.os = os;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
    }
}
