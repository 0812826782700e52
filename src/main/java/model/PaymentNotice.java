package model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the push id registration (userInfo/pnId).
 */
public class PaymentNotice {

    /**
     * There is no getter, so toString is the only way this text leaves the object.
     */
    @SerializedName("message")
    private String message;

    @Override
    public String toString() {
        return "PaymentNotice{message=" + message + "}";
    }
}
