/*
 * Carries a private course booking's cancellation details for PrivateRefundDialogFragment, with
 * the course id fixed at construction. The refund flag decides whether the dialog shows the
 * server's title and message and sends a cancel request, or names the course and offers a phone
 * call.
 */
package refund;

import app.booking.model.BookingInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivateCourseRefundInfo {

    private String courseId;
    private String courseType;
    private String date;
    private String time;
    /**
     * Shown only when canRefund is true; otherwise the dialog title stays empty.
     */
    private String title;
    private String message;

    private String location;
    /**
     * Used both in the non-refundable message text and as the argument to the call dialog.
     */
    private String courseName;
    private String statusCode;
    /**
     * Boxed, and PrivateRefundDialogFragment unboxes it in two places, so it must be set to a
     * non-null value before the dialog's view is created or a NullPointerException follows.
     */
    private Boolean canRefund;

    private int minCount = 1;
    private int maxCount;
    private int bookingCount = 1;
    private boolean multipleBookings = false;

    private List<BookingInfo> items = new ArrayList<>();


    public PrivateCourseRefundInfo(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public Boolean getCanRefund() {
        return canRefund;
    }

    public String getMessage() {
        return message;
    }
    public String getTitle() {
        return title;
    }
    public String getCourseName() {
        return courseName;
    }

    public void setLocation(String location) {
        this.location = location;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setItems(List<BookingInfo> items) {
        this.items = items;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }
    public void setMultipleBookings(boolean multipleBookings) {
        this.multipleBookings = multipleBookings;
    }
    public void setCanRefund(Boolean canRefund) {
        this.canRefund = canRefund;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setBookingCount(int bookingCount) {
        this.bookingCount = bookingCount;
    }
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
