/*
 * Checks the home tab for a logged-in member and for a guest, and that the home's answers arriving
 * after the activity is destroyed do no harm. The member test walks the tab's parts in turn: next
 * classes, promotions, the gift pop-up, banners, the all-stores shortcut with following a store,
 * and pull to refresh after a booking made on the server. The last test holds four of the home's
 * calls on latches, destroys the activity, then releases them and lets them finish; it passes when
 * nothing throws.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.course.CourseHomeFragment;
import population.StoreListHost;
import stubserver.StudioState;

/** The home tab. */
public class HomeJobTest extends BookingJobBase {

    private static PopupWindow popup() {
        // Robolectric records the popup windows the application shows; this is the latest one, or
        // null when none was shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aMembersHomeShowsTheirClassesGiftAndStoreAndPullingReloadsIt() {
        startAsMember();
        CourseHomeFragment home = fragment(CourseHomeFragment.class);
        View view = home.getView();
        waitUntil("the member's next classes", () -> texts(view).containsAll(Arrays.asList("Morning Yoga", "Mia Lin", "HIIT Circuit", "Nina Wu")));
        // promotions and the brand's buttons
        assertTrue(texts(view).containsAll(Arrays.asList("10-class ticket", "Monthly pass", "Website", "Call us")));

        // the gift pop-up shows the new gift and tells the server it was seen
        PopupWindow gift = popup();
        assertTrue(gift.isShowing());
        assertTrue(texts(gift.getContentView()).containsAll(Arrays.asList("Birthday gift", "One free class of your choice.")));
        // The read flag is checked under the server's lock, since the server's own threads set it.
        synchronized (server.state()) {
            assertTrue(server.member("0912345678").gifts.get(0).popupRead);
        }
        gift.getContentView().findViewById(R.id.popup_layout).performClick();

        // a banner opens its page
        RecyclerView banners = view.findViewById(R.id.recycler_banner);
        assertEquals(3, banners.getAdapter().getItemCount());
        banners.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The started activity's data URL must point under the stub server's web/news/ path.
        assertTrue(page.getDataString().startsWith(server.baseUrl() + "web/news/"));

        // the "all stores" shortcut: the member follows the Xinyi store, whose crowd level then shows with the entry notice
        view.findViewById(R.id.item_check_all).performClick();
        // Both the store list and its view are waited for, since the fragment is found once added,
        // possibly before its view exists.
        waitUntil("the stores' crowd levels", () -> find(StoreListHost.class) != null && find(StoreListHost.class).getView() != null);
        ListView stores = find(StoreListHost.class).getView().findViewById(R.id.store_population_list);
        // Row 1 is the Xinyi store (S2), whose counts are checked below.
        stores.getChildAt(1).findViewById(R.id.chk).performClick();
        activity.onBackPressed();
        settle();
        // The current count must match the server's present count for S2, with a total of 20.
        assertEquals(String.valueOf(server.present("S2")), text(view, R.id.txt_counter_now));
        assertEquals("20", text(view, R.id.txt_counter_total));
        assertEquals(View.VISIBLE, view.findViewById(R.id.item_entry_info).getVisibility());

        // booked elsewhere: pulling the home tab down shows the new class, and the gift seen stays closed
        synchronized (server.state()) {
            // The booking is made straight on the server, under its lock, so the app sees it only
            // after reloading.
            server.state().reserve(server.member("0912345678"), BookingJobTest.scheduleId("S06", 2), StudioState.PAY_TICKET, "PT1", 1, null, false);
        }
        pullToRefresh(view.findViewById(R.id.refreshLayout));
        assertTrue(texts(view).contains("Leo Chang"));
        // The latest popup is still the same instance, so reloading showed no new gift pop-up.
        assertSame(gift, popup());
    }

    @Test
    public void aGuestSeesTheContactAdButNoBookingsNorGifts() {
        startApp();
        View view = fragment(CourseHomeFragment.class).getView();
        waitUntil("the contact ad", () -> texts(view).contains("Questions? Talk to us on LINE"));
        settle();
        assertEquals(View.GONE, view.findViewById(R.id.layout_mybooking).getVisibility());
        assertNull(popup());
    }

    @Test
    public void theHomesAndTheCoursesAnswersAfterTheAppClosedAreLeftAlone() {
        java.util.List<java.util.concurrent.CountDownLatch> late = new java.util.ArrayList<>();
        // Each path's calls block on their own latch; held calls are not waited for, so startApp
        // and settle return while they wait.
        for (String path : new String[]{"/capacity/currentCount", "/capacity/admission", "/home/banner", "/scheduleWithoutDateMap"}) late.add(hold(path));
        startApp();
        settle();
        controller.pause().stop().destroy();
        // controller is cleared so the teardown neither waits on calls nor stops and destroys the
        // activity a second time.
        controller = null;
        // The released answers now arrive for an activity that has already been destroyed.
        late.forEach(java.util.concurrent.CountDownLatch::countDown);
        waitForTheCalls();
        settle();
    }
}
