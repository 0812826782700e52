/*
 * Drives the member's booking records against the stub studio server. Each test starts the app, as
 * the seed member where bookings matter, and opens a record through the activity or through the
 * home tab's records calendar. It then taps cancel, confirms in the dialog the app shows, and
 * checks both the screen and the server's state: free seats, an order's active seats and the
 * ticket balance. Several tests change the server's state under its lock before acting, to shift
 * its clock, add a schedule or drop orders. Two tests give the cancel call an empty answer, or
 * delay it until the app is in the background.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.Arrays;

import app.course.CourseCancelFragment;
import app.course.CourseHomeFragment;
import app.fragments.my.AppointmentRecordFragment;
import dialog2.LeaveTermDialogFragment;
import dialog2.ListPickerDialogFragment;
import dialog2.NumberRangeDialogFragment;
import stubserver.StudioState;

/** The member's booking records, a record's detail and its cancel. */
public class BookingRecordJobTest extends BookingJobBase {

    /**
     * Looks up the server's booking by order id; get() throws when no booking has that id, so a
     * missing order fails the test right here.
     */
    private StudioState.Order order(String id) {
        return server.bookings().stream().filter(o -> o.orderId.equals(id)).findFirst().get();
    }

    /** Opens a record the way the list or a notification does and waits for it to show the text. */
    private View record(String orderId, String text) {
        activity.openBookingRecord(orderId);
        // The condition checks the shown text as well as the screen's class, so the method returns
        // only once the record's data is on screen, not just the empty cancel screen.
        waitUntil("the record", () -> top() instanceof CourseCancelFragment && texts(top().getView()).contains(text));
        return top().getView();
    }

    /** The member opens the booking records from the home tab, at tomorrow's month. */
    private View openRecords() {
        startAsMember();
        CourseHomeFragment home = fragment(CourseHomeFragment.class);
        waitUntil("the home tab", () -> texts(home.getView()).contains("HIIT Circuit"));
        home.getView().findViewById(R.id.txt_see_all).performClick();
        settle();
        View records = find(AppointmentRecordFragment.class).getView();
        // The calendar is taken to start at the current month, so when tomorrow falls in the next
        // month (today is a month's last day) the next-month button is tapped to bring tomorrow's
        // day onto the grid.
        if (LocalDate.now().plusDays(1).getMonthValue() != LocalDate.now().getMonthValue()) records.findViewById(R.id.next_month).performClick();
        return records;
    }

