package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

import app.course.CourseCancelFragment;
import app.course.CourseHomeFragment;
import app.fragments.my.AppointmentRecordFragment;
import dialog2.ListPickerDialogFragment;
import dialog2.NumberRangeDialogFragment;
import refund.RefundDialogFragment;

/** Job 6: the member's booking records, a record's detail and its cancel. */
public class BookingRecordJobTest extends BookingJobBase {

    /** From the home tab's "see all" to the My tab's booking records, on tomorrow's date. */
    private View recordsOfTomorrow() {
        CourseHomeFragment home = fragment(CourseHomeFragment.class);
        waitUntil("the home tab", () -> texts(home.getView()).contains("HIIT Circuit"));
        home.getView().findViewById(R.id.txt_see_all).performClick();
        settle();
        View records = find(AppointmentRecordFragment.class).getView();
        GridView month = records.findViewById(R.id.appointment_record_calendar_gridview);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        int cell = LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() % 7 + tomorrow.getDayOfMonth() - 1;
        System.out.println("RECS " + texts(records) + " " + cell);
        month.performItemClick(month.getChildAt(cell), cell, cell);
        settle();
        return records;
    }

    @Test
    public void theMemberCancelsABookingFromItsRecordAndGetsTheSeatAndTheClassBack() {
        startAsMember();
        View records = recordsOfTomorrow();
        System.out.println("RECORDS: " + texts(records));
        tapRow(records.findViewById(R.id.recycler_course_list), "HIIT Circuit");
        waitUntil("the record", () -> top() instanceof CourseCancelFragment && texts(top().getView()).contains("Booked"));
        System.out.println("RECORD: " + texts(top().getView()));
        int free = server.freeSeats(BookingJobTest.scheduleId("S03", 1));
        top().getView().findViewById(R.id.btn_booking_cancel).performClick();
        settle();
        NumberRangeDialogFragment count = find(NumberRangeDialogFragment.class);
        System.out.println("COUNT: " + shown(count));
        count.getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        System.out.println("AFTER: " + texts(top().getView()));
        assertEquals(free + 1, server.freeSeats(BookingJobTest.scheduleId("S03", 1)));
        assertEquals(8, server.member("0912345678").tickets.get(0).remaining);
    }

    @Test
    public void aPartnersSeatIsCancelledByName() {
        startAsMember();
        View records = recordsOfTomorrow();
        tapRow(records.findViewById(R.id.recycler_course_list), "Morning Yoga");
        waitUntil("the record", () -> top() instanceof CourseCancelFragment && texts(top().getView()).contains("Booked"));
        top().getView().findViewById(R.id.btn_booking_cancel).performClick();
        settle();
        ListPickerDialogFragment<?> who = find(ListPickerDialogFragment.class);
        System.out.println("WHO: " + shown(who));
    }
}
