/*
 * Gson body for a QR code check-in: the entry body's code, pass card id and count, plus a list of
 * booking ids. The list is stored as given.
 */
package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QRCodeCheckInRequest {

    @SerializedName("code")
    private String code;
    @SerializedName("passcardId")
    private String passcardId;
    @SerializedName("count")
    private int count;
    @SerializedName("bookingIds")
    private List<String> bookingIds;

    public QRCodeCheckInRequest(String code, String passcardId, int count, List<String> bookingIds) {
        this.code = code;
        this.passcardId = passcardId;
        this.count = count;
        this.bookingIds = bookingIds;
    }
}
