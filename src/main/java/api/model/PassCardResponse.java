/*
 * Gson-mapped response holding only the pass-card part of the payload, using the same three JSON
 * keys as MemberCardInfo, including the lowercase-i "passCardinfoList".
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import course.CourseDetail;

import java.util.ArrayList;
import java.util.List;

public class PassCardResponse {
    @SerializedName("passCardinfoList")
    private List<CourseDetail> passCardInfoList = new ArrayList<>();
    @SerializedName("passCardNotice")
    private String passCardNotice;
    @SerializedName("passCardHint")
    private String passCardHint;

    public String getPassCardHint() {
        return passCardHint;
    }

    public String getPassCardNotice() {
        return passCardNotice;
    }

    public List<CourseDetail> getPassCardInfoList() {
        return passCardInfoList;
    }
}
