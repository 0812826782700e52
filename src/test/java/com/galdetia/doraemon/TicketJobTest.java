/*
 * Ticket wallet tests start as the seed member. The first covers the My tab's records of tickets
 * added and used, the voided tickets split into expired and used up, and a ticket's programme. The
 * second books a ticket down to zero before start-up and checks three things: the ticket leaves
 * the wallet list, shows among the voided ones, and keeps its -1 record on screen after the
 * session ends. openMyTab and recordDetail are the steps both tests share.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.fragments.my.FragmentMyAccountInfo;
import app.fragments.my.TicketInvalidFragment;
import app.ticket.program.TicketProgramFragment;
import record.RecordDetailDialog;
import stubserver.StudioState;
import ticket.TicketRecordFragment;

/** Tickets — records added and used, voided tickets, a ticket's programme (from the My tab). */
public class TicketJobTest extends WalletJobBase {

    /**
     * This helper switches to the My tab and waits for the wallet's final Voided tickets row, so
     * the ticket list is loaded before any tap on it.
     */
    private FragmentMyAccountInfo openMyTab() {
        activity.navigateToTab(MainActivity.TabType.MY, 0);
        FragmentMyAccountInfo my = find(FragmentMyAccountInfo.class);
        waitUntil("the wallet", () -> texts(my.getView()).contains("Voided tickets"));
        return my;
    }

    /**
     * This helper taps the row with this text in the given list of the screen on top and reads the
     * detail dialog's texts. It then dismisses the dialog, so the record list is on top again for
     * the next step.
     */
    private List<String> recordDetail(int listId, String row) {
        tapRow(top().getView().findViewById(listId), row);
        RecordDetailDialog detail = find(RecordDetailDialog.class);
        List<String> shown = shown(detail);
        detail.dismiss();
        return shown;
    }

    @Test
    public void recordsVoidedTicketsAndAProgrammeFromTheMyTab() {
        startAsMember();
        FragmentMyAccountInfo my = openMyTab();

        my.getView().findViewById(R.id.my_ticket_detail).performClick();
        waitUntil("the records", () -> top() instanceof TicketRecordFragment && texts(top().getView()).contains("Bought (10-class ticket)"));
        assertTrue(texts(top().getView()).contains("Bought (Yoga 5-class ticket)"));
        // The detail gives the kind, the title, then the purchase time with the change and the
        // balance; a new 10-class ticket reads +10, 10 left.
        assertEquals(Arrays.asList("Added", "Bought (10-class ticket)", server.member("0912345678").tickets.get(0).purchased
                .format(StudioState.SHOWN_TIME) + " - +10, 10 left"), recordDetail(R.id.ticket_increase_list, "Bought (10-class ticket)"));
        activity.onBackPressed();
        settle();

        tapRow(my.getView().findViewById(R.id.recycler_ticket_list), "Voided tickets");
        waitUntil("the voided tickets", () -> top() instanceof TicketInvalidFragment && texts(top().getView()).contains("Trial ticket"));
        List<String> voided = texts(top().getView());
        // Expired and used-up tickets land here with their order numbers and use counts, while the
        // usable 10-class and Spin tickets stay out.
        assertTrue(voided.containsAll(Arrays.asList("Expired", "Trial ticket", "Order ORD-23090", "Used 1 of 2", "Used up", "4-class ticket", "Used 4 of 4")));
        assertTrue(!voided.contains("10-class ticket") && !voided.contains("Spin 3-class ticket"));
        activity.onBackPressed();
        settle();

        tapRow(my.getView().findViewById(R.id.recycler_ticket_list), "10-class ticket");
        // Tapping a usable ticket row opens its programme, and the order number ORD-24001 shows
        // that the server's answer has arrived.
        waitUntil("the programme", () -> find(TicketProgramFragment.class) != null && shown(find(TicketProgramFragment.class)).contains("ORD-24001"));
        // Quota is the ticket's total of 10, and total bookings is the number of classes already
        // used, 3.
        assertTrue(shown(find(TicketProgramFragment.class)).containsAll(Arrays.asList("10-class ticket", "Quota", "10", "Total bookings", "3")));
    }

    @Test
    public void aTicketBookedToNoneLeftIsVoidedWithItsMinusRecordAndAnEndedSessionKeepsTheRecordsShown() {
        String when;
        synchronized (server.state()) {
            StudioState state = server.state();
            StudioState.Member amy = server.member("0912345678");
            StudioState.Schedule yoga = null;
            for (StudioState.Schedule sc : state.schedules.values()) {
                // The loop picks the first C1 class that hasn't started and that Amy hasn't
                // booked, so the new booking is her only one on it.
                if (yoga == null && sc.courseId.equals("C1") && !state.started(sc) && state.ordersOf(amy, sc).isEmpty()) yoga = sc;
            }
            // One seat is booked with ticket PT2 directly in the server's state before the app
            // starts. The final true is the same flag that a PATCH booking passes.
            state.reserve(amy, yoga.scheduleId, StudioState.PAY_TICKET, "PT2", 1, null, true);
            // The class's start, formatted as the records show it, becomes part of the expected
            // record title.
            when = yoga.start.format(StudioState.DAY_TIME);
        }
        startAsMember();
        FragmentMyAccountInfo my = openMyTab();
        // That booking used the Yoga 5-class ticket's last class, so the wallet list no longer
        // offers the ticket.
        assertTrue(!texts(my.getView()).contains("Yoga 5-class ticket"));

        tapRow(my.getView().findViewById(R.id.recycler_ticket_list), "Voided tickets");
        waitUntil("the voided tickets", () -> top() instanceof TicketInvalidFragment && texts(top().getView()).contains("Yoga 5-class ticket"));
        assertTrue(texts(top().getView()).contains("Used 5 of 5"));
        activity.onBackPressed();
        settle();

        my.getView().findViewById(R.id.my_ticket_detail).performClick();
        String booked = "Booked Morning Yoga " + when + " (Yoga 5-class ticket)";
        waitUntil("the records", () -> top() instanceof TicketRecordFragment && texts(top().getView()).contains(booked));
        List<String> detail = recordDetail(R.id.ticket_decrease_list, booked);
        // The last line of the detail carries the change and the balance: -1, 0 left.
        assertTrue(detail.get(detail.size() - 1).endsWith(" - -1, 0 left"));

        synchronized (server.state()) {
            // Clearing the server's sessions ends the login, so the next member-only call is
            // refused with the session-ended message.
            server.state().sessions.clear();
        }
        ((TicketRecordFragment) top()).fetchWalletHistory();
        waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Your session has ended. Please log in again."));
        // The records already on screen stay after the refused refresh.
        assertTrue(texts(top().getView()).contains(booked));
    }
}
