/*
 * Exercises the pass-card QR flows and class check-in against the stub server by handing barcode
 * results straight to the scanner listeners instead of a camera. openCardQr goes from the My tab
 * through a pass card's warning dialog to the QR screen, scan gives a code to the pass-card
 * scanner, and answer waits for the hint dialog, keeps its texts and taps a button. Tests move
 * server time through clockOffset to reach a class's check-in window, and one test calls the
 * Bluetooth LE scan callback with a built beacon record.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.course.CourseCancelFragment;
import app.course.CourseHomeFragment;
import app.course.dialog.HintDialog;
import app.course.dialog.WarnDialog;
import app.fragments.my.FragmentMyAccountInfo;
import app.helper.PrefsUtils;
import dialog.CheckIODialogFragment;
import dialog2.ListPickerDialogFragment;
import population.EntryNoticeFragment;
import qrscanner.PasscardResultListener;
import qrscanner.PasscardScannerFragment;
import qrscanner.QrBitmapFragment;
import qrscanner.QrControlFragment;
import qrscanner.QrScannerFragment;
import qrscanner.ScanResultRelay;
import stubserver.StudioState;

/** The member's pass-card QR codes; scanning a store's QR code to check in and out. */
public class QrJobTest extends WalletJobBase {

    /** My tab, the pass card at this place of the card banner, "Scan QR code" (confirming the store's entry notice first when it asks). */
    private void openCardQr(String card, int position) {
        // Waiting for the voided-tickets label makes sure the wallet is bound before the card
        // banner is searched.
        activity.navigateToTab(MainActivity.TabType.MY, 0);
        FragmentMyAccountInfo my = find(FragmentMyAccountInfo.class);
        waitUntil("the wallet", () -> texts(my.getView()).contains("Voided tickets"));
        RecyclerView cards = my.getView().findViewById(R.id.recycler_card_banner);
        // Scrolling to the card's position lays out its row so tapRow can find it by title.
        cards.scrollToPosition(position);
        settle();
        tapRow(cards, card);
        tapButton(find(WarnDialog.class).getView(), "Scan QR code");
        // A store that asks for its entry notice shows it instead of the QR screen; after
        // confirming, the card and the scan button are tapped again.
        if (top() instanceof EntryNoticeFragment) {
            top().getView().findViewById(R.id.btn_store_notice_confirm).performClick();
            settle();
            tapRow(cards, card);
            tapButton(find(WarnDialog.class).getView(), "Scan QR code");
        }
        waitUntil("the QR screen", () -> top() instanceof QrControlFragment);
        settle();
    }

    /** What the camera would hand the pass-card scanner; returns the dialog it leads to, closed with the given button. */
    private List<String> scan(PasscardScannerFragment scanner, String code, String button) {
        // The code is wrapped as a QR result with no raw bytes or result points and given to
        // PasscardResultListener as if the camera had decoded it.
        new PasscardResultListener(scanner).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        return answer(button);
    }

    private List<String> answer(String button) {
        // The dialog's texts are read before the tap so the caller still has them once the button
        // is pressed.
        waitUntil("the scan's answer", () -> find(HintDialog.class) != null && shown(find(HintDialog.class)).contains(button));
        List<String> shown = shown(find(HintDialog.class));
        tapButton(find(HintDialog.class).getView(), button);
        return shown;
    }

