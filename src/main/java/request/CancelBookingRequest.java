/*
 * Gson body for cancelling bookings: a count and the booking ids. Both are set once by the
 * constructor, and the list is kept as given, not copied.
 */
package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelBookingRequest {

    @SerializedName("cancelCount")
    private Integer cancelCount;
    @SerializedName("bookingIds")
    private List<String> bookingIds;

    public CancelBookingRequest(Integer cancelCount, List<String> bookingIds) {
        this.cancelCount = cancelCount;
        this.bookingIds = bookingIds;
    }
}
