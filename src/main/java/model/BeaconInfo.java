package model;

import com.google.gson.annotations.SerializedName;

/**
 * The photo object of the server's JSON (every "photo" field): image url, title and badge text.
 */
public class BeaconInfo {

    /**
     * Any of these fields is null when the JSON leaves it out.
     */
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("badge")
    private String badge;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getBadge() {
        return badge;
    }
}
