/*
 * Gson model for a student's lesson schedule: lesson counters, time strings, compensate ticket
 * limits, subscription and payment fields, and a list of CourseDate sessions. Each private field
 * is filled from the JSON key named in its annotation and read through a getter. The class has no
 * setters or constructor arguments. Flags use boxed Boolean, so an absent key gives null rather
 * than false.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonSchedule {
    public int getCount() {
        return count;
    }

    /**
     * Null when termCourseDate is absent from the JSON, and empty when it is an empty array.
     */
    public List<CourseDate> getTermCourseDate() {
        return termCourseDate;
    }

    /**
     * Returns the boxed value, which is null when the JSON omits the key, and unboxing it into a
     * boolean without a null check throws NullPointerException. The same holds for isMakeUp,
     * isStudentApplyLeave and isSubscription.
     */
    public Boolean isGiveCompensateTicket() {
        return isGiveCompensateTicket;
    }

    /**
     * The int counters read 0 when their keys are absent, so a real 0 cannot be told apart from a
     * missing value.
     */
    public int getHasHowManyCompensateTicket() {
        return hasHowManyCompensateTicket;
    }

    public Boolean isMakeUp() {
        return isMakeUp;
    }

    public int getMaxUseCompensateTicket() {
        return maxUseCompensateTicket;
    }

    public String getNextPaidTime() {
        return nextPaidTime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPointId() {
        return pointId;
    }

    public String getRrule() {
        return rrule;
    }

    public Boolean isStudentApplyLeave() {
        return studentApplyLeave;
    }

    public String getTime() {
        return time;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public Boolean isSubscription() {
        return isSubscription;
    }

    @SerializedName("totalCount")
    private int totalCount; // 課程堂數

    @SerializedName("count")
    private int count; // 目前堂數

    @SerializedName("time")
    private String time; // 課程時間

    @SerializedName("date")
    private String date; // 課程日期

    @SerializedName("isGiveCompensateTicket")
    private Boolean isGiveCompensateTicket;

    @SerializedName("maxUseCompensateTicket")
    private int maxUseCompensateTicket;

    @SerializedName("hasHowManyCompensateTicket")
    private int hasHowManyCompensateTicket;

    @SerializedName("isSubscription")
    private Boolean isSubscription; // 是否為訂閱

    @SerializedName("nextPaidTime")
    private String nextPaidTime;

    @SerializedName("studentApplyLeave")
    private Boolean studentApplyLeave; // 是否申請請假

    @SerializedName("pointId")
    private String pointId;

    @SerializedName("rrule")
    private String rrule; // 週期

    @SerializedName("payStatus")
    private int payStatus;

    @SerializedName("isMakeUp")
    private Boolean isMakeUp; // 是否為補課

    @SerializedName("termCourseDate")
    private List<CourseDate> termCourseDate; // 堂次資訊
}
