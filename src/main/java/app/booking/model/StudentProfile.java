/*
 * Gson model of a student profile: a photo object, a day count, email fields and a list of booking
 * orders parsed into the nested BookingOrder type. The email-required flag comes from the JSON key
 * isEmailRequiredForUserInfo, not from a key named after the field.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import model.BeaconInfo;

public class StudentProfile {
    public int getDays() {
        return days;
    }

    public String getEmail() {
        return email;
    }

    public BeaconInfo getPhoto() {
        return photo;
    }

    /**
     * Boxed, so it is null when isEmailRequiredForUserInfo is absent; check for null before
     * unboxing.
     */
    public Boolean isEmailRequired() {
        return emailRequired;
    }

    public List<BookingOrder> getBookingOrderList() {
        return bookingOrderList;
    }

    /**
     * One booking order row: id, course name, teacher name and start time, all strings and all
     * null when their keys are absent.
     */
    public class BookingOrder {
        public String getBookingOrderId() {
            return bookingOrderId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTeacherName() {
            return teacherName;
        }

        @SerializedName("bookingOrderId")
        private String bookingOrderId;

        @SerializedName("courseName")
        private String courseName;

        @SerializedName("teacherName")
        private String teacherName;

        @SerializedName("startTime")
        private String startTime;
    }

    @SerializedName("photo")
    private BeaconInfo photo;

    @SerializedName("days")
    private int days;

    @SerializedName("isEmailRequiredForUserInfo")
    private Boolean emailRequired;

    @SerializedName("email")
    private String email;

    /**
     * Null rather than empty when bookingOrderList is missing, so callers should check before
     * iterating.
     */
    @SerializedName("bookingOrderList")
    private List<BookingOrder> bookingOrderList;
}
