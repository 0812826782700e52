/*
 * Runs both password flows through the UI against the stub server: a guest resets a forgotten
 * password through the reset dialog's phone, SMS code and password steps, and a logged-in member
 * changes the password from the member details. openForgotten and openPasswordChange bring each
 * dialog up; the tests type into its fields, check that the save or complete button is enabled
 * only for acceptable input, and let the server's answer decide the outcome. The later tests reuse
 * these openers to check answers with an empty body and closing a dialog while its call is still
 * pending.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.fragments.my.FragmentMyAccountInfo;
import app.login.LoginDialogFragment;
import app.member.edit.EditMemberInfoFragment;
import app.signup.PasswordStepFragment;
import app.signup.PhoneStepFragment;
import config.AppConfig;
import forgetpassword.ForgetPasswordDialogFragment;
import forgetpassword.PasswordChangeDialog;

/** A forgotten password is reset with the SMS code; a logged-in member changes the password. */
public class PasswordJobTest extends MemberTestBase {

    /** A guest opens the forgotten password from the login dialog. */
    private ForgetPasswordDialogFragment openForgotten() {
        // A guest on the My tab is shown the login dialog, whose forgot-password link opens the
        // reset dialog.
        startApp();
        tapTab(MainActivity.TabType.MY);
        find(LoginDialogFragment.class).getView().findViewById(R.id.txt_forgot_password).performClick();
        settle();
        return find(ForgetPasswordDialogFragment.class);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        ForgetPasswordDialogFragment forget = openForgotten();
        View phone = find(PhoneStepFragment.class).getView();
        // This phone has no account with a password on the stub server, so the next step is
        // refused with an alert and the dialog stays at step 0.
        type(phone, R.id.editText_phone, "0933444555");
        phone.findViewById(R.id.btn_step_next).performClick();
        assertTrue(alertTexts().contains("No account with a password uses this phone."));
        assertEquals(0, forget.getCurrentStep());
        // phoneAndCode takes a phone that has an account through the phone and code steps, leaving
        // the password step shown.
        phoneAndCode(forget, "0955666777");
        // the password step takes 8 characters or more and the privacy consent
        View password = find(PasswordStepFragment.class).getView();
        ((CheckBox) password.findViewById(R.id.chk_step_privacy)).setChecked(true);
        // "short12" has 7 characters, one short of 8, so completion stays disabled even with the
        // consent checked; "newdavid99" has 10 and enables it, and unchecking the consent disables
        // it again.
        type(password, R.id.edittext_password, "short12");
        assertFalse(password.findViewById(R.id.btn_step_complete).isEnabled());
        type(password, R.id.edittext_password, "newdavid99");
        assertTrue(password.findViewById(R.id.btn_step_complete).isEnabled());
        ((CheckBox) password.findViewById(R.id.chk_step_privacy)).setChecked(false);
        assertFalse(password.findViewById(R.id.btn_step_complete).isEnabled());
        ((CheckBox) password.findViewById(R.id.chk_step_privacy)).setChecked(true);
        password.findViewById(R.id.btn_step_complete).performClick();
        waitUntil("the reset dialog to close", () -> find(ForgetPasswordDialogFragment.class) == null);

        // After the reset the old password is refused, and the new one logs in as that phone's
        // member.
        submitLogin("0955666777", "david5678");
        assertTrue(alertTexts().contains("The password does not match this account."));
        logIn("0955666777", "newdavid99");
        assertEquals(server.member("0955666777").userId, AppConfig.userId);
    }

    /** The seed member logs in and opens the password change from the member details. */
    private View openPasswordChange() {
        // Logging in as the seed member lands on the My page, from which the member details and
        // then the password change are opened; callers must have started the app first.
        logIn("0912345678", "yolo1234");
        waitUntil("the My page", () -> find(FragmentMyAccountInfo.class) != null);
        find(FragmentMyAccountInfo.class).getView().findViewById(R.id.imgMyInfo).performClick();
        settle();
        find(EditMemberInfoFragment.class).getView().findViewById(R.id.btn_change_password).performClick();
        settle();
        return find(PasswordChangeDialog.class).getView();
    }

    @Test
    public void aChangedPasswordReplacesTheOldOneAndAWrongCurrentOneIsRefused() {
        startApp();
        View change = openPasswordChange();
        // A 5-character new password keeps save disabled; the 12-character one enables it, and the
        // server then refuses the wrong current password with two alert texts.
        type(change, R.id.editText_old_password, "yolo12345");
        type(change, R.id.editText_new_password, "short");
        assertFalse(change.findViewById(R.id.edit_passwd_save).isEnabled());
        type(change, R.id.editText_new_password, "amy-new-2024");
        assertTrue(change.findViewById(R.id.edit_passwd_save).isEnabled());
        change.findViewById(R.id.edit_passwd_save).performClick();
        assertTrue(alertTexts().containsAll(Arrays.asList("Wrong password", "The current password does not match.")));

        // With the right current password the change goes through and the app logs out: the
        // session id is cleared, the details page is gone and the login dialog shows, after which
        // only the new password logs in.
        type(change, R.id.editText_old_password, "yolo1234");
        change.findViewById(R.id.edit_passwd_save).performClick();
        waitUntil("the logout after the change", () -> AppConfig.sessionId == null && find(LoginDialogFragment.class) != null);
        assertNull(find(EditMemberInfoFragment.class));
        submitLogin("0912345678", "yolo1234");
        assertTrue(alertTexts().contains("The password does not match this account."));
        submitLogin("0912345678", "amy-new-2024");
        waitUntil("the session with the new password", () -> AppConfig.sessionId != null);
    }

    @Test
    public void answersWithNoBodyStillLeadToTheCodeStepAndCloseTheChange() {
        ForgetPasswordDialogFragment forget = openForgotten();
        // answerEmpty makes the stub answer this path with no body; the reset must still move on
        // to the code step, and the dialog is then dismissed so the change flow can be opened.
        answerEmpty("/user/forgetPassword");
        phoneStep(forget, "0955666777");
        forget.dismiss();
        settle();

        View change = openPasswordChange();
        // An empty answer to the change must still close the dialog and show the password-changed
        // toast.
        answerEmpty("/user/changePassword");
        type(change, R.id.editText_old_password, "yolo1234");
        type(change, R.id.editText_new_password, "amy-new-2024");
        change.findViewById(R.id.edit_passwd_save).performClick();
        waitUntil("the change dialog to close", () -> find(PasswordChangeDialog.class) == null);
        assertEquals(activity.getString(R.string.fragment_my_edit_password_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheResetOrTheChangeWhileItsCallIsOnItsWayKeepsTheAppRunning() {
        // closeWhileTheCodeIsChecked closes the reset dialog while the code confirmation call is
        // held.
        closeWhileTheCodeIsChecked(openForgotten(), "0912345678", "/user/forgetPassword/confirm");

        View change = openPasswordChange();
        PasswordChangeDialog dialog = find(PasswordChangeDialog.class);
        type(change, R.id.editText_old_password, "yolo1234");
        type(change, R.id.editText_new_password, "amy-new-2024");
        // The save call is held on this latch so the dialog can be closed while it is pending;
        // closeWhileWaiting gets the cancel button and the latch, and the dialog must no longer be
        // added afterwards.
        java.util.concurrent.CountDownLatch save = hold("/user/changePassword");
        change.findViewById(R.id.edit_passwd_save).performClick();
        settle();
        closeWhileWaiting(change.findViewById(R.id.img_cancel), save);
        assertFalse(dialog.isAdded());
    }
}
