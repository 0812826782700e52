/*
 * Covers the pass card list, a card's detail dialog and the records of a card. openPassCards opens
 * PasscardInfosFragment through the activity and waits until an expected title is among its texts,
 * since the list arrives after the screen. detail() waits for the detail dialog, takes its texts
 * and dismisses it so the list can be tapped again. The first test goes from the list through both
 * detail paths to the My page and the records; the second changes the stub data before and after
 * the list loads.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.course.dialog.WarnDialog;
import app.fragments.my.FragmentMyAccountInfo;
import passcard.PasscardRecordFragment;
import passcarddetail.PassCardDetailDialog;
import passcardinfo.PasscardInfosFragment;
import record.RecordDetailDialog;
import stubserver.StudioState;

/** Pass cards — the list, a card's detail, the records. */
public class PassCardJobTest extends WalletJobBase {

    /**
     * The caller names a title the list must show, since the screen can be on top before its rows
     * exist.
     */
    private RecyclerView openPassCards(String waitFor) {
        activity.openPasscardInfos();
        waitUntil("the pass cards", () -> top() instanceof PasscardInfosFragment && texts(top().getView()).contains(waitFor));
        return top().getView().findViewById(R.id.wallet_passcard_infos_list);
    }

    private List<String> detail() {
        // "Stores" appears once the dialog has its data; the wait needs both the dialog and that
        // label.
        waitUntil("the card's detail", () -> find(PassCardDetailDialog.class) != null && shown(find(PassCardDetailDialog.class)).contains("Stores"));
        List<String> shown = shown(find(PassCardDetailDialog.class));
        // The dialog is dismissed so the next tap reaches the list beneath it.
        find(PassCardDetailDialog.class).dismiss();
        settle();
        return shown;
    }

    @Test
    public void listDetailAndRecords() {
        startAsMember();
        RecyclerView cards = openPassCards("Class points card");
        assertTrue(texts(cards).containsAll(Arrays.asList("20-entry pass", "Monthly pass Da'an")));
        // a monthly pass shows the days it has left
        StudioState.PassCard monthly = server.member("0912345678").passCards.get(1);
        // The expected text is the expiry date in StudioState.SHOWN, a slash, then the days from
        // today to expiry, e.g. a pass ending 10 days later gives the date followed by "/10".
        assertTrue(texts(cards).contains(monthly.expires.format(StudioState.SHOWN) + "/"
                + java.time.temporal.ChronoUnit.DAYS.between(server.state().now().toLocalDate(), monthly.expires)));
        // the class card's count and description show at this screen's density
        int sized = 0;
        // Only rows laid out on screen are looked at.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains("Class points card")) {
                CharSequence content = ((android.widget.TextView) cards.getChildAt(i).findViewById(R.id.item_content)).getText();
                // Each AbsoluteSizeSpan of the item's content text must carry a size above zero.
                for (android.text.style.AbsoluteSizeSpan span : ((android.text.Spanned) content).getSpans(0, content.length(), android.text.style.AbsoluteSizeSpan.class)) {
                    assertTrue(span.getSize() > 0);
                    sized++;
                }
            }
        }
        // Without this, a row with no spans would pass the loop unchecked.
        assertTrue(sized > 0);

        tapRow(cards, "Class points card"); // a class card opens its detail at once
        assertTrue(detail().containsAll(Arrays.asList("Class points card", "ORD-23111", "All stores")));
        tapRow(cards, "Monthly pass Da'an"); // an entry card offers its QR code or its detail
        // The WarnDialog offers a choice; "Details" leads to the same dialog a class card opens.
        tapButton(find(WarnDialog.class).getView(), "Details");
        assertTrue(detail().containsAll(Arrays.asList("Monthly pass Da'an", "ORD-24011", "YOLO Fit Da'an")));
        // Back leaves the pass card list before the tab changes.
        activity.onBackPressed();
        settle();

        activity.navigateToTab(MainActivity.TabType.MY, 0);
        FragmentMyAccountInfo my = find(FragmentMyAccountInfo.class);
        waitUntil("the wallet", () -> texts(my.getView()).contains("20-entry pass"));
        my.getView().findViewById(R.id.my_card_detail).performClick();
        waitUntil("the records", () -> top() instanceof PasscardRecordFragment && texts(top().getView()).contains("Bought (20-entry pass)"));
        // The record's label is built from booking BO0999: its schedule's start in
        // StudioState.DAY_TIME between the class name and the card name.
        String booked = "Booked Morning Yoga " + server.state().schedules.get(server.bookings().stream()
                .filter(o -> o.orderId.equals("BO0999")).findFirst().get().scheduleId).start.format(stubserver.StudioState.DAY_TIME) + " (20-entry pass)";
        tapRow(top().getView().findViewById(R.id.passcard_decrease_list), booked);
        List<String> record = shown(find(RecordDetailDialog.class));
        // The last line of the record ends with the change and what is left.
        assertTrue(record.get(record.size() - 1).endsWith(" - -1, 12 left"));
    }

    @Test
    public void aUsedUpCardIsNotListedAndACardGoneFromTheWalletShowsTheError() {
        synchronized (server.state()) {
            // The third card is set to zero uses before the app starts, so the list never gets it.
            server.member("0912345678").passCards.get(2).count = 0;
        }
        startAsMember();
        RecyclerView cards = openPassCards("20-entry pass");
        assertFalse(texts(cards).contains("Class points card"));

        synchronized (server.state()) {
            // The server drops a card after the list is shown, so the row on screen stays while
            // its detail request fails.
            server.member("0912345678").passCards.remove(0);
        }
        tapRow(cards, "20-entry pass");
        tapButton(find(WarnDialog.class).getView(), "Details");
        waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first text of the dialog is its title.
        assertEquals(activity.getString(R.string.custom_dialog_exception_title),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
    }
}
