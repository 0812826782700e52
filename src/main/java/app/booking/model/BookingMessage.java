/*
 * Gson model tying a message string to the booking order id it belongs to. Keys missing from the
 * JSON leave null.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

public class BookingMessage {
    public String getMessage() {
        return message;
    }

    public String getBookingOrderId() {
        return bookingOrderId;
    }

    @SerializedName("bookingOrderId")
    private String bookingOrderId;

    @SerializedName("message")
    private String message;
}
