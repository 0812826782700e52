/*
 * Covers the stores pages: the store list on the Introduction tab and a store's info page, and the
 * crowd-level tab opened from the course home, where each store's count is coloured against its
 * thresholds. It also covers the once-a-day entry notice that comes before the QR codes, and a
 * store opened with no network. Addresses, hours, counts and thresholds come from the stub
 * server's state, which the crowd test edits under its lock before a pull to refresh. The entry
 * notice rule is driven through the EntryNoticeConfirmDate preference, which confirming sets to
 * CourseHomeFragment.buildTimeKey.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;

import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

import app.course.CourseHomeFragment;
import app.fragments.store.AboutStoreListFragment;
import app.fragments.store.StoreInfoFragment;
import app.helper.PrefsUtils;
import app.setting.WebDialogFragment;
import population.EntryNoticeFragment;
import population.PopulationInfoFragment;
import population.PopulationTabFragment;
import population.StoreListHost;
import qrscanner.QrControlFragment;

/** Stores: the store list and info, the crowd level per store, the entry notice, and the Introduction tab's store page. */
public class StoresJobTest extends InfoJobTestBase {

    /**
     * Returns the first child fragment of the given type under the top fragment, or null when
     * there is none; the crowd tab's pages are found this way.
     */
    private <T extends Fragment> T child(Class<T> type) {
        for (Fragment f : top().getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void theIntroductionTabListsTheStoresAndOpensOne() {
        startApp();
        // The store list is page 2 of the Introduction tab, and each row reads as name, address
        // and phone.
        RecyclerView stores = introductionPage(AboutStoreListFragment.class, 2).getView().findViewById(R.id.about_store_list);
        assertEquals(Arrays.asList("YOLO Fit Da'an | No. 100, Sec. 3, Xinyi Rd., Da'an Dist., Taipei | 02-2700-1111",
                "YOLO Fit Xinyi | No. 5, Songren Rd., Xinyi Dist., Taipei | 02-2700-2222"), rows(stores));

        tap(stores.getChildAt(0));
        // The wait also checks the phone, so the assertions below run on the filled page.
        waitUntil("the store's info", () -> top() instanceof StoreInfoFragment && text(top().getView(), R.id.txt_phone).equals("02-2700-1111"));
        View info = top().getView();
        assertEquals("YOLO Fit Da'an", text(info, R.id.textView_fragment_store_info_name));
        assertEquals("No. 100, Sec. 3, Xinyi Rd., Da'an Dist., Taipei", text(info, R.id.txt_address));
        assertEquals("Mon-Fri 06:30-22:30, Sat-Sun 08:00-20:00", text(info, R.id.txt_clock));
        // the opening hours of each day, today's in the theme colour
        int[] days = {R.id.txt_monday, R.id.txt_tuesday, R.id.txt_wednesday, R.id.txt_thursday, R.id.txt_friday, R.id.txt_staturday, R.id.txt_sunday};
        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting one gives the index into
        // days; a Wednesday gives 3 - 1 = 2, which is txt_wednesday.
        int today = server.state().now().getDayOfWeek().getValue() - 1;
        for (int i = 0; i < 7; i++) {
            TextView day = info.findViewById(days[i]);
            // Each day's line is its short English name, a tab, then the weekday or weekend hours;
            // indexes 0 to 4 are Monday to Friday.
            assertEquals(java.time.DayOfWeek.of(i + 1).getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + "\t" + (i < 5 ? "06:30-22:30" : "08:00-20:00"), day.getText().toString());
            // Only today's line takes the parsed AppConfig.themeColor; the other days keep the
            // content colour.
            assertEquals(i == today ? android.graphics.Color.parseColor(config.AppConfig.themeColor) : activity.getColor(R.color.color_textView_content), day.getCurrentTextColor());
        }
        // the store's links: Facebook, Instagram, LINE and its web page, which opens in the app's web view
        RecyclerView links = info.findViewById(R.id.recycler_external_program);
        // The fourth link is the store's own page, which opens in a web dialog tagged
        // ExternalProgramAdapter on its stores path.
        assertEquals(Arrays.asList("Facebook", "Instagram", "LINE", "YOLO Fit Da'an"), rows(links));
        tap(links.getChildAt(3));
        WebDialogFragment web = (WebDialogFragment) top().getChildFragmentManager().findFragmentByTag("ExternalProgramAdapter");
        assertEquals(server.baseUrl() + "web/stores/daan", shadowOf((WebView) web.getView().findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void theCrowdLevelShowsEachStoreAgainstItsCapacityAndThresholds() throws Exception {
        startApp();
        logIn();
        settle();
        View home = fragment(CourseHomeFragment.class).getView();
        // The check-all item opens the crowd tab, whose store list sits in a StoreListHost child.
        tap(home.findViewById(R.id.item_check_all));
        assertTrue(top() instanceof PopulationTabFragment);
        StoreListHost host = child(StoreListHost.class);
        ListView list = host.getView().findViewById(R.id.store_population_list);
        // A row reads name, people present, a slash, capacity and a follow label.
        assertEquals(Arrays.asList("YOLO Fit Da'an", "12", "/", "40", "Follow"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("YOLO Fit Xinyi", "17", "/", "20", "Follow"), texts(list.getChildAt(1)));
        // Da'an (12, orange from 25, red from 35) in the plain colour, Xinyi (17, red from 16) in red
        assertEquals(activity.getColor(R.color.color_textView_content), ((TextView) list.getChildAt(0).findViewById(R.id.txtCountNow)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.color_FFFF0000), ((TextView) list.getChildAt(1).findViewById(R.id.txtCountNow)).getCurrentTextColor());

        // more people come in; a threshold of -1 is not used
        synchronized (server.state()) {
            // Now 30 people are present at the first store. That lies between its orange threshold
            // of 25 and its red of 35, so the count turns orange. With both of the second store's
            // thresholds at -1, its count of 17 goes back to the plain colour.
            server.state().stores.get("S1").othersPresent = 30;
            server.state().stores.get("S2").redThreshold = -1;
            server.state().stores.get("S2").orangeThreshold = -1;
        }
        // The list is looked up again after the pull to refresh, and its rows are read from the
        // new children.
        pullToRefresh(host.getView().findViewById(R.id.layout_store_population_refresh));
        list = host.getView().findViewById(R.id.store_population_list);
        assertEquals("30", text(list.getChildAt(0), R.id.txtCountNow));
        assertEquals(activity.getColor(R.color.color_FFFF9100), ((TextView) list.getChildAt(0).findViewById(R.id.txtCountNow)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.color_textView_content), ((TextView) list.getChildAt(1).findViewById(R.id.txtCountNow)).getCurrentTextColor());

        // the member follows Xinyi: the home tab then shows Xinyi's count
        tap(list.getChildAt(1).findViewById(R.id.chk));
        // Following saves the second store's id, S2, in the store_focusID preference, and going
        // back closes the crowd tab.
        assertEquals("S2", PrefsUtils.getPreference(activity, "store_focusID", "string"));
        activity.onBackPressed();
        settle();
        assertNull(top());
        // The home card then shows the followed store's count and capacity, 17 of 20.
        assertEquals(View.VISIBLE, home.findViewById(R.id.item_entry_num).getVisibility());
        assertEquals("17", text(home, R.id.txt_counter_now));
        assertEquals("20", text(home, R.id.txt_counter_total));

        // the other card opens the entry notice tab with the server's notice
        tap(home.findViewById(R.id.item_entry_info));
        // The entry info card opens a PopulationInfoFragment child, and the page's texts include
        // the server's notice.
        assertTrue(child(PopulationInfoFragment.class).getView() != null);
        assertTrue(texts(top().getView()).containsAll(Arrays.asList("Before you enter",
                "Please wear clean indoor shoes, bring a towel and wipe the equipment after use.")));
    }

    @Test
    public void theEntryNoticeIsConfirmedOnceADay() {
        startApp();
        logIn();
        settle();
        View home = fragment(CourseHomeFragment.class).getView();
        // Before any confirmation the entry item opens the notice. Confirming closes it and saves
        // buildTimeKey as the confirm date.
        tap(home.findViewById(R.id.item_entry));
        assertTrue(top() instanceof EntryNoticeFragment);
        assertTrue(texts(top().getView()).contains("Before you enter"));
        tap(top().getView().findViewById(R.id.btn_store_notice_confirm));
        assertNull(top());
        assertEquals(CourseHomeFragment.buildTimeKey(), PrefsUtils.getPreference(activity, "EntryNoticeConfirmDate", "string"));

        // confirmed today: the entry goes straight to the pass card QR codes
        tap(home.findViewById(R.id.item_entry));
        waitUntil("the QR codes", () -> top() instanceof QrControlFragment);
        activity.onBackPressed();
        settle();

        // confirmed on another day: the notice is asked again
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        // The value written is month plus one, day of month and minute, joined by underscores and
        // taken from yesterday. At 14:07 on 5 March that gives 3_4_7, so the next tap must ask for
        // the notice again.
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        PrefsUtils.putPreference(activity, "EntryNoticeConfirmDate", (yesterday.get(java.util.Calendar.MONTH) + 1) + "_"
                + yesterday.get(java.util.Calendar.DAY_OF_MONTH) + "_" + yesterday.get(java.util.Calendar.MINUTE), "string");
        tap(home.findViewById(R.id.item_entry));
        assertTrue(top() instanceof EntryNoticeFragment);
    }

    @Test
    public void aStoreOpenedOfflineShowsNoOtherStoresInfo() {
        startApp();
        RecyclerView stores = introductionPage(AboutStoreListFragment.class, 2).getView().findViewById(R.id.about_store_list);
        tap(stores.getChildAt(0));
        waitUntil("the store's info", () -> top() instanceof StoreInfoFragment && text(top().getView(), R.id.txt_phone).equals("02-2700-1111"));
        activity.onBackPressed();
        settle();
        // With no active network, opening the second store shows the info page with an empty name
        // and phone, so nothing from the first store is carried over.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(stores.getChildAt(1));
        settle();
        assertTrue(top() instanceof StoreInfoFragment);
        assertEquals("", text(top().getView(), R.id.textView_fragment_store_info_name));
        assertEquals("", text(top().getView(), R.id.txt_phone));
    }
}
