/*
 * Covers the member details page opened from the My page. It loads the fields and partners, and
 * saving an address updates the server and the page. Deleting the account asks twice, ends the
 * session, and the login then fails. The form flags a bad email and a required address, takes a
 * birthday from the date picker, shows the server's refusal, and saves nothing while the server is
 * unreachable. openDetails() performs the start, login and wait steps that every test needs first.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import api.ApiClient;
import app.course.dialog.HintDialog;
import app.fragments.my.FragmentMyAccountInfo;
import app.member.edit.EditMemberInfoFragment;
import app.member.edit.EditMemberPartnerFragment;
import config.AppConfig;

/** The member's details and partners: load, edit, save; the form's required fields; deleting the account. */
public class MemberDetailsJobTest extends MemberTestBase {

    /**
     * Starts the app, logs in, waits for the My page with the member's name, then opens the
     * details. It waits until the name field is filled, so the returned view already holds the
     * loaded data.
     */
    private View openDetails(String phone, String password, String name) {
        startApp();
        logIn(phone, password);
        waitUntil("the My page", () -> find(FragmentMyAccountInfo.class) != null && texts(find(FragmentMyAccountInfo.class).getView()).contains(name));
        find(FragmentMyAccountInfo.class).getView().findViewById(R.id.imgMyInfo).performClick();
        waitUntil("the member details", () -> find(EditMemberInfoFragment.class) != null
                && name.equals(text(find(EditMemberInfoFragment.class).getView(), R.id.editText_name)));
        return find(EditMemberInfoFragment.class).getView();
    }

    @Test
    public void theDetailsLoadAreSavedAndShowTheChange() {
        View details = openDetails("0912345678", "yolo1234", "Amy Chen");
        assertEquals("0912345678", text(details, R.id.textView_account_content));
        // The birthday is shown as yyyy/MM/dd.
        assertEquals("1992/03/14", text(details, R.id.editText_birthday));
        assertEquals("amy@example.com", text(details, R.id.editText_email));
        assertEquals("No. 8, Ln. 20, Anhe Rd., Da'an Dist.", text(details, R.id.editText_address));
        details.findViewById(R.id.txt_member_partner).performClick();
        settle();
        assertTrue(texts(find(EditMemberPartnerFragment.class).getView()).containsAll(Arrays.asList("Ben Chen", "Cindy Lee")));
        find(EditMemberPartnerFragment.class).dismiss();

        type(details, R.id.editText_address, "No. 99, Xinyi Rd.");
        details.findViewById(R.id.txt_member_save).performClick();
        // A successful save closes the details page.
        waitUntil("the saved details", () -> find(EditMemberInfoFragment.class) == null);
        assertEquals("No. 99, Xinyi Rd.", server.member("0912345678").address);
        // The birthday kept its value, so saving only the address does not alter the other fields.
        assertEquals("1992/03/14", server.member("0912345678").birthday);
        // Reopening the page loads from the server again, proving the change was stored.
        find(FragmentMyAccountInfo.class).getView().findViewById(R.id.imgMyInfo).performClick();
        waitUntil("the details again", () -> find(EditMemberInfoFragment.class) != null
                && "No. 99, Xinyi Rd.".equals(text(find(EditMemberInfoFragment.class).getView(), R.id.editText_address)));
    }

    @Test
    public void deletingTheAccountEndsTheSessionAndTheLoginThenFails() {
        View details = openDetails("0955666777", "david5678", "David Lin");
        // Deletion takes two confirmations, one per warning dialog.
        details.findViewById(R.id.txt2).performClick();
        settle();
        tap(find(HintDialog.class).getView(), activity.getString(R.string.del_notice1_btn2));
        settle();
        tap(find(HintDialog.class).getView(), activity.getString(R.string.del_notice2_btn2));
        // The wait needs both the member gone from the server and the details page closed.
        waitUntil("the deletion", () -> server.member("0955666777") == null && find(EditMemberInfoFragment.class) == null);
        assertNull(AppConfig.sessionId);
        // After the deletion the app returns to the index tab.
        assertEquals(MainActivity.TabType.INDEX, activity.currentTab);
        tapTab(MainActivity.TabType.MY);
        submitLogin("0955666777", "david5678");
        assertTrue(alertTexts().contains("Account not found"));
        assertNull(AppConfig.sessionId);
    }

    @Test
    public void theFormChecksItsFieldsAndShowsWhatTheServerRefuses() {
        synchronized (server.state()) {
            // Making the address required changes the field's hint and turns an empty address into
            // an error.
            server.state().seed.getAsJsonObject("userInfoConstraints").addProperty("isAddressRequired", true);
        }
        View details = openDetails("0955666777", "david5678", "David Lin");
        assertEquals(activity.getString(R.string.fragment_my_edit_please_key_in_address), ((EditText) details.findViewById(R.id.editText_address)).getHint().toString());
        // An email with no dot after the @ fails the format check. The save is stopped before any
        // request, with a toast and an empty-address error shown together.
        type(details, R.id.editText_email, "david@example");
        details.findViewById(R.id.txt_member_save).performClick();
        settle();
        assertEquals(activity.getString(R.string.message_input_error_format), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.message_input_error_empty), text(details, R.id.textView_address_error));

        type(details, R.id.editText_email, "david@example.com");
        type(details, R.id.editText_city, "Taipei");
        type(details, R.id.editText_address, "No. 1, Songren Rd.");
        // This phone passes the form's own checks. The alert after saving lists the reason the
        // server gives for refusing it.
        type(details, R.id.editText_contact_phone, "123");
        details.findViewById(R.id.editText_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May, shown as 1990/05/01.
        picker.updateDate(1990, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("1990/05/01", text(details, R.id.editText_birthday));
        details.findViewById(R.id.txt_member_save).performClick();
        assertTrue(alertTexts().containsAll(Arrays.asList("Please check your details", "The emergency contact phone is not valid.")));

        // With the server unreachable, the save fails with the no-network alert.
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        type(details, R.id.editText_contact_phone, "0922333444");
        details.findViewById(R.id.txt_member_save).performClick();
        assertTrue(alertTexts().contains(activity.getString(R.string.custom_dialog_no_network_title)));
        // The address on the server is still empty, so nothing of the failed save reached it.
        assertEquals("", server.member("0955666777").address);

        // the picked birthday (sent as yyyy-MM-dd) is saved
        ApiClient.setBaseUrl(server.baseUrl());
        // Once the server is reachable again, the same form saves.
        details.findViewById(R.id.txt_member_save).performClick();
        waitUntil("the saved details", () -> "No. 1, Songren Rd.".equals(server.member("0955666777").address));
        assertEquals("1990/05/01", server.member("0955666777").birthday);
    }
}