    /** The member cancels the partner's seat of tomorrow's yoga (BO1002). */
    private void cancelThePartnersSeat() {
        // The record shows a name picker for this two-seat booking; tapping Ben Chen before
        // confirming selects only his seat for the cancel.
        record("BO1002", "Booked").findViewById(R.id.btn_booking_cancel).performClick();
        settle();
        ListPickerDialogFragment<?> who = find(ListPickerDialogFragment.class);
        tapRow(who.getDialog().findViewById(R.id.recycler_text_list), "Ben Chen");
        who.getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    @Test
    public void theMemberFindsTomorrowsClassInTheRecordsAndCancelsIt() {
        View records = openRecords();
        GridView days = records.findViewById(R.id.appointment_record_calendar_gridview);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // the month's days, the days of the member's bookings marked
        int first = tomorrow.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        // first is the grid cell of day 1 in a Sunday-first week: getValue() runs Monday=1 to
        // Sunday=7, and % 7 turns Sunday into 0. A month starting on a Wednesday (3) puts day 1 in
        // cell 3 and day 10 in cell 3 + 10 - 1 = 12.
        for (int day = 1; day <= YearMonth.from(tomorrow).lengthOfMonth(); day++) {
            View cell = days.getChildAt(first + day - 1);
            String date = tomorrow.withDayOfMonth(day).toString();
            // Booked days come from the server's orders of member 1001 by their schedule's start
            // date, so the check follows the seed rather than fixed days; an unbooked day's marker
            // must be INVISIBLE, not GONE.
            boolean booked = server.bookings().stream().anyMatch(o -> o.memberId.equals("1001")
                    && server.state().schedules.get(o.scheduleId).start.toLocalDate().toString().equals(date));
            assertEquals(String.valueOf(day), text(cell, R.id.calendar_grid_day));
            assertEquals(date, booked ? View.VISIBLE : View.INVISIBLE, cell.findViewById(R.id.calendar_grid_booked).getVisibility());
        }
        // The item click uses the same cell position as the loop, day 1's offset plus the day
        // minus one, with 0 as the id.
        days.performItemClick(days.getChildAt(first + tomorrow.getDayOfMonth() - 1), first + tomorrow.getDayOfMonth() - 1, 0);
        settle();
        assertTrue(texts(records).containsAll(Arrays.asList("07:30", "Morning Yoga", "18:30", "HIIT Circuit", "YOLO Fit Xinyi")));

        tapRow(records.findViewById(R.id.recycler_course_list), "HIIT Circuit");
        waitUntil("the record", () -> top() instanceof CourseCancelFragment && texts(top().getView()).contains("Booked"));
        assertTrue(texts(top().getView()).containsAll(Arrays.asList("HIIT Circuit", "Nina Wu", "YOLO Fit Xinyi Room 1", "Paid with 10-class ticket x 1")));
        // The HIIT schedule's free seats are read before the cancel so the check afterwards can
        // expect exactly one more.
        int free = server.freeSeats(BookingJobTest.scheduleId("S03", 1));
        top().getView().findViewById(R.id.btn_booking_cancel).performClick();
        settle();
        find(NumberRangeDialogFragment.class).getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(texts(top().getView()).contains("Cancelled"));
        assertEquals(free + 1, server.freeSeats(BookingJobTest.scheduleId("S03", 1)));
        // The record showed payment with one class of a 10-class ticket; after the cancel the
        // member's first ticket is expected at 8 remaining.
        assertEquals(8, server.member("0912345678").tickets.get(0).remaining);
    }

    @Test
    public void theCancelScreenFollowsTheBookingsStateAndTheServersDeadline() {
        startAsMember();
        // a class taken yesterday: nothing to cancel
        assertEquals(View.GONE, record("BO1000", "Checked in").findViewById(R.id.btn_booking_cancel).getVisibility());
        // Back closes the checked-in record, so the next wait sees the new record's cancel screen
        // on top instead of this one.
        activity.onBackPressed();
        settle();

        // tomorrow's yoga for the member and a partner: the partner's seat is cancelled by name
        record("BO1002", "Booked").findViewById(R.id.btn_booking_cancel).performClick();
        settle();
        ListPickerDialogFragment<?> who = find(ListPickerDialogFragment.class);
        assertTrue(shown(who).containsAll(Arrays.asList("Amy Chen", "Ben Chen")));
        tapRow(who.getDialog().findViewById(R.id.recycler_text_list), "Ben Chen");
        who.getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(1, order("BO1002").active().size());
        // The order keeps one active seat, the member's own, whose partnerId is null once Ben
        // Chen's seat is gone.
        assertNull(order("BO1002").active().get(0).partnerId);

        // it may be cancelled online until two hours before 07:30; the member waits too long and is sent to the store
        synchronized (server.state()) {
            // The server's state is changed under its own lock because the server answers the
            // app's calls on its own threads.
            StudioState.Schedule yoga = server.state().schedule(BookingJobTest.scheduleId("S01", 1));
            // The offset is the gap from the real now to an hour before the class start. The test
            // relies on it to put the server inside the two-hour cancel limit, so the cancel is
            // refused.
            server.state().clockOffset = Duration.between(LocalDateTime.now(), yoga.start.minusMinutes(60));
        }
        top().getView().findViewById(R.id.btn_booking_cancel).performClick();
        settle();
        find(NumberRangeDialogFragment.class).getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(dialogTexts().containsAll(Arrays.asList("Too late to cancel", "Call the store")));
        // The alert's positive button leads to the call prompt with the store's number.
        tapDialogButton(Dialog.BUTTON_POSITIVE);
        assertTrue(dialogTexts().contains("Call 02-2700-1111?"));
        // The refused cancel leaves the seat active on the server, and the record then hides its
        // cancel button.
        assertEquals(1, order("BO1002").active().size());
        assertEquals(View.GONE, top().getView().findViewById(R.id.btn_booking_cancel).getVisibility());
    }

    @Test
    public void anOnlineBookingIsLeftToTheStoreAndAPrivateClassHasItsOwnCancel() {
        startAsMember();
        StudioState.Order online, personal;
        synchronized (server.state()) {
            StudioState state = server.state();
            StudioState.Member amy = server.member("0912345678");
            // The online booking is made straight on the server's state, so the app learns of it
            // only when it loads the record, where it shows as Unpaid.
            online = state.bookOnline(amy, BookingJobTest.scheduleId("S01", 2), 1, null, null, false, false);
            // a personal training with Ray, booked at the store, the day after tomorrow
            StudioState.Schedule training = new StudioState.Schedule();
            // The private class is built by hand with capacity 1 and put into schedules under its
            // id. Ticket is added to course C5's payments, so the reserve below can pay with
            // ticket PT1.
            training.scheduleId = training.slotId = "PT-RAY";
            training.courseId = "C5";
            training.teacherId = "T4";
            training.storeId = "S1";
            training.classroom = "Gym";
            training.start = LocalDate.now().plusDays(2).atTime(15, 0);
            training.end = training.start.plusHours(1);
            training.capacity = 1;
            state.schedules.put(training.scheduleId, training);
            state.courses.get("C5").payments.add("ticket");
            personal = state.reserve(amy, training.scheduleId, StudioState.PAY_TICKET, "PT1", 1, null, false);
        }

        // unpaid online payment: the cancel asks the member to call the store
        record(online.orderId, "Unpaid").findViewById(R.id.btn_booking_cancel).performClick();
        settle();
        find(NumberRangeDialogFragment.class).getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(dialogTexts().contains("Call 02-2700-1111?"));
        // Confirming the cancel of the unpaid booking only brings up the store's phone prompt; the
        // order's one seat stays active on the server.
        assertEquals(1, online.active().size());
        activity.onBackPressed();
        settle();

        // the private class: its own dialog with the server's deadline; the ticket's class comes back
        record(personal.orderId, "Personal Training").findViewById(R.id.btn_booking_cancel).performClick();
        settle();
        LeaveTermDialogFragment confirm = find(LeaveTermDialogFragment.class);
        // The class starts the day after tomorrow at 15:00, and the dialog's deadline reads
        // tomorrow at 15:00, so the server allows online cancelling until 24 hours before the
        // start.
        assertTrue(shown(confirm).contains("You can cancel online until " + LocalDate.now().plusDays(1) + " 15:00."));
        confirm.getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        // The server's order and the screen are both checked: no active seat left, the first
        // ticket at 7 remaining, and the record relabelled Cancelled.
        assertEquals(0, personal.active().size());
        assertEquals(7, server.member("0912345678").tickets.get(0).remaining);
        assertTrue(texts(top().getView()).contains("Cancelled"));
    }

    @Test
    public void aCancelAnswerWithNoBodyClosesTheCancelDialog() {
        startAsMember();
        // From here on, every call whose URL contains /cancelBooking gets a 204 with an empty body
        // instead of the server's answer.
        answerEmpty("/cancelBooking");
        cancelThePartnersSeat();
        assertNull(find(ListPickerDialogFragment.class));
        // The picker is gone and the loading state is off, so the empty answer still ends the
        // cancel flow.
        assertFalse(activity.isLoading());
    }

    @Test
    public void aCancelAnsweredWhileTheAppIsInTheBackgroundClosesTheCancelDialog() {
        startAsMember();
        // The cancel call blocks on this latch; held calls are not waited for, so the settle
        // inside cancelThePartnersSeat returns while it is still open.
        java.util.concurrent.CountDownLatch cancel = hold("/cancelBooking");
        cancelThePartnersSeat();
        // The activity is paused and stopped before the latch is released, so the cancel's answer
        // reaches the app while it is in the background.
        controller.pause().stop();
        cancel.countDown();
        waitForTheCalls();
        settle();
        // Back in the foreground, no refund dialog may be showing, and the order keeps only the
        // member's seat.
        controller.restart().resume();
        settle();
        assertNull(find(refund.RefundDialogFragment.class));
        assertEquals(1, order("BO1002").active().size());
    }

    @Test
    public void recordsReloadedWithNoBookingsLeftShowNoneOnTheirDays() {
        View records = openRecords();
        GridView days = records.findViewById(R.id.appointment_record_calendar_gridview);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The grid cell of tomorrow, computed the same way as in the first test: day 1's
        // Sunday-first offset plus the day minus one.
        int position = tomorrow.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + tomorrow.getDayOfMonth() - 1;

        // the studio takes the member's bookings off, and the records are loaded again
        synchronized (server.state()) {
            // removeIf on the values view removes the member's orders from the map itself.
            server.state().orders.values().removeIf(o -> o.memberId.equals("1001"));
        }
        // The records screen is made to load again by sending -1 to its static refreshHandler.
        AppointmentRecordFragment.refreshHandler.sendEmptyMessage(-1);
        settle();
        assertEquals(View.INVISIBLE, days.getChildAt(position).findViewById(R.id.calendar_grid_booked).getVisibility());
        days.performItemClick(days.getChildAt(position), position, 0);
        settle();
        assertFalse(texts(records).contains("HIIT Circuit"));
        assertFalse(records.findViewById(R.id.next_month).isEnabled());
    }
}
