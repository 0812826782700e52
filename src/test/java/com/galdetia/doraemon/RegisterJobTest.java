/*
 * Drives the account registration dialog end to end against the stub server. Each test opens it
 * from the My tab's login dialog, then walks the phone, SMS-code and password-form steps by typing
 * into views and clicking buttons. The server's state is read back afterwards to check what the
 * app sent: the stored member, its password hash, the last code sent to a phone and the outgoing
 * mails. Steps are followed through the dialog's getCurrentStep, where 1 is the code step and 2
 * the password form, as the waits show.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.login.LoginDialogFragment;
import app.register.PasswordRegisterStepFragment;
import app.register.RegisterAccountDialogFragment;
import app.register.RegisterCompleteDialogFragment;
import app.signup.PhoneStepFragment;
import app.signup.VerifyStepFragment;
import app.verify.VerifyMemberFragment;
import config.AppConfig;
import stubserver.StudioState;

/** Register an account from the login dialog: phone, SMS code, password and details, completion. */
public class RegisterJobTest extends MemberTestBase {

    /** The register dialog, opened as a member does: the My tab's login dialog, "create account". */
    private RegisterAccountDialogFragment openRegister() {
        // The create-account button is looked up in the login dialog that tapping the My tab
        // brings up, so the app start and the tab tap come first. Settling after the click lets
        // the register dialog appear before it is looked up.
        startApp();
        tapTab(MainActivity.TabType.MY);
        find(LoginDialogFragment.class).getView().findViewById(R.id.btn_create_account).performClick();
        settle();
        return find(RegisterAccountDialogFragment.class);
    }

    @Test
    public void aNewPhoneRegistersWithTheSmsCodeAndTheNewMemberIsLoggedIn() {
        // After phoneAndCode takes the dialog through the phone and code steps for this number,
        // the password form is the next page to look for.
        phoneAndCode(openRegister(), "0977888999");
        View password = find(PasswordRegisterStepFragment.class).getView();
        type(password, R.id.edittext_password, "evawu2024");
        type(password, R.id.editText_name, "Eva Wu");
        type(password, R.id.editText_email, "eva@example.com");
        ((CheckBox) password.findViewById(R.id.chk_step_privacy)).setChecked(true);
        // The privacy box is checked before this click; the second test shows the form stays put
        // without it.
        password.findViewById(R.id.btn_step_complete).performClick();
        waitUntil("the completion page", () -> find(RegisterCompleteDialogFragment.class) != null);
        View done = find(RegisterCompleteDialogFragment.class).getView();
        // The completion page repeats the e-mail typed on the form.
        assertEquals("eva@example.com", text(done, R.id.desc_email));
        done.findViewById(R.id.btn_step_complete).performClick();

        // Both effects of the completion button are awaited together: a session id in AppConfig,
        // and at least one mail in the stub server's outbox.
        waitUntil("the new member's session and the verification e-mail", () -> AppConfig.sessionId != null && !server.mails().isEmpty());
        StudioState.Member eva = server.member("0977888999");
        assertEquals(eva.userId, AppConfig.userId);
        // The stored hash must equal StudioState.sha256 of the typed password, so a password
        // altered on the way fails here.
        assertEquals(StudioState.sha256("evawu2024"), eva.passwordHash);
        assertEquals("Eva Wu", eva.name);
        assertEquals("eva@example.com", server.mails().get(0).to);
    }

    @Test
    public void aWrongCodeAndAnIncompleteFormGoNoFurther() {
        RegisterAccountDialogFragment register = openRegister();
        View phone = find(PhoneStepFragment.class).getView();
        // Next starts disabled while the phone field is empty.
        assertFalse(phone.findViewById(R.id.btn_step_next).isEnabled());
        type(phone, R.id.editText_phone, "0977888999");
        phone.findViewById(R.id.btn_step_next).performClick();
        waitUntil("the code step", () -> register.getCurrentStep() == 1);
        View code = find(VerifyStepFragment.class).getView();
        // Putting a 1 in front of the code the server last sent for this phone gives a code that
        // cannot match. The step must then show the mismatch alert and stay at step 1.
        type(code, R.id.editText_verify, "1" + server.lastCode("0977888999"));
        code.findViewById(R.id.btn_step_next).performClick();
        assertTrue(alertTexts().containsAll(Arrays.asList("Wrong code", "The verification code does not match.")));
        assertEquals(1, register.getCurrentStep());

        // The right code is typed into the same field; the step has not moved.
        type(code, R.id.editText_verify, server.lastCode("0977888999"));
        code.findViewById(R.id.btn_step_next).performClick();
        waitUntil("the password step", () -> register.getCurrentStep() == 2);
        // the form checks itself before it calls the server: a short password, no name, a bad e-mail, no privacy consent
        View form = find(PasswordRegisterStepFragment.class).getView();
        // The name is left empty and the e-mail has nothing after its dot-less domain, so all
        // three checks fail at once. The length error goes to a toast, while the name and e-mail
        // errors are written under their fields.
        type(form, R.id.edittext_password, "short");
        type(form, R.id.editText_email, "eva@example");
        form.findViewById(R.id.btn_step_complete).performClick();
        settle();
        assertEquals(activity.getString(R.string.message_input_error_length), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.message_input_error_empty), text(form, R.id.textView_name_error));
        assertEquals(activity.getString(R.string.message_input_error_input), text(form, R.id.textView_email_error));
        type(form, R.id.edittext_password, "evawu2024");
        type(form, R.id.editText_name, "Eva Wu");
        type(form, R.id.editText_email, "eva@example.com");
        // The fields are now valid but the privacy box is still unchecked. The box is marked
        // activated as the error cue, the step stays at 2, and no member for the phone exists on
        // the server.
        form.findViewById(R.id.btn_step_complete).performClick();
        settle();
        assertTrue(form.findViewById(R.id.chk_step_privacy).isActivated());
        assertEquals(2, register.getCurrentStep());
        assertNull(server.member("0977888999"));
    }

    @Test
    public void aPhoneOfAStudioMembershipIsSentToTheVerification() {
        openRegister();
        View phone = find(PhoneStepFragment.class).getView();
        // For this number the server answers with an alert saying Already a member, and no SMS
        // code is recorded for it.
        type(phone, R.id.editText_phone, "0933444555");
        phone.findViewById(R.id.btn_step_next).performClick();
        waitUntil("the server's answer", () -> alert() != null);
        assertTrue(texts(alert().getWindow().getDecorView()).contains("Already a member"));
        ((android.app.AlertDialog) alert()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the alert replaces the register dialog with the member verification screen.
        settle();
        assertNull(find(RegisterAccountDialogFragment.class));
        assertNotNull(find(VerifyMemberFragment.class));
        assertNull(server.lastCode("0933444555"));
    }

    @Test
    public void aRegisterAnswerWithNoBodyStillLeadsToTheCodeStep() {
        RegisterAccountDialogFragment register = openRegister();
        // answerEmpty is set before the phone step so the register call to /user is answered with
        // no body; the code step must still be reached.
        answerEmpty("/user");
        phoneStep(register, "0977888999");
    }

    @Test
    public void closingTheRegisterWhileTheCodeIsCheckedKeepsTheAppRunning() {
        // The dialog is closed while the /user/confirm call is pending, and the app must keep
        // running once that call answers.
        closeWhileTheCodeIsChecked(openRegister(), "0977888999", "/user/confirm");
    }
}
