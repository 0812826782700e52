/*
 * Models the JSON detail of a weekly course session, which Gson fills through the @SerializedName
 * keys. It covers schedule, teacher, store and classroom text, tag lists, photos, the bookings
 * already made and a page button. The outer class has getters only; getInfoTagList and
 * getPaymentTagList replace a null list with a stored empty one, while the rest return whatever
 * Gson set, possibly null. The nested BookingListBean and PageButtonBean have static helpers that
 * parse raw JSON text or the value under one key. On a JSONException these helpers print the
 * trace, then return null for a single object or an empty list for an array.
 */
package com.galdetia.doraemon.data.response.course;

import app.booking.model.BookingInfo;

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

public class EveryWeekCourseInfoResponse {

    @SerializedName("title")
    private String title;
    @SerializedName("scheduleDate")
    private String scheduleDate;
    @SerializedName("scheduleTime")
    private String scheduleTime;
    @SerializedName("teacherName")
    private String teacherName;
    @SerializedName("teacherId")
    private String teacherId;
    @SerializedName("description")
    private String description;
    /**
     * Held as text, so any numeric comparison needs parsing first.
     */
    @SerializedName("freeSeat")
    private String freeSeat;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("storePhone")
    private String storePhone;
    /**
     * A primitive int, so a missing storeHasInvoice key reads as 0.
     */
    @SerializedName("storeHasInvoice")
    private int storeHasInvoice;
    /**
     * Null when the pageButton key is absent; getPageButton returns it unchanged.
     */
    @SerializedName("pageButton")
    private PageButtonBean pageButton;
    @SerializedName("courseId")
    private String courseId;
    @SerializedName("contractContent")
    private String contractContent;
    @SerializedName("classroom")
    private String classroom;
    /**
     * May be null when absent, since getOpenTime supplies no fallback.
     */
    @SerializedName("openTime")
    private List<String> openTime;
    @SerializedName("paymentTagList")
    private List<String> paymentTagList;
    @SerializedName("infoTagList")
    private List<String> infoTagList;
    @SerializedName("bookingList")
    private List<BookingListBean> bookingList;
    /**
     * Each photo entry is parsed into the BeaconInfo shape.
     */
    @SerializedName("photoList")
    private List<BeaconInfo> photoList;

    /**
     * Replaces a null infoTagList with a new empty list stored in the field, so callers never get
     * null and their additions persist on this object.
     */
    public List<String> getInfoTagList() {
        if(infoTagList == null){
            infoTagList = new ArrayList<>();
        }
        return infoTagList;
    }

    /**
     * Uses the same null-to-empty replacement as getInfoTagList, applied to paymentTagList.
     */
    public List<String> getPaymentTagList() {
        if(paymentTagList == null){
            paymentTagList = new ArrayList<>();
        }
        return paymentTagList;
    }

    /**
     * Returns the field unchanged, so it is null when bookingList was missing from the JSON.
     */
    public List<BookingListBean> getBookingList() {
        return bookingList;
    }

    public String getClassroom() {
        return classroom;
    }

