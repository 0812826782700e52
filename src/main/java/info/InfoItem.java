/*
 * Gson-mapped title and content strings, exposed read-only through getters after deserialization.
 */
package info;

import com.google.gson.annotations.SerializedName;

public class InfoItem {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
