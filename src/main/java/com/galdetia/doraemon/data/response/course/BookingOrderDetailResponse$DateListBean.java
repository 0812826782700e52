/*
 * Holds one booked date entry, made of order and schedule ids, a start time, a store, a teacher
 * and a title, all as strings, and parses it from JSON through Gson. Two helpers parse the whole
 * string directly. The keyed overloads first open the string as an org.json object, pull out the
 * value under the key, and pass that text to Gson. A missing key or unparsable outer JSON then
 * becomes null for a single item, or an empty list for an array.
 */
package com.galdetia.doraemon.data.response.course;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class BookingOrderDetailResponse$DateListBean {

    @SerializedName("bookingOrderId")
    private String bookingOrderId;
    @SerializedName("scheduleId")
    private String scheduleId;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("teacher")
    private String teacher;
    @SerializedName("title")
    private String title;

    public static List<BookingOrderDetailResponse$DateListBean> arrayDateListBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<BookingOrderDetailResponse$DateListBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static BookingOrderDetailResponse$DateListBean objectFromData(String str) {

        return new Gson().fromJson(str, BookingOrderDetailResponse$DateListBean.class);
    }

    /**
     * Example: for {"date":{"title":"A"}} and key "date", the value under the key is read as text
     * and Gson builds a bean whose title is A; with key "x", getString throws, the trace is
     * printed and null comes back.
     */
    public static BookingOrderDetailResponse$DateListBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), BookingOrderDetailResponse$DateListBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only JSONException is caught, so a Gson syntax error in the extracted value still propagates
     * to the caller.
     */
    public static List<BookingOrderDetailResponse$DateListBean> arrayDateListBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<BookingOrderDetailResponse$DateListBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fallback is a new mutable empty list, so after an org.json failure callers can
        // iterate the result without a null check.
        return new ArrayList();
    }

    public String getBookingOrderId() {
        return bookingOrderId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTitle() {
        return title;
    }

    public void setBookingOrderId(String bookingOrderId) {
        this.bookingOrderId = bookingOrderId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
