/*
 * Drives the courses tab against the local stub server, using the login and wait helpers of the
 * base classes. openClass picks a day page and a class row, book moves on to the payment page, and
 * payAndConfirm taps pay and confirms the check dialog. After the UI steps, each test reads the
 * server's orders, seats, tickets and pass cards. When a test changes server state mid-flow, it
 * holds the lock on server.state(), because the server answers on its own threads.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

import app.course.CourseAllBookInfoFragment;
import app.course.CourseAllFragment;
import app.course.CourseCancelFragment;
import app.course.CourseInfoFragment;
import app.course.CoursePayFragment;
import app.course.dialog.HintDialog;
import evrenia.EvreNiaInfoFragment;
import stubserver.StudioState;

/** Book a class from the courses tab. */
public class BookingJobTest extends BookingJobBase {

    /** The id the server gives the class of this slot on today + day. */
    static String scheduleId(String slot, int day) {
        // For slot S01 two days ahead, the id is "S01-" followed by that date in ISO form with the
        // dashes removed.
        return slot + "-" + LocalDate.now().plusDays(day).toString().replace("-", "");
    }

    /** From the courses tab, the class of today + day whose row shows these texts. */
    protected void openClass(int day, String... rowTexts) {
        activity.selectTab(MainActivity.TabType.COURSE, false);
        CourseAllFragment courses = fragment(CourseAllFragment.class);
        String date = LocalDate.now().plusDays(day).toString();
        // A day page may not exist yet, and dayList then returns null, so this waits for the list
        // to show the first row text. The other texts are matched below.
        waitUntil("the day's classes", () -> dayList(courses, date) != null && texts(dayList(courses, date)).contains(rowTexts[0]));
        // The list is fetched again after the wait because the page may only have been created
        // during it.
        RecyclerView list = dayList(courses, date);
        // Only rows attached as children are searched, which works because the base class's tall
        // screen qualifier lays out whole lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).containsAll(Arrays.asList(rowTexts))) {
                list.getChildAt(i).performClick();
                // Waiting for the class name on the page on top makes sure the class page has
                // loaded, not just been added.
                waitUntil("the class", () -> top() instanceof CourseInfoFragment && texts(top().getView()).contains(rowTexts[0]));
                return;
            }
        }
        throw new AssertionError("no class " + Arrays.toString(rowTexts) + " in " + texts(list));
    }

    private static RecyclerView dayList(CourseAllFragment courses, String date) {
        for (Fragment f : courses.getChildFragmentManager().getFragments()) {
            // Day pages are told apart by their "DAY" argument, the ISO date. A page whose view is
            // not yet created is skipped.
            if (f instanceof CourseAllBookInfoFragment && date.equals(f.getArguments().getString("DAY")) && f.getView() != null) {
                return f.getView().findViewById(R.id.course_all_data_list);
            }
        }
        return null;
    }

    /** Taps Book on the class page and waits for the payment page. */
    private View book() {
        top().getView().findViewById(R.id.btn_booking).performClick();
        // An empty free-seat text means the payment page has not received its data yet. settle
        // then lets the later updates land.
        waitUntil("the payment page", () -> top() instanceof CoursePayFragment && ((TextView) top().getView().findViewById(R.id.textview_free_seat)).getText().length() > 0);
        settle();
        return top().getView();
    }

    /** Pays and confirms the check dialog (who and how). */
    private void payAndConfirm(View pay) {
        pay.findViewById(R.id.btn_pay).performClick();
        settle();
        HintDialog hint = find(HintDialog.class);
        // The view tagged "CONFIRM" is not the click target; its grandparent carries the click.
        View confirm = hint.getDialog().getWindow().getDecorView().findViewWithTag("CONFIRM");
        ((View) confirm.getParent().getParent()).performClick();
        settle();
    }

    @Test
    public void bookTwoSeatsWithATicketForTheMemberAndAPartner() {
        startAsMember();
        openClass(2, "Morning Yoga", "07:30");
        // "8 / 12" matches the later seat count: 8 free before booking, 6 after two seats.
        assertTrue(texts(top().getView()).containsAll(Arrays.asList("8 / 12", "Mia Lin", "Room A")));
        View pay = book();
        // the member's tickets and pass cards that this class takes, from the server
        assertTrue(texts(pay).containsAll(Arrays.asList("Online payment", "10-class ticket", "7 left, valid until "
                + server.member("0912345678").tickets.get(0).expires.format(StudioState.SHOWN), "20-entry pass", "Monthly pass Da'an", "Class points card")));
        assertFalse(texts(pay).contains("Spin 3-class ticket"));
        tapRow(pay.findViewById(R.id.pay_type_list), "10-class ticket");
        // One tap on plus raises the seat count from one to two.
        pay.findViewById(R.id.imageview_plus).performClick();
        assertEquals("2", text(pay, R.id.textview_pay_now));
        tapRow(pay.findViewById(R.id.recycler_partner_tag_list), "Ben Chen");
        payAndConfirm(pay);

        waitUntil("the booking record", () -> top() instanceof CourseCancelFragment && texts(top().getView()).contains("Booked"));
        assertTrue(texts(top().getView()).containsAll(Arrays.asList("Morning Yoga", "Paid with 10-class ticket x 2")));
        StudioState.Order order = server.bookings().get(server.bookings().size() - 1);
        assertEquals(scheduleId("S01", 2), order.scheduleId);
        // PT1 is the ticket id, the same id that BookingRecordJobTest passes to reserve.
        assertEquals("PT1", order.custPointId);
        assertEquals(2, order.active().size());
        assertEquals("P1", order.bookings.get(1).partnerId);
        // The ticket had 7 classes left, and two seats use 2, leaving 5.
        assertEquals(5, server.member("0912345678").tickets.get(0).remaining);
        // 8 free seats minus the 2 just booked gives 6.
        assertEquals(6, server.freeSeats(scheduleId("S01", 2)));
    }

    @Test
    public void theServerRefusesAFullClassOrTooFewPointsAndAConflictIsBookedAnyway() {
        startAsMember();
        // the class fills up while the member looks at it
        openClass(2, "HIIT Circuit", "18:30");
        synchronized (server.state()) {
            // Setting seats taken by others after the page has loaded makes the server, not the
            // page, refuse the booking.
            server.state().schedule(scheduleId("S03", 2)).takenByOthers = 10;
        }
        top().getView().findViewById(R.id.btn_booking).performClick();
        settle();
        assertTrue(dialogTexts().containsAll(Arrays.asList("Class full", "HIIT Circuit on " + LocalDate.now().plusDays(2) + " 18:30 is full.")));
        // A refused booking leaves the class page on top.
        assertTrue(top() instanceof CourseInfoFragment);
        tapDialogButton(Dialog.BUTTON_POSITIVE);
        activity.onBackPressed();
        settle();

        // the points card has 3 points left; two seats of Morning Yoga need 4
        int orders = server.bookings().size();
        openClass(2, "Morning Yoga", "07:30");
        View pay = book();
        tapRow(pay.findViewById(R.id.pay_type_list), "Class points card");
        pay.findViewById(R.id.imageview_plus).performClick();
        payAndConfirm(pay);
        // 2 seats need 4 points, which is 2 per seat, against 3 left on the card.
        assertTrue(dialogTexts().containsAll(Arrays.asList("Not enough on the pass card", "Class points card has 3 left; 2 seat(s) of Morning Yoga need 4.")));
        assertEquals(orders, server.bookings().size());
        // The points card is the third pass card, and its 3 points are untouched.
        assertEquals(3, server.member("0912345678").passCards.get(2).count);
        tapDialogButton(Dialog.BUTTON_POSITIVE);
        // a ticket the server no longer knows: the check refuses it and the pay button stays for another try
        tapRow(pay.findViewById(R.id.pay_type_list), "10-class ticket");
        synchronized (server.state()) {
            // The ticket is selected first and cleared on the server afterwards, so the page still
            // offers it and only the server's check can fail.
            server.member("0912345678").tickets.clear();
        }
        pay.findViewById(R.id.btn_pay).performClick();
        settle();
        assertTrue(dialogTexts().contains("No ticket"));
        tapDialogButton(Dialog.BUTTON_POSITIVE);
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
        activity.onBackPressed();
        // The first back leaves the payment page and the second leaves the class page.
        activity.onBackPressed();
        settle();

        // tomorrow's Morning Yoga is booked already: the server asks and the member books anyway
        openClass(1, "Morning Yoga", "07:30");
        pay = book();
        tapRow(pay.findViewById(R.id.pay_type_list), "20-entry pass");
        payAndConfirm(pay);
        assertTrue(dialogTexts().containsAll(Arrays.asList("Booking conflict", "Book anyway")));
        tapDialogButton(Dialog.BUTTON_NEGATIVE); // the first label
        waitUntil("the forced booking's record", () -> top() instanceof CourseCancelFragment && texts(top().getView()).contains("Booked"));
        assertEquals(orders + 1, server.bookings().size());
        // Only one entry comes off the 20-entry pass, the first pass card.
        assertEquals(11, server.member("0912345678").passCards.get(0).count);
    }

    @Test
    public void onlinePaymentHoldsOneSeatUnpaid() {
        startAsMember();
        openClass(2, "Morning Yoga", "07:30");
        View pay = book();
        // online payment is chosen first; it books one seat only
        assertEquals("1", text(pay, R.id.textview_pay_now));
        assertFalse(pay.findViewById(R.id.imageview_plus).isEnabled());
        // two seats with a ticket, then back to online payment: one seat at its price
        tapRow(pay.findViewById(R.id.pay_type_list), "10-class ticket");
        pay.findViewById(R.id.imageview_plus).performClick();
        settle();
        assertEquals("2", text(pay, R.id.textview_pay_now));
        tapRow(pay.findViewById(R.id.pay_type_list), "Online payment");
        // Switching back to online payment drops the count from 2 to 1.
        assertEquals("1", text(pay, R.id.textview_pay_now));
        payAndConfirm(pay);
        assertTrue(dialogTexts().contains("1 seat(s) of Morning Yoga cost NT$400. The seats are held until the payment is confirmed."));
        tapDialogButton(Dialog.BUTTON_POSITIVE); // continue
        assertTrue(dialogTexts().contains("Pay online"));
        tapDialogButton(Dialog.BUTTON_NEGATIVE); // pay online, the first label
        EvreNiaInfoFragment online = find(EvreNiaInfoFragment.class);
        assertTrue(shown(online).containsAll(Arrays.asList("Morning Yoga", "Classes: 1", "Amount: 400")));
        online.getDialog().findViewById(R.id.btn_payment_confirm).performClick();
        settle();
        StudioState.Order order = server.bookings().get(server.bookings().size() - 1);
        assertEquals(StudioState.PAY_ONLINE, order.pointType);
        assertEquals(StudioState.UNPAID, order.payStatus);
        // 8 free minus the one unpaid seat held gives 7.
        assertEquals(7, server.freeSeats(scheduleId("S01", 2)));
        // the courses tab shows the new booking without a pull to refresh
        waitUntil("the courses tab's refresh", () -> texts(dayList(fragment(CourseAllFragment.class), LocalDate.now().plusDays(2).toString())).contains("Booked"));
        online.getDialog().findViewById(R.id.btn_payment_booking).performClick();
        waitUntil("the booking record", () -> top() instanceof CourseCancelFragment && texts(top().getView()).contains("Unpaid"));
        assertTrue(texts(top().getView()).contains("Online payment NT$400 unpaid"));
    }

    @Test
    public void theFreeSeatReminderOfAFullClassTurnsOnAndOff() {
        startAsMember();
        // "Full" is text in the row, so the row of a class with no free seat is picked.
        openClass(2, "Spin Class", "Full");
        View info = top().getView();
        assertEquals("Tell me when a seat is free", text(info, R.id.btn_booking));
        info.findViewById(R.id.btn_booking).performClick();
        settle();
        tapDialogButton(Dialog.BUTTON_POSITIVE); // OK
        synchronized (server.state()) {
            // 1001 is the seed member's id, the one BookingRecordJobTest matches orders against.
            assertTrue(server.state().schedule(scheduleId("S02", 2)).seatWatchers.contains("1001"));
        }
        assertEquals("Cancel seat notification", text(info, R.id.btn_booking));
        // Turning the reminder off needs no dialog, so the button label flips straight back.
        info.findViewById(R.id.btn_booking).performClick();
        settle();
        synchronized (server.state()) {
            assertFalse(server.state().schedule(scheduleId("S02", 2)).seatWatchers.contains("1001"));
        }
        assertEquals("Tell me when a seat is free", text(info, R.id.btn_booking));
    }
}