    @Test
    public void showsThePassCardsQrCodeWithATokenTheServerIssued() throws Exception {
        synchronized (server.state()) {
            // Turning on usePasscardQRPassive in the seeded studio config makes the card show a QR
            // code built from a server token.
            server.state().seed.getAsJsonObject("studioConfig").addProperty("usePasscardQRPassive", true);
        }
        startAsMember();
        openCardQr("20-entry pass", 0);
        RecyclerView list = find(QrBitmapFragment.class).getView().findViewById(R.id.recycler_card_banner);
        // Tapping the ticket layout makes the row show its QR image, which is awaited below.
        list.getChildAt(0).findViewById(R.id.layout_ticket).performClick();
        ImageView qr = list.getChildAt(0).findViewById(R.id.img_qrcode);
        waitUntil("the QR code", () -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills one int per pixel, width times height in all, which RGBLuminanceSource
        // turns into luminance for the QR reader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The decoded text splits on underscores into three parts: a token the server keeps in
        // qrTokens mapped to "1001", the card id "PC1", and "1001" again.
        String[] code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText().split("_");
        assertEquals("1001", server.state().qrTokens.get(code[0]));
        assertEquals("PC1", code[1]);
        assertEquals("1001", code[2]);
    }

    @Test
    public void scansTheGateToEnterAndLeaveAndTheClassCodeToCheckIn() {
        startAsMember();
        openCardQr("20-entry pass", 0);
        // The /currentStore call is held on this latch during the entry scan and released after
        // its OK is tapped; once calls finish, the latest-entry preference must read S1.
        java.util.concurrent.CountDownLatch store = hold("/currentStore");
        List<String> entered = scan(find(PasscardScannerFragment.class), "entry_GATE-S1-MAIN", "OK");
        store.countDown();
        waitForTheCalls();
        settle();
        assertEquals("S1", PrefsUtils.getPreference(activity, "store_LatestEntryID", "string"));
        assertTrue(entered.contains("Welcome to YOLO Fit Da'an"));
        // The entry raises store S1's present count to 13 and uses one entry on the card, leaving
        // 11; the exit below brings the count back to 12 and gives the visit an exit time.
        assertEquals(13, server.present("S1"));
        assertEquals(11, server.member("0912345678").passCards.get(0).count);

        openCardQr("20-entry pass", 0);
        assertTrue(scan(find(PasscardScannerFragment.class), "exit_GATE-S1-MAIN", "OK").contains("See you soon"));
        StudioState.Visit visit = server.visits().get(0);
        assertEquals("PC1", visit.passcardId);
        assertNotNull(visit.exit);
        assertEquals(12, server.present("S1"));

        StudioState.Order hiit = server.bookings().stream().filter(o -> o.orderId.equals("BO1001")).findFirst().get();
        synchronized (server.state()) {
            LocalDateTime start = server.state().schedules.get(hiit.scheduleId).start;
            // The offset moves the server clock to 30 minutes before the class starts, when the
            // record shows its check-in button.
            server.state().clockOffset = Duration.between(LocalDateTime.now(), start.minusMinutes(30));
        }
        activity.openBookingRecord("BO1001");
        waitUntil("the record's check-in button", () -> top() instanceof CourseCancelFragment
                && top().getView().findViewById(R.id.btn_booking_check_in).getVisibility() == View.VISIBLE);
        top().getView().findViewById(R.id.btn_booking_check_in).performClick();
        waitUntil("the check-in scanner", () -> find(QrScannerFragment.class) != null);
        // ScanResultRelay forwards the check-in code to the QR scanner as the camera would; the
        // class's first booking must then have a check-in time.
        new ScanResultRelay(find(QrScannerFragment.class)).barcodeResult(new BarcodeResult(new Result("CHECKIN-S2", null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(answer("OK").contains("Checked in"));
        assertNotNull(hiit.bookings.get(0).checkedIn);
    }

    @Test
    public void aRecordOfTwoSeatsAsksWhoChecksInAndChecksInOnlyThatSeat() {
        startAsMember();
        StudioState.Order yoga = server.bookings().stream().filter(o -> o.orderId.equals("BO1002")).findFirst().get();
        synchronized (server.state()) {
            // The same 30-minutes-before shift, here for the two-seat record BO1002.
            server.state().clockOffset = Duration.between(LocalDateTime.now(), server.state().schedules.get(yoga.scheduleId).start.minusMinutes(30));
        }
        activity.openBookingRecord("BO1002");
        waitUntil("the record's check-in button", () -> top() instanceof CourseCancelFragment
                && top().getView().findViewById(R.id.btn_booking_check_in).getVisibility() == View.VISIBLE);
        top().getView().findViewById(R.id.btn_booking_check_in).performClick();
        settle();
        // With two seats the check-in button opens a picker listing the member and the partner;
        // choosing the partner and confirming opens the scanner.
        ListPickerDialogFragment<?> who = find(ListPickerDialogFragment.class);
        assertTrue(shown(who).containsAll(Arrays.asList("Check in", "Choose who checks in: you and each partner.", "Amy Chen", "Ben Chen")));
        tapRow(who.getDialog().findViewById(R.id.recycler_text_list), "Ben Chen");
        who.getDialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil("the check-in scanner", () -> find(QrScannerFragment.class) != null);
        new ScanResultRelay(find(QrScannerFragment.class)).barcodeResult(new BarcodeResult(new Result("CHECKIN-S1", null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(answer("OK").contains("Checked in"));
        // Only the chosen seat, index 1 with partner P1, is checked in; the member's seat at index
        // 0 stays unchecked.
        assertNull(yoga.bookings.get(0).checkedIn);
        assertEquals("P1", yoga.bookings.get(1).partnerId);
        assertNotNull(yoga.bookings.get(1).checkedIn);
    }

    /** The studio's iBeacon as the Bluetooth LE scanner reports it (Apple's manufacturer data: 0x02 0x15, uuid, major, minor, power). */
    private static ScanResult studioBeacon(BluetoothAdapter adapter) {
        // The record is 6 header bytes, 16 UUID bytes, 2 major, 2 minor and 1 power byte, 27 in
        // all, which fills the buffer so array() returns exactly the record.
        ByteBuffer data = ByteBuffer.allocate(27).put(new byte[]{26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        UUID uuid = UUID.fromString(CourseHomeFragment.beaconUuid);
        data.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        // Major and minor are parsed from the home fragment's strings and cast to short, then
        // written big-endian, ByteBuffer's default order.
        data.putShort((short) Integer.parseInt(CourseHomeFragment.beaconMajor)).putShort((short) Integer.parseInt(CourseHomeFragment.beaconMinor)).put((byte) -59);
        // The result pairs a fixed remote device with the parsed record, an RSSI of -60 and a
        // timestamp of 0.
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(data.array()), -60, 0);
    }

    @Test
    public void theStoreBeaconOpensTheEntryDialogAfterTheLoginAndTheEntryGoesThrough() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is enabled and the scan permission granted before startAsMember, after which
        // exactly one LE scan callback must be registered; the test calls it with the beacon.
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        startAsMember();
        List<ScanCallback> scans = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        assertEquals(1, scans.size());
        scans.get(0).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, studioBeacon(adapter));
        // After login the beacon leads to the check-in/out dialog listing the member's pass cards;
        // pressing entry must record a single visit on card PC1 and show the welcome toast.
        waitUntil("the member's pass cards", () -> find(CheckIODialogFragment.class) != null && shown(find(CheckIODialogFragment.class)).contains("20-entry pass"));
        find(CheckIODialogFragment.class).getView().findViewById(R.id.btn_entry).performClick();
        waitUntil("the entry", () -> server.visits().size() == 1);
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Welcome to YOLO Fit Da'an"));
        assertEquals("PC1", server.visits().get(0).passcardId);
    }

    @Test
    public void aScannedCodeMustBeAGateOfAStoreTheCardServesWithEnoughLeftOrACheckInCodeAtClassTime() {
        startAsMember();
        openCardQr("Monthly pass Da'an", 1);
        PasscardScannerFragment scanner = find(PasscardScannerFragment.class);
        // Codes without an entry or exit prefix and a gate are rejected as malformed with a Retry
        // button; a gate of store S2, which this monthly card does not serve, and an unknown gate
        // each get their own message.
        assertTrue(scan(scanner, "GATE-S1-MAIN", "Retry").contains(activity.getString(R.string.custom_dialog_passcard_error_qrcode_title)));
        assertTrue(scan(scanner, "entry", "Retry").contains(activity.getString(R.string.custom_dialog_passcard_error_qrcode_title)));
        assertTrue(scan(scanner, "entry_GATE-S2-MAIN", "OK").contains("Not valid here"));
        assertTrue(scan(scanner, "entry_NO-SUCH-GATE", "OK").contains("Unknown QR code"));
        // Going back leaves the scanner so openCardQr can start again from the My tab.
        activity.onBackPressed();
        settle();

        openCardQr("20-entry pass", 0);
        synchronized (server.state()) {
            // With no entries left on the card the entry scan is refused and no visit is recorded.
            server.member("0912345678").passCards.get(0).count = 0;
        }
        assertTrue(scan(find(PasscardScannerFragment.class), "entry_GATE-S1-MAIN", "OK").contains("Not enough on the pass card"));
        assertTrue(server.visits().isEmpty());
        activity.onBackPressed();
        settle();

        // The check-in scanner is opened directly, outside any class's check-in time, so the scan
        // finds nothing to check in and no booking other than BO1000 gains a check-in time.
        activity.openPasscardQrWithCheck("", 1, null, false, false);
        waitUntil("the check-in scanner", () -> find(QrScannerFragment.class) != null);
        QrScannerFragment checkIn = find(QrScannerFragment.class);
        new ScanResultRelay(checkIn).barcodeResult(new BarcodeResult(new Result("CHECKIN-S1", null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(answer("OK").contains("Nothing to check in"));
        for (StudioState.Order o : server.bookings()) {
            if (!o.orderId.equals("BO1000")) assertNull(o.bookings.get(0).checkedIn);
        }
    }
}