    public String getContractContent() {
        return contractContent;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDescription() {
        return description;
    }

    public String getFreeSeat() {
        return freeSeat;
    }

    public List<String> getOpenTime() {
        return openTime;
    }

    public PageButtonBean getPageButton() {
        return pageButton;
    }

    public List<BeaconInfo> getPhotoList() {
        return photoList;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public int getStoreHasInvoice() {
        return storeHasInvoice;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One booking already made. Here pointCost is an int, whereas the payment beans carry it as a
     * string.
     */
    @Keep
    public static class BookingListBean {

        @SerializedName("left")
        private String left;
        @SerializedName("right")
        private String right;
        @SerializedName("bookingTime")
        private String bookingTime;
        @SerializedName("bookingCount")
        private int bookingCount;
        @SerializedName("bookingOrderId")
        private String bookingOrderId;
        @SerializedName("maxCancel")
        private int maxCancel;
        @SerializedName("pointCost")
        private int pointCost;
        @SerializedName("pointType")
        private int pointType;

        /**
         * The initializer gives an empty list when the partnerList key is missing, because Gson
         * creates the bean through its no-argument constructor and so keeps field initializers.
         */
        @SerializedName("partnerList")
        private List<BookingInfo> partnerList = new ArrayList<>();

        /**
         * Explicit false matches the primitive default, so a missing key reads as false.
         */
        @SerializedName("hasBookingWithPartner")
        private boolean hasBookingWithPartner = false;


        /**
         * The TypeToken keeps the generic element type so each array entry becomes a
         * BookingListBean.
         */
        public static List<BookingListBean> arrayBookingListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<BookingListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static BookingListBean objectFromData(String str) {

            return new Gson().fromJson(str, BookingListBean.class);
        }

        /**
         * Reads the value under key and parses it with Gson; it returns null when the key is
         * absent or the outer text is not a JSON object.
         */
        public static BookingListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), BookingListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same keyed lookup, but failure yields a new empty list rather than null.
         */
        public static List<BookingListBean> arrayBookingListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<BookingListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();

        }

        public int getBookingCount() {
            return bookingCount;
        }

        public String getBookingOrderId() {
            return bookingOrderId;
        }

        public String getBookingTime() {
            return bookingTime;
        }

        public String getLeft() {
            return left;
        }

        /**
         * A primitive int, so a missing maxCancel key reads as 0.
         */
        public int getMaxCancel() {
            return maxCancel;
        }

        public List<BookingInfo> getPartnerList() {
            return partnerList;
        }

        public int getPointCost() {
            return pointCost;
        }

        public int getPointType() {
            return pointType;
        }

        public String getRight() {
            return right;
        }

        public boolean isHasBookingWithPartner() {
            return hasBookingWithPartner;
        }

        public void setBookingCount(int bookingCount) {
            this.bookingCount = bookingCount;
        }

        public void setBookingOrderId(String bookingOrderId) {
            this.bookingOrderId = bookingOrderId;
        }

        public void setBookingTime(String bookingTime) {
            this.bookingTime = bookingTime;
        }

        public void setHasBookingWithPartner(boolean hasBookingWithPartner) {
            this.hasBookingWithPartner = hasBookingWithPartner;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public void setMaxCancel(int maxCancel) {
            this.maxCancel = maxCancel;
        }

        /**
         * Replaces the initialized list; passing null makes getPartnerList return null afterwards.
         */
        public void setPartnerList(List<BookingInfo> partnerList) {
            this.partnerList = partnerList;
        }

        public void setPointCost(int pointCost) {
            this.pointCost = pointCost;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }

        public void setRight(String right) {
            this.right = right;
        }
    }

    /**
     * A button description with an enabled flag, a title and two untyped payloads.
     */
    @Keep
    public static class PageButtonBean {

        /**
         * The JSON key keeps the is prefix, which produces the accessor names isIsEnabled and
         * setIsEnabled.
         */
        @SerializedName("isEnabled")
        private boolean isEnabled;
        @SerializedName("title")
        private String title;
        /**
         * action and targetView are typed Object, so Gson builds its generic form for them: a JSON
         * object becomes a map, an array a list, a number a Double and text a String.
         */
        @SerializedName("action")
        private Object action;
        @SerializedName("targetView")
        private Object targetView;

        public static List<PageButtonBean> arrayPageButtonBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<PageButtonBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static PageButtonBean objectFromData(String str) {

            return new Gson().fromJson(str, PageButtonBean.class);
        }

        /**
         * Returns null when the key is absent or the outer text is not a JSON object.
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

        /**
         * Returns a new empty list when the key is absent or the outer text is not a JSON object.
         */
        public static List<PageButtonBean> arrayPageButtonBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<PageButtonBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();

        }

        /**
         * Callers must check the runtime type before using the value, since it can be a map, list,
         * Double or String.
         */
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
}
