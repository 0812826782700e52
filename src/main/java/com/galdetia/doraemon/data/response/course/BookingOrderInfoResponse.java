/*
 * Describes the detail of one course booking as Gson maps it from JSON. It covers schedule and
 * store facts, attendance status and colour, counters for bookings, cancels and sign-ins, payment
 * and order fields, and a list of partner bookings. Several fields use model classes from other
 * packages, while small nested beans hold the page button and the left/right label pairs for
 * date-time and booking info. The outer class exposes only getters. Each nested bean adds setters
 * and the same whole-string and keyed parsing helpers, where the keyed form pulls one value out
 * with org.json before Gson parses it.
 */
package com.galdetia.doraemon.data.response.course;

import app.booking.model.BookingInfo;
import app.booking.model.LessonSchedule;
import app.booking.model.PaymentDue;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import model.BeaconInfo;

public class BookingOrderInfoResponse {

    @SerializedName("pageButton")
    private PageButtonBean pageButton;
    /**
     * The JSON key and the getter both use the isUseScheduleLink name; a missing key leaves the
     * field false.
     */
    @SerializedName("isUseScheduleLink")
    private boolean isUseScheduleLink;
    @SerializedName("scheduleOutterTitle")
    private String scheduleOutterTitle;
    @SerializedName("scheduleOutterLink")
    private String scheduleOutterLink;
    @SerializedName("termCourse")
    private LessonSchedule termCourse;
    @SerializedName("courseType")
    private String courseType;
    @SerializedName("isEcSrc")
    private boolean isEcSrc;
    @SerializedName("scheduleId")
    private String scheduleId;
    @SerializedName("title")
    private String title;
    @SerializedName("attendStatusColor")
    private String attendStatusColor;
    @SerializedName("bookingConflict")
    private String bookingConflict;
    @SerializedName("photo")
    private BeaconInfo photo;
    @SerializedName("dateTime")
    private DateTimeBean dateTime;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("storePhone")
    private String storePhone;
    @SerializedName("teacher")
    private String teacher;
    @SerializedName("trainingRecord")
    private String trainingRecord;
    @SerializedName("classroom")
    private String classroom;
    @SerializedName("bookingLogSectionTitle")
    private String bookingLogSectionTitle;
    @SerializedName("attendStatus")
    private String attendStatus;
    @SerializedName("description")
    private String description;
    /**
     * The three counters default to 0 when their keys are missing, so a value of 0 cannot be told
     * apart from an absent one.
     */
    @SerializedName("bookingCount")
    private int bookingCount;
    @SerializedName("maxCancel")
    private int maxCancel;
    @SerializedName("maxSignInCount")
    private int maxSignInCount;

    public String getStorePhone() {
        return storePhone;
    }

    public String getTeacher() {
        return teacher;
    }

    public LessonSchedule getTermCourse() {
        return termCourse;
    }

    public String getTitle() {
        return title;
    }

    public String getTrainingRecord() {
        return trainingRecord;
    }

    /**
     * Reads a field declared further down, which Java allows; it stays false unless the JSON sets
     * it.
     */
    public boolean isHasBookingWithPartner() {
        return hasBookingWithPartner;
    }

    @SerializedName("compensateTicketInfo")
    private PaymentDue compensateTicketInfo;
    @SerializedName("signInButton")
    private boolean signInButton;
    @SerializedName("pointId")
    private String pointId;
    @SerializedName("pointType")
    private String pointType;
    @SerializedName("payStatus")
    private int payStatus;

    @SerializedName("orderNo")
    private String orderNo;

    @SerializedName("purchaseTime")
    private String purchaseTime;

    @SerializedName("payUser")
    private String payUser;

    @SerializedName("bookingInfo")
    private BookingInfoBean bookingInfo;

    @SerializedName("notice")
    private String notice;

    /**
     * Gson builds this class through its implicit no-argument constructor, so this initializer
     * runs first. When the key is absent the getter returns an empty list, but an explicit JSON
     * null replaces it with null.
     */
    @SerializedName("partnerList")
    private List<BookingInfo> partnerList = new ArrayList<>();

    /**
     * The initializer matches the boolean default; any JSON value simply overwrites it.
     */
    @SerializedName("hasBookingWithPartner")
    private boolean hasBookingWithPartner = false;

    public boolean isSignInButton() {
        return signInButton;
    }

    public boolean isUseScheduleLink() {
        return isUseScheduleLink;
    }

    public String getAttendStatus() {
        return attendStatus;
    }

    public String getAttendStatusColor() {
        return attendStatusColor;
    }

    public String getBookingConflict() {
        return bookingConflict;
    }

    public BookingInfoBean getBookingInfo() {
        return bookingInfo;
    }

    public String getBookingLogSectionTitle() {
        return bookingLogSectionTitle;
    }

