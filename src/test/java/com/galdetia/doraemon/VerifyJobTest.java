/*
 * Checks membership verification and e-mail verification through the app against the stub server.
 * openVerify starts the app as a guest, opens the My tab, where the login dialog appears, and taps
 * its certification button. The phone and code steps then run through MemberTestBase helpers. One
 * test follows the password step to a logged-in My page. Another changes a member's e-mail and
 * follows the My page notice through resends until the server marks the address verified. Two
 * tests cover an empty server answer and closing the dialog mid-check.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.fragments.my.FragmentMyAccountInfo;
import app.login.LoginDialogFragment;
import app.member.edit.EditMemberInfoFragment;
import app.signup.PasswordStepFragment;
import app.verify.VerifyMemberFragment;
import config.AppConfig;
import stubserver.StudioState;

/** A membership made at the studio is verified with the SMS code and gets a password; the e-mail verification. */
public class VerifyJobTest extends MemberTestBase {

    /** A guest opens the verification from the login dialog. */
    private VerifyMemberFragment openVerify() {
        startApp();
        tapTab(MainActivity.TabType.MY);
        find(LoginDialogFragment.class).getView().findViewById(R.id.btn_certification_member).performClick();
        // The click only schedules the verification fragment, so settle runs it before find looks
        // it up.
        settle();
        return find(VerifyMemberFragment.class);
    }

    @Test
    public void aStudioMemberVerifiesThePhoneSetsAPasswordAndIsLoggedIn() {
        phoneAndCode(openVerify(), "0933444555");
        View password = find(PasswordStepFragment.class).getView();
        type(password, R.id.edittext_password, "chris2024");
        ((CheckBox) password.findViewById(R.id.chk_step_privacy)).setChecked(true);
        password.findViewById(R.id.btn_step_complete).performClick();

        // Login counts as finished only when a session id is set and the My page shows the
        // verified member's name.
        waitUntil("the verified member's My page", () -> AppConfig.sessionId != null && find(FragmentMyAccountInfo.class) != null
                && texts(find(FragmentMyAccountInfo.class).getView()).contains("Chris Wang"));
        // The server keeps the SHA-256 of the password, so this checks that the typed password
        // reached it unchanged.
        assertEquals(StudioState.sha256("chris2024"), server.member("0933444555").passwordHash);
    }

    @Test
    public void aNewEmailIsSentForVerificationAndTheMyPageAsksUntilItIsVerified() {
        startApp();
        logIn("0955666777", "david5678");
        waitUntil("the My page", () -> find(FragmentMyAccountInfo.class) != null && texts(find(FragmentMyAccountInfo.class).getView()).contains("David Lin"));
        View my = find(FragmentMyAccountInfo.class).getView();
        // A member with no pending e-mail change sees no verification notice.
        assertEquals(View.GONE, my.findViewById(R.id.layout_email_verify_info).getVisibility());
        my.findViewById(R.id.imgMyInfo).performClick();
        waitUntil("the member details", () -> find(EditMemberInfoFragment.class) != null
                && "David Lin".equals(text(find(EditMemberInfoFragment.class).getView(), R.id.editText_name)));
        View details = find(EditMemberInfoFragment.class).getView();
        type(details, R.id.editText_email, "david@example.com");
        details.findViewById(R.id.txt_member_save).performClick();
        // Saving must send exactly one mail and close the details page.
        waitUntil("the verification e-mail", () -> server.mails().size() == 1 && find(EditMemberInfoFragment.class) == null);
        assertEquals("david@example.com", server.mails().get(0).to);

        waitUntil("the My page's e-mail notice", () -> my.findViewById(R.id.layout_email_verify_info).isShown());
        my.findViewById(R.id.txt_verify_resend).performClick();
        waitUntil("the second e-mail", () -> server.mails().size() == 2);
        // The toast is shown after the request returns, so settle runs first.
        settle();
        assertEquals(activity.getString(R.string.email_verify_toast_resend_success), ShadowToast.getTextOfLatestToast());

        synchronized (server.state()) {
            // The stored address is changed under the state's lock. The resend that follows must
            // end in the error toast, with no third mail sent.
            server.member("0955666777").email = "lin@example.com";
        }
        my.findViewById(R.id.txt_verify_resend).performClick();
        settle();
        assertEquals(activity.getString(R.string.email_verify_toast_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.mails().size());

        server.markEmailVerified(server.member("0955666777").userId);
        // Once the server reports the address verified, an empty message -1 on the page's static
        // handler is followed by the notice going away.
        FragmentMyAccountInfo.messageHandler.sendEmptyMessage(-1);
        waitUntil("the notice to go", () -> !my.findViewById(R.id.layout_email_verify_info).isShown());
    }

    @Test
    public void aVerifyAnswerWithNoBodyStillLeadsToTheCodeStep() {
        VerifyMemberFragment verify = openVerify();
        // The verify request gets an empty body, yet phoneStep must still reach the code step.
        answerEmpty("/user/verify");
        phoneStep(verify, "0933444555");
    }

    @Test
    public void closingTheVerificationWhileTheCodeIsCheckedKeepsTheAppRunning() {
        // The dialog is closed while the request to this path is outstanding.
        closeWhileTheCodeIsChecked(openVerify(), "0933444555", "/user/verify/confirm");
    }
}
