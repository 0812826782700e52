package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.course.CourseCancelFragment;
import app.course.CourseInfoFragment;
import app.fragments.my.TicketInvalidFragment;
import app.login.LoginDialogFragment;
import app.ticket.program.TicketProgramFragment;
import passcarddetail.PassCardDetailDialog;
import stubserver.StudioState;

/** Job 23: a push notification (the extra MainActivity.handleNotificationExtras reads) opens its screen. */
public class PushJobTest extends InfoJobTestBase {

    /** Starts the app as the tap on a notification does: MainActivity with the message in its "MainActivity" extra. */
    private void launchWithPush(String key, String value) {
        if (controller != null) controller.pause().stop().destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("MainActivity", new RemoteMessage.Builder("to").addData(key, value).build());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitUntil("the tabs after the logo screen", () -> !(top() instanceof app.logo.LogoFragment) && activity.tabTypes.size() > 0);
        settle();
    }

    private String shownTexts(Class<? extends Fragment> type) {
        Fragment f = dialogFragment(type);
        return f == null ? "" : String.join("|", texts(f.getView()));
    }

    @Test
    public void aBookingRecordPushAsksForTheLoginAndOpensTheRecord() {
        launchWithPush("bookingOrderId", "BO1001");
        assertTrue(dialogFragment(LoginDialogFragment.class) != null);
        logInWithTheDialog();
        StudioState.Order order = null;
        for (StudioState.Order o : server.bookings()) if (o.orderId.equals("BO1001")) order = o;
        String course = server.state().courses.get(server.state().schedules.get(order.scheduleId).courseId).name;
        waitUntil("the booking record", () -> top() instanceof CourseCancelFragment && texts(top().getView()).contains(course));
    }

    @Test
    public void eachKindOfPushOpensItsScreen() {
        StudioState.Member amy = server.member("0912345678");
        // a class needs no login
        launchWithPush("scheduleId", "S02-" + server.state().now().toLocalDate().plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        waitUntil("the class", () -> top() instanceof CourseInfoFragment && texts(top().getView()).contains("Spin Class"));

        // a pass card asks for the login, then shows the card
        launchWithPush("passcardId", amy.passCards.get(0).cardId);
        logInWithTheDialog();
        waitUntil("the pass card", () -> shownTexts(PassCardDetailDialog.class).contains(amy.passCards.get(0).title));

        // logged in: a ticket, the wallet and the voided tickets open at once
        launchWithPush("ticketId", amy.tickets.get(0).pointId);
        waitUntil("the ticket", () -> shownTexts(TicketProgramFragment.class).contains(amy.tickets.get(0).title));
        launchWithPush("isWallet", "true");
        assertEquals(MainActivity.TabType.MY, activity.currentTab);
        launchWithPush("isInvalidWallet", "true");
        assertTrue(top() instanceof TicketInvalidFragment);
    }
}
