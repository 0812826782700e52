/*
 * Drives the message center through the app's UI against the stub server and checks its personal,
 * system and brand lists against what the server holds. openMessageCenter must run first: it
 * starts the app, taps the news icon and completes the login dialog before the center becomes the
 * top fragment. serverMessages rebuilds the expected order from server.messages(), and page finds
 * each tab's fragment among the center's children. Scroll helpers reach the end of a list, which
 * is what asks for the next page of 10.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import app.course.CourseHomeFragment;
import app.message.BrandMessageFragment;
import app.message.MessageCenterFragment;
import app.message.MessageSystemFragment;
import app.message.PersonalMessageFragment;
import stubserver.StudioState;

/** Personal, system and brand messages, refresh and load more. */
public class MessagesJobTest extends InfoJobTestBase {

    /**
     * Searches only the top fragment's child fragments, so it returns null when the center is not
     * on top or a tab's page is not attached; callers dereference the result without a check.
     */
    private Fragment page(Class<? extends Fragment> type) {
        for (Fragment f : top().getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    /** The server's messages of a kind (and member), newest first, as the list shows them. */
    private List<String> serverMessages(String kind, String memberId) {
        List<String> out = new ArrayList<>();
        for (StudioState.Message m : server.messages()) {
            // Inserting each match at index 0 reverses the server's order, which gives newest
            // first when server.messages() lists the oldest first; a null memberId matches
            // messages of every member.
            if (m.kind.equals(kind) && (memberId == null || memberId.equals(m.memberId))) out.add(0, m.content);
        }
        return out;
    }

    private static String firstText(RecyclerView list, int row) {
        // getChildAt counts laid-out child views, not adapter positions, so row 0 is the first row
        // currently on screen and the last index is the last visible row.
        return texts(list.getChildAt(row)).get(0);
    }

    /** The member scrolls up a little and down to the end again. */
    private void scrollAgainToEnd(RecyclerView list) {
        // Going to position 0 and settling before scrollToEnd makes the end of the list be reached
        // by a fresh scroll rather than from a list already sitting at its end.
        list.scrollToPosition(0);
        settle();
        scrollToEnd(list);
    }

    private void openMessageCenter() {
        startApp();
        // The news icon leads to the message center only after a login, so the login dialog is
        // completed before waiting for the center.
        tap(fragment(CourseHomeFragment.class).getView().findViewById(R.id.img_news));
        logInWithTheDialog();
        waitUntil("the message center", () -> top() instanceof MessageCenterFragment);
        // Settling here lets the three tab pages bind their first rows before the tests read them
        // with getChildAt.
        settle();
    }

    @Test
    public void theMessageCenterListsEachKindAndLoadsMorePages() {
        openMessageCenter();
        RecyclerView personal = page(PersonalMessageFragment.class).getView().findViewById(R.id.personal_notification_list);
        RecyclerView system = page(MessageSystemFragment.class).getView().findViewById(R.id.system_notification_list);
        RecyclerView brand = page(BrandMessageFragment.class).getView().findViewById(R.id.brand_notification_list);
        // the member's own messages only, newest first
        List<String> mine = serverMessages("personal", server.member("0912345678").userId);
        // Only the personal list is filtered by the seed member's id; system and brand
        // expectations use a null member and so count every member's messages.
        assertEquals(mine.size(), personal.getAdapter().getItemCount());
        assertEquals(mine.get(0), firstText(personal, 0));
        assertEquals(serverMessages("repaas", null).size(), system.getAdapter().getItemCount());
        assertEquals(serverMessages("repaas", null).get(0), firstText(system, 0));

        // the brand's 12 messages come as a page of 10, the rest when the member scrolls to the end
        List<String> brandMessages = serverMessages("brand", null);
        // With 12 brand messages the first load stops at one page of 10, and the first scrollToEnd
        // brings the remaining 2, for 10 + 2 = 12.
        assertEquals(10, brand.getAdapter().getItemCount());
        assertEquals(brandMessages.get(0), firstText(brand, 0));
        scrollToEnd(brand);
        assertEquals(12, brand.getAdapter().getItemCount());
        // A second scrollToEnd finds no further page: the last visible row shows the oldest
        // message at index 11, a no-more toast appears and the count stays 12.
        scrollToEnd(brand);
        assertEquals(brandMessages.get(11), firstText(brand, brand.getChildCount() - 1));
        assertEquals(activity.getString(R.string.fragment_course_message_center_no_more), ShadowToast.getTextOfLatestToast());
        assertEquals(12, brand.getAdapter().getItemCount());
    }

    @Test
    public void pullingDownShowsANewMessageAndTheKeptListWhenTheServerIsOut() throws Exception {
        openMessageCenter();
        Fragment brandPage = page(BrandMessageFragment.class);
        RecyclerView brand = brandPage.getView().findViewById(R.id.brand_notification_list);
        // State edits lock server.state(), the same monitor every test in these files holds when
        // changing the stub server's data.
        synchronized (server.state()) {
            StudioState.Message m = new StudioState.Message();
            m.id = server.state().messages.size() + 100;
            m.kind = "brand";
            m.content = "Free yoga mats for everyone this weekend.";
            m.time = server.state().now();
            server.state().messages.add(m);
        }
        // After the refresh the new message is the newest, so it takes row 0 and the list is back
        // to a single page of 10.
        pullToRefresh(brandPage.getView().findViewById(R.id.refreshLayout));
        assertEquals("Free yoga mats for everyone this weekend.", firstText(brand, 0));
        assertEquals(10, brand.getAdapter().getItemCount());

        // the server can't be reached: the list last received is shown again
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        Fragment systemPage = page(MessageSystemFragment.class);
        RecyclerView system = systemPage.getView().findViewById(R.id.system_notification_list);
        pullToRefresh(systemPage.getView().findViewById(R.id.refreshLayout));
        assertEquals(serverMessages("repaas", null).size(), system.getAdapter().getItemCount());
        assertEquals(serverMessages("repaas", null).get(0), firstText(system, 0));
        assertTrue(!activity.isLoading());
    }

    @Test
    public void loadingMoreWorksAfterAnOfflineTryAfterARefreshAndEndsWhenTheMemberLeaves() throws Exception {
        // Twelve rounds add one system and one personal message each, 30 to 41 days old and tied
        // to the seed member, so both lists start with a first page of 10.
        synchronized (server.state()) {
            for (int i = 0; i < 12; i++) {
                for (String kind : new String[]{"repaas", "personal"}) {
                    StudioState.Message m = new StudioState.Message();
                    m.id = server.state().messages.size() + 100;
                    m.kind = kind;
                    m.memberId = server.member("0912345678").userId;
                    m.content = "Older " + kind + " news " + i;
                    m.time = server.state().now().minusDays(30 + i);
                    server.state().messages.add(m);
                }
            }
        }
        openMessageCenter();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored after the offline attempt.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        Fragment systemPage = page(MessageSystemFragment.class);
        RecyclerView system = systemPage.getView().findViewById(R.id.system_notification_list);
        RecyclerView personal = page(PersonalMessageFragment.class).getView().findViewById(R.id.personal_notification_list);
        int systemCount = serverMessages("repaas", null).size();
        int personalCount = serverMessages("personal", server.member("0912345678").userId).size();
        assertEquals(10, system.getAdapter().getItemCount());
        assertEquals(10, personal.getAdapter().getItemCount());

        // the end of the list is reached while offline, then again online
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(system);
        scrollToEnd(personal);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        scrollAgainToEnd(system);
        scrollAgainToEnd(personal);
        assertEquals(systemCount, system.getAdapter().getItemCount());
        assertEquals(personalCount, personal.getAdapter().getItemCount());

        // past the last page, a refresh starts the paging over
        scrollAgainToEnd(system);
        pullToRefresh(systemPage.getView().findViewById(R.id.refreshLayout));
        assertEquals(10, system.getAdapter().getItemCount());
        scrollAgainToEnd(system);
        assertEquals(systemCount, system.getAdapter().getItemCount());

        // the member leaves while a page is on its way
        pullToRefresh(systemPage.getView().findViewById(R.id.refreshLayout));
        // hold keeps the system list's next load-more answer waiting on this latch; the back press
        // leaves the center while it is pending, and counting the latch down releases it
        // afterwards. The late answer must leave no fragment on top.
        java.util.concurrent.CountDownLatch more = hold("loadMore/repaas");
        scrollAgainToEnd(system);
        activity.onBackPressed();
        settle();
        more.countDown();
        waitForTheCalls();
        settle();
        assertEquals(null, top());
    }
}
