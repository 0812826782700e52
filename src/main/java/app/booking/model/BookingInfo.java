/*
 * Gson model for one booking entry. Its fields are public, so code can read or write them directly
 * as well as through the three getters.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

public class BookingInfo {
    @SerializedName("userId")
    public String userId;

    @SerializedName("bookingOrderId")
    public String bookingOrderId;

    @SerializedName("bookingId")
    public String bookingId;

    @SerializedName("name")
    public String name;

    @SerializedName("partnerId")
    public String partnerId;

    @SerializedName("partnerName")
    public String partnerName;

    public String getBookingId() {
        return bookingId;
    }

    public String getName() {
        return name;
    }

    /**
     * BookingSignFragment uses this value as a row label when it is non-empty, and falls back to
     * getName() otherwise.
     */
    public String getPartnerName() {
        return partnerName;
    }
}
