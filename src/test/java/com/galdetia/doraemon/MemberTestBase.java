package com.galdetia.doraemon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.yolofit.R;

import org.robolectric.shadows.ShadowDialog;

import app.login.LoginDialogFragment;
import app.signup.PhoneStepFragment;
import app.signup.VerifyStepFragment;
import app.step.StepFragment;
import config.AppConfig;

/** Helpers of the account job tests: the login, nested fragments, dialogs, typing and tapping. */
public abstract class MemberTestBase extends AppTestBase {

    /** Logs in as a member does: the My tab, the login dialog, phone and password; waits for the session. */
    protected void logIn(String phone, String password) {
        tapTab(MainActivity.TabType.MY);
        submitLogin(phone, password);
        waitUntil("the session of " + phone, () -> AppConfig.sessionId != null && find(LoginDialogFragment.class) == null);
    }

    /** Types phone and password into the login dialog on screen and taps its login button. */
    protected View submitLogin(String phone, String password) {
        View login = find(LoginDialogFragment.class).getView();
        type(login, R.id.edittext_account, phone);
        type(login, R.id.edittext_password, password);
        login.findViewById(R.id.btn_start_use).performClick();
        return login;
    }

    /** The phone step of a step dialog (register, verification, forgotten password), up to its code step. */
    protected void phoneStep(StepFragment steps, String phone) {
        View phoneStep = find(PhoneStepFragment.class).getView();
        type(phoneStep, R.id.editText_phone, phone);
        phoneStep.findViewById(R.id.btn_step_next).performClick();
        waitUntil("the code step", () -> steps.getCurrentStep() == 1);
    }

    /** The phone and SMS code steps of a step dialog, up to its password step. */
    protected void phoneAndCode(StepFragment steps, String phone) {
        phoneStep(steps, phone);
        enterCode(phone);
        waitUntil("the password step", () -> steps.getCurrentStep() == 2);
    }

    /** Types the SMS code sent to the phone into the code step and sends it. */
    protected void enterCode(String phone) {
        View codeStep = find(VerifyStepFragment.class).getView();
        type(codeStep, R.id.editText_verify, server.lastCode(phone));
        codeStep.findViewById(R.id.btn_step_next).performClick();
    }

    /** Closes a step dialog while the server checks its SMS code, then lets the check answer; the dialog stays closed. */
    protected void closeWhileTheCodeIsChecked(StepFragment steps, String phone, String checkPath) {
        phoneStep(steps, phone);
        java.util.concurrent.CountDownLatch check = hold(checkPath);
        enterCode(phone);
        closeWhileWaiting(steps.getView().findViewById(R.id.img_cancel), check);
        assertFalse(steps.isAdded());
    }

    /** Closes a dialog with its close button and the warning's confirm while its call is held, then lets the call answer. */
    protected void closeWhileWaiting(View closeButton, java.util.concurrent.CountDownLatch call) {
        closeButton.performClick();
        settle();
        View confirm = find(app.course.dialog.WarnDialog.class).getView().findViewWithTag("CONFIRM");
        while (!confirm.isClickable()) confirm = (View) confirm.getParent();
        confirm.performClick();
        settle();
        call.countDown();
        waitForTheCalls();
        settle();
    }

    protected void tapTab(MainActivity.TabType type) {
        activity.tabLayout.getTabAt(activity.tabIndex(type)).view.performClick();
        settle();
    }

    /** The shown fragment of this class anywhere in the activity (child fragments included), or null. */
    protected <T extends Fragment> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps the view showing this text (or its clickable parent). */
    protected static void tap(View root, String label) {
        View v = viewWithText(root, label);
        assertNotNull("a view showing " + label, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    protected static View viewWithText(View root, String label) {
        if (root instanceof TextView && root.isShown() && label.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = viewWithText(((ViewGroup) root).getChildAt(i), label);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The alert on screen (ErrorDialog, ApiErrorHandler), or null. */
    protected static Dialog alert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (d instanceof androidx.appcompat.app.AlertDialog || d instanceof android.app.AlertDialog)) return d;
        }
        return null;
    }

    /** Waits for an alert and returns its texts (title, message, buttons), then closes it. */
    protected java.util.List<String> alertTexts() {
        waitUntil("an alert", () -> alert() != null);
        Dialog d = alert();
        java.util.List<String> t = texts(d.getWindow().getDecorView());
        d.dismiss();
        return t;
    }
}
