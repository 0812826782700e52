/*
 * Gson body for reserving a class: pointType and custPointId, a booking count and partner ids.
 * Unlike BookingRequest, bookingCount here is a primitive int, so it cannot be null.
 */
package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReservationCourseRequest {

    @SerializedName("pointType")
    private int pointType;
    @SerializedName("custPointId")
    private String custPointId;
    @SerializedName("bookingCount")
    private int bookingCount;
    @SerializedName("partnerIds")
    private List<String> partnerIds;

    public ReservationCourseRequest(int pointType, String custPointId, int bookingCount, List<String> partnerIds) {
        this.pointType = pointType;
        this.custPointId = custPointId;
        this.bookingCount = bookingCount;
        this.partnerIds = partnerIds;
    }
}
