/*
 * Gson body about paying for a schedule: the point id and type, the schedule id and a booking
 * count. bookingCount is a boxed Integer and may be null, unlike the primitive pointType.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class CheckAvailablePaymentRequest {

    @SerializedName("custPointId")
    private String custPointId;
    @SerializedName("bookingCount")
    private Integer bookingCount;
    @SerializedName("pointType")
    private int pointType;
    @SerializedName("scheduleId")
    private String scheduleId;

    public CheckAvailablePaymentRequest(String custPointId, Integer bookingCount, int pointType, String scheduleId) {
        this.custPointId = custPointId;
        this.bookingCount = bookingCount;
        this.pointType = pointType;
        this.scheduleId = scheduleId;
    }
}