    public String getClassroom() {
        return classroom;
    }

    public PaymentDue getCompensateTicketInfo() {
        return compensateTicketInfo;
    }

    public String getCourseType() {
        return courseType;
    }

    public DateTimeBean getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEcSrc() {
        return isEcSrc;
    }

    public int getMaxCancel() {
        return maxCancel;
    }

    public int getBookingCount() {
        return bookingCount;
    }

    public int getMaxSignInCount() {
        return maxSignInCount;
    }

    public String getNotice() {
        return notice;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PageButtonBean getPageButton() {
        return pageButton;
    }

    /**
     * Returns the live list itself, so a caller's changes show up in this object.
     */
    public List<BookingInfo> getPartnerList() {
        return partnerList;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPayUser() {
        return payUser;
    }

    public BeaconInfo getPhoto() {
        return photo;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointType() {
        return pointType;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getScheduleOutterLink() {
        return scheduleOutterLink;
    }

    public String getScheduleOutterTitle() {
        return scheduleOutterTitle;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * Marked Keep so its reflected fields survive shrinking, like the other nested beans.
     */
    @Keep
    public static class PageButtonBean {

        /**
         * Typed as Object, so Gson chooses the runtime type from the JSON: a string stays a
         * String, a number such as 2 becomes the Double 2.0, and an object becomes a map. Callers
         * must check the type before casting.
         */
        @SerializedName("action")
        private Object action;
        @SerializedName("isEnabled")
        private boolean isEnabled;
        /**
         * Same Object mapping as action, so a string, number or map can arrive here.
         */
        @SerializedName("targetView")
        private Object targetView;
        @SerializedName("title")
        private String title;


        public static List<PageButtonBean> arrayPageButtonBeanFromData(String str) {

            // The empty-brace subclass fixes the generic element type so Gson builds
            // PageButtonBean elements.
            Type listType = new TypeToken<ArrayList<PageButtonBean>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }

        public static PageButtonBean objectFromData(String str) {

            return new Gson().fromJson(str, PageButtonBean.class);
        }

        /**
         * Only org.json failures, such as a missing key or an input that is not a JSON object, are
         * caught and turned into null; a Gson error on the extracted text still propagates.
         */
        public static PageButtonBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), PageButtonBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public static List<PageButtonBean> arrayPageButtonBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<PageButtonBean>>(){}.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns an empty list on org.json failure, unlike the null from the single-object
            // overload.
            return new ArrayList();
        }

        public Object getAction() {
            return action;
        }

        public Object getTargetView() {
            return targetView;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIsEnabled() {
            return isEnabled;
        }

        public void setAction(Object action) {
            this.action = action;
        }

        public void setIsEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public void setTargetView(Object targetView) {
            this.targetView = targetView;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A left/right pair of strings bound to the bookingInfo key; DateTimeBean below has the same
     * shape but is bound to dateTime.
     */
    @Keep
    public static class BookingInfoBean {

        @SerializedName("left")
        private String left;
        @SerializedName("right")
        private String right;

        public static List<BookingInfoBean> arrayBookingInfoBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<BookingInfoBean>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }

        public static BookingInfoBean objectFromData(String str) {

            return new Gson().fromJson(str, BookingInfoBean.class);
        }

        /**
         * Example: for {"bookingInfo":{"left":"A","right":"B"}} and key bookingInfo, the value
         * text is parsed into a bean with left A and right B; a missing key prints the trace and
         * returns null.
         */
        public static BookingInfoBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), BookingInfoBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * A missing key or a non-object input ends in the empty list below; a value that is not a
         * JSON array fails inside Gson instead and is not caught.
         */
        public static List<BookingInfoBean> arrayBookingInfoBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<BookingInfoBean>>(){}.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public String getLeft() {
            return left;
        }

        public String getRight() {
            return right;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public void setRight(String right) {
            this.right = right;
        }
    }

    /**
     * Same left/right shape as BookingInfoBean, here holding the dateTime value of the booking.
     */
    @Keep
    public static class DateTimeBean {

        @SerializedName("left")
        private String left;
        @SerializedName("right")
        private String right;

        public static List<DateTimeBean> arrayDateTimeBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DateTimeBean>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }

        public static DateTimeBean objectFromData(String str) {

            return new Gson().fromJson(str, DateTimeBean.class);
        }

        /**
         * Same keyed parse as the other beans: an org.json failure returns null, while a Gson
         * failure propagates.
         */
        public static DateTimeBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DateTimeBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public static List<DateTimeBean> arrayDateTimeBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<DateTimeBean>>(){}.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Empty-list fallback, so keyed array parsing gives callers an empty result after an
            // org.json failure.
            return new ArrayList();
        }

        public String getLeft() {
            return left;
        }

        public String getRight() {
            return right;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public void setRight(String right) {
            this.right = right;
        }
    }
}
