/*
 * Carries one course booking's cancellation details, with the course id fixed at construction and
 * the rest filled through setters. RefundDialogFragment reads the course type, status code,
 * booking count, max count, the multiple-bookings flag and the items to pick which dialog to show
 * and what to send in the cancel request.
 */
package refund;

import app.booking.model.BookingInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseRefundInfo {

    private String courseId;
    private String courseType;
    private String date;
    private String time;
    private String location;
    private String courseName;
    /**
     * RefundDialogFragment parses this with Integer.valueOf, so it must hold a decimal integer; 0
     * sends the member to a call dialog instead of cancelling.
     */
    private String statusCode;
    private int minCount = 1;
    /**
     * Upper limit of RefundDialogFragment's number picker when the booking is cancelled in-app
     * rather than by phone.
     */
    private int maxCount = 1;
    /**
     * Below 1 selects RefundDialogFragment's plain confirm dialog; above 1 a group course gets the
     * multiple-booking title.
     */
    private int bookingCount;
    private boolean multipleBookings = false;

    /**
     * getItems returns this list itself and setItems stores the caller's list, so changes made on
     * either side are shared.
     */
    private List<BookingInfo> items = new ArrayList<>();


    public CourseRefundInfo(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public List<BookingInfo> getItems() {
        return items;
    }

    public String getCourseType() {
        return courseType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getBookingCount() {
        return bookingCount;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getCourseName() {
        return courseName;
    }

    public boolean getMultipleBookings() {
        return multipleBookings;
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

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setBookingCount(int bookingCount) {
        this.bookingCount = bookingCount;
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
