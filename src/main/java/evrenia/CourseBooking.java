/*
 * Immutable data of one paid class booking, fixed at construction; the constructor resolves two of
 * the values rather than storing them as given.
 */
package evrenia;

import android.text.TextUtils;

import java.util.List;

/**
 * What CoursePayFragment hands to the online payment: the class, how many seats, the amount and the partners booked along.
 */
public class CourseBooking {

    private final String scheduleId;
    private final String courseName;
    private final String storeId;
    private final Integer bookingCount;
    private final Integer amount;
    private final boolean invoice;
    private final List<String> partnerIds;

    public CourseBooking(String scheduleId, String courseName, String storeId, Integer bookingCount, Integer amount,
                         int storeHasInvoice, String configStoreId, List<String> partnerIds) {
        this.scheduleId = scheduleId;
        this.courseName = courseName;
        // An empty or null store id falls back to configStoreId, so the store id passed first is
        // used only when it is set.
        this.storeId = TextUtils.isEmpty(storeId) ? configStoreId : storeId;
        this.bookingCount = bookingCount;
        this.amount = amount;
        // Only the flag value 1 turns on the invoice; 0, 2 or any other value leaves it off.
        this.invoice = storeHasInvoice == 1;
        this.partnerIds = partnerIds;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getStoreId() {
        return storeId;
    }

    public Integer getBookingCount() {
        return bookingCount;
    }

    public Integer getAmount() {
        return amount;
    }

    public boolean isInvoice() {
        return invoice;
    }

    public List<String> getPartnerIds() {
        return partnerIds;
    }
}
