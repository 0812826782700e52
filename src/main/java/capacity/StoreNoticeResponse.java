/*
 * Gson model read only through getters. isAdmissionNoticeEnabled gives false when the key is
 * absent, because the field is a primitive, and title and content stay null in that case.
 */
package capacity;

import com.google.gson.annotations.SerializedName;

/**
 * The brand's admission notice (capacity/admission): shown before entry when enabled.
 */
public class StoreNoticeResponse {

    @SerializedName("admissionNoticeEnabled")
    private boolean admissionNoticeEnabled;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public boolean isAdmissionNoticeEnabled() {
        return admissionNoticeEnabled;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
