/*
 * Holds a booking's count, amount, store id, invoice flag and partner ids for Gson to write as
 * JSON under the annotated keys. The constructor sets every field, and nothing reads them back in
 * Java.
 */
package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingRequest {

    @SerializedName("bookingCount")
    private Integer bookingCount;
    @SerializedName("amount")
    private Integer amount;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("invoice")
    private boolean invoice;
    @SerializedName("partnerIds")
    private List<String> partnerIds;

    public BookingRequest(Integer bookingCount, Integer amount, String storeId, boolean invoice, List<String> partnerIds) {
        this.bookingCount = bookingCount;
        this.amount = amount;
        this.storeId = storeId;
        this.invoice = invoice;
        this.partnerIds = partnerIds;
    }
}
