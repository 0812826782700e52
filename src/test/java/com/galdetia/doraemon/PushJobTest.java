/*
 * Checks push messaging in Robolectric: a token handed to the messaging service reaches the server
 * with the next login, and a received message posts a notification whose intent starts
 * MainActivity on a matching screen. launchWithPush destroys any running activity, feeds the
 * service a RemoteMessage built from a Bundle, checks the posted notification and builds a new
 * activity from its saved intent. Later pushes in one test rely on the login made after an earlier
 * one.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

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
import push.PushMessagingService;
import stubserver.StudioState;

/** The device's token reaches the server; a received message posts a notification whose tap opens its screen. */
public class PushJobTest extends InfoJobTestBase {

    /** Firebase hands the app's service a message; the member taps the notification it posts, which starts MainActivity. */
    private void launchWithPush(String key, String value) {
        // The running activity is settled and taken through pause, stop and destroy before the
        // next one is built, so only one MainActivity is driven at a time.
        if (controller != null) {
            settle();
            controller.pause().stop().destroy();
        }
        // The bundle carries the notification title and body plus the single key and value that
        // choose the screen to open.
        Bundle fcm = new Bundle();
        fcm.putString("gcm.n.e", "1");
        fcm.putString("gcm.n.title", "YOLO Fit");
        fcm.putString("gcm.n.body", "News for you");
        fcm.putString(key, value);
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage(fcm));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("YOLO Fit", shadowOf(posted).getContentTitle());
        assertEquals("News for you", shadowOf(posted).getContentText());
        // The saved intent inside the notification's pending intent is what a tap would deliver,
        // so building the activity with it plays the member's tap.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        activity = controller.get();
        // The launch counts as done once the logo screen is gone and the tab list is filled.
        waitUntil("the tabs after the logo screen", () -> !(top() instanceof app.logo.LogoFragment) && activity.tabTypes.size() > 0);
        settle();
    }

    private String shownTexts(Class<? extends Fragment> type) {
        Fragment f = dialogFragment(type);
        // Returns an empty string when the dialog is not shown, so the contains checks inside
        // waitUntil stay false instead of throwing.
        return f == null ? "" : String.join("|", texts(f.getView()));
    }

    @Test
    public void aBookingRecordPushAsksForTheLoginAndOpensTheRecord() {
        // A booking-record push for a guest shows the login dialog first; after login the record
        // opens, and the expected course name is looked up through the order's schedule.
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

        // a ticket asks for the login, then shows the ticket under its title
        launchWithPush("ticketId", amy.tickets.get(0).pointId);
        logInWithTheDialog();
        waitUntil("the ticket", () -> shownTexts(TicketProgramFragment.class).contains(amy.tickets.get(0).title));
        assertTrue(texts(dialogFragment(TicketProgramFragment.class).getView()).contains(activity.getString(com.bookfastpos.yolofit.R.string.fragment_program_ticket_title)));

        // logged in: a pass card, the wallet and the voided tickets open at once
        launchWithPush("passcardId", amy.passCards.get(0).cardId);
        waitUntil("the pass card", () -> shownTexts(PassCardDetailDialog.class).contains(amy.passCards.get(0).title));
        launchWithPush("isWallet", "true");
        assertEquals(MainActivity.TabType.MY, activity.currentTab);
        launchWithPush("isInvalidWallet", "true");
        assertTrue(top() instanceof TicketInvalidFragment);
    }

    @Test
    public void aNewTokenReachesTheServerWithTheNextLogin() {
        // The token is handed over before any login and must be stored on the seed member once
        // startAsMember has logged in.
        Robolectric.setupService(PushMessagingService.class).onNewToken("fcm-token-1");
        startAsMember();
        assertEquals("fcm-token-1", server.member("0912345678").pnId);
    }
}
