/*
 * Checks the member's gift box. One test opens it from the gift pop-up shown at start and takes a
 * gift, then checks the new ticket on the stub server. The other adds an expired gift and has the
 * server take a gift behind the app's back. It then checks that the app refuses the expired one,
 * reports the gift already taken, and adds no ticket.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import gift.GiftBoxFragment;
import stubserver.StudioState;

/** The gift box — the member's gifts and taking one. */
public class GiftBoxJobTest extends WalletJobBase {

    /**
     * Each gift row holds one button whose text and enabled state show the gift's state: "Take",
     * "Taken" or "Expired".
     */
    private Button button(int row) {
        RecyclerView list = top().getView().findViewById(R.id.gift_box_list);
        return list.getChildAt(row).findViewById(R.id.btn_receive);
    }

    @Test
    public void takesAGiftFromTheGiftPopUp() {
        startAsMember();
        // Robolectric's shadow of the application records the latest PopupWindow shown. It is null
        // until the app shows one.
        waitUntil("the gift pop-up", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        settle();
        popup.getContentView().findViewById(R.id.item_gift_popup_open).performClick();
        waitUntil("the gifts", () -> top() instanceof GiftBoxFragment && texts(top().getView()).contains("Birthday gift"));
        assertTrue(texts(top().getView()).containsAll(Arrays.asList("Gift box", "One free class of your choice.", "Take", "Welcome gift", "Taken")));
        // The second row is a gift already taken, so its button is disabled.
        assertFalse(button(1).isEnabled());

        button(0).performClick();
        waitUntil("the gift taken", () -> "Taken".equals(button(0).getText().toString()));
        assertEquals("Birthday gift taken", ShadowToast.getTextOfLatestToast());
        // The new ticket is read at index 5, so the seed member is expected to hold five tickets
        // before the gift.
        StudioState.Ticket ticket = server.member("0912345678").tickets.get(5);
        assertEquals("Free class ticket", ticket.title);
        assertEquals("Gift", ticket.purchaseWay);
    }

    @Test
    public void anExpiredGiftCantBeTakenAndOneTakenMeanwhileSaysSo() {
        synchronized (server.state()) {
            StudioState.Gift old = new StudioState.Gift();
            old.giftMemberId = "G9";
            old.title = "Spring gift";
            old.description = "A free spin class.";
            // An end date of yesterday makes the gift expired. Added after the seeded gifts, it
            // shows as the third row, index 2.
            old.endDate = LocalDate.now().minusDays(1);
            server.member("0912345678").gifts.add(old);
        }
        startAsMember();
        activity.openGiftBox();
        waitUntil("the gifts", () -> top() instanceof GiftBoxFragment && texts(top().getView()).contains("Spring gift"));
        assertEquals("Expired", button(2).getText().toString());
        assertFalse(button(2).isEnabled());

        synchronized (server.state()) {
            // The gift is taken on the server while the app still lists it as open, so the next
            // tap meets a refusal.
            server.state().takeGift(server.member("0912345678"), "G1");
        }
        // The count is kept to prove that the refused take adds no ticket.
        int tickets = server.member("0912345678").tickets.size();
        button(0).performClick();
        waitUntil("the gift box refreshed", () -> "Taken".equals(button(0).getText().toString()));
        assertEquals("Already taken", ShadowToast.getTextOfLatestToast());
        assertEquals(tickets, server.member("0912345678").tickets.size());
    }
}
