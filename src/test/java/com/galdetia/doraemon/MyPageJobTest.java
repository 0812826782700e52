/*
 * Checks the member's My page against the stub server's data for the member Amy. openMyPage starts
 * the app, logs in and waits until FragmentMyAccountInfo shows her name, which is when its data
 * has arrived. The tests then compare shown texts with her tickets and pass cards, ask the page to
 * reload by sending its static messageHandler an empty message with what -1, and change the stub
 * data under the state's lock. The second test also takes the network away through the
 * connectivity shadow, so the reload shows the copy kept in CacheStore.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import app.fragments.my.FragmentMyAccountInfo;
import app.helper.CacheStore;
import stubserver.StudioState;

/** The My page: the member's name, tickets and pass cards as the server holds them. */
public class MyPageJobTest extends MemberTestBase {

    private View openMyPage() {
        startApp();
        logIn("0912345678", "yolo1234");
        // The fragment can be found before its data arrives, so the wait also needs the name among
        // its texts.
        waitUntil("the My page", () -> find(FragmentMyAccountInfo.class) != null && texts(find(FragmentMyAccountInfo.class).getView()).contains("Amy Chen"));
        settle();
        return find(FragmentMyAccountInfo.class).getView();
    }

    @Test
    public void theMyPageShowsTheMembersNameTicketsAndPassCards() {
        View my = openMyPage();
        StudioState.Member amy = server.member("0912345678");
        List<String> shown = texts(my);
        assertTrue(shown.containsAll(Arrays.asList("Welcome back, Amy Chen!", "Amy Chen",
                "10-class ticket", "7 of 10 class(es) left", "Yoga 5-class ticket", "Voided tickets", "Spin 3-class ticket", "Unpaid")));
        assertFalse(shown.contains("Trial ticket"));        // expired
        assertFalse(shown.contains("4-class ticket"));      // used up
        RecyclerView cards = my.findViewById(R.id.recycler_card_banner);
        // The card banner has one row per pass card the server holds.
        assertEquals(amy.passCards.size(), cards.getAdapter().getItemCount());
        assertTrue(shown.contains(amy.passCards.get(0).title));

        // the page shows what the server holds now after a refresh
        synchronized (server.state()) {
            // The first ticket goes from 7 to 6 classes left.
            amy.tickets.get(0).remaining = 6;
        }
        // The empty message with what -1 makes the page fetch again, and the wait sees the new
        // count.
        FragmentMyAccountInfo.messageHandler.sendEmptyMessage(-1);
        waitUntil("the used class", () -> texts(my).contains("6 of 10 class(es) left"));
    }

    @Test
    public void aMonthlyPassShowsItsEndDateAndOfflineThePageShowsTheKeptCopy() {
        View my = openMyPage();
        StudioState.PassCard monthly = server.member("0912345678").passCards.get(1);
        RecyclerView cards = my.findViewById(R.id.recycler_card_banner);
        // Only laid-out rows give texts, so the monthly card at index 1 is scrolled into view
        // first.
        cards.scrollToPosition(1);
        settle();
        // the server's start time (yyyy-MM-dd HH:mm:ss) is shown as yyyy/MM/dd and MM.dd
        List<String> card = texts(cards);
        assertTrue(card.containsAll(Arrays.asList(monthly.title, monthly.expires.format(DateTimeFormatter.ofPattern("MM.dd")))));
        // startsWith, because the text goes on past the date.
        assertTrue(card.stream().anyMatch(t -> t.startsWith(monthly.expires.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")))));

        // The wallet reply was stored under this key by the first load.
        assertTrue(CacheStore.get(activity, "myWalletWithPointType").contains("\"name\":\"Amy Chen\""));
        synchronized (server.state()) {
            // The server now holds 5, but the offline page must still show the kept 7.
            server.member("0912345678").tickets.get(0).remaining = 5;
        }
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FragmentMyAccountInfo.messageHandler.sendEmptyMessage(-1);
        settle();
        assertTrue(texts(my).contains("7 of 10 class(es) left"));
    }
}
