package request;

import com.google.gson.annotations.SerializedName;

// Body of userInfo/{userId}/parameter/abcd: the member's notification switch and privacy password check switch
public class SetPushNotificationRequest {

    /**
     * Both switches are primitives, so every call sends both; pass the current value of the one
     * not being changed.
     */
    @SerializedName("pushNotification")
    private boolean pushNotification;
    @SerializedName("privacyPasswordVerify")
    private boolean privacyPasswordVerify;

    public SetPushNotificationRequest(boolean pushNotification, boolean privacyPasswordVerify) {
        this.pushNotification = pushNotification;
        this.privacyPasswordVerify = privacyPasswordVerify;
    }
}
