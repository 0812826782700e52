/*
 * Gson model for one notice with an int id, text content and an unparsed timestamp string. A
 * missing id reads as 0 and missing strings as null.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

public class NoticeMessage {
    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @SerializedName("id")
    private int id;

    @SerializedName("content")
    private String content;

    @SerializedName("timestamp")
    private String timestamp;
}
