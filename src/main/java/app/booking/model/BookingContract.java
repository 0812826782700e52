/*
 * Gson model pairing a booking id with an HTML string, read from the JSON keys bookingId and html.
 * Absent keys leave the fields null.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

public class BookingContract {
    public String getBookingId() {
        return bookingId;
    }

    public String getHtml() {
        return html;
    }

    @SerializedName("bookingId")
    private String bookingId;

    @SerializedName("html")
    private String html;
}
