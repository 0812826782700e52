/*
 * Covers logging in and out. From the My tab a wrong password alerts, and a right one with
 * "remember" ticked opens the My page. Logging out then ends the session and refills the login
 * with the remembered account. From the gift box, which needs a session, it covers three more
 * cases: an inactive membership leads to verification, an unreachable server shows the no-network
 * alert, and a good login lands on the gift box.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.bookfastpos.yolofit.R;

import org.junit.Test;


import api.ApiClient;
import app.course.dialog.WarnDialog;
import app.fragments.my.FragmentMyAccountInfo;
import app.helper.HashUtil;
import app.login.LoginDialogFragment;
import app.verify.VerifyMemberFragment;
import config.AppConfig;
import gift.GiftBoxFragment;

/** Log in from the My tab or a screen that needs a session; log out from the My page. */
public class LoginJobTest extends MemberTestBase {

    @Test
    public void myTabAsksForTheLoginAndARightPasswordOpensTheMyPage() {
        startApp();
        tapTab(MainActivity.TabType.MY);
        // The wrong password is refused with an alert. The login view returned is reused to tick
        // the remember box.
        View login = submitLogin("0912345678", "wrong-pass");
        assertTrue(alertTexts().contains("The password does not match this account."));
        ((CheckBox) login.findViewById(R.id.chk_remember_pwd)).setChecked(true);
        submitLogin("0912345678", "yolo1234");
        // The wait needs a session id, the My page and the member's name, so the login and the
        // page load must both have finished.
        waitUntil("the My page with the member's name", () -> AppConfig.sessionId != null
                && find(FragmentMyAccountInfo.class) != null && texts(find(FragmentMyAccountInfo.class).getView()).contains("Amy Chen"));
        assertEquals(MainActivity.TabType.MY, activity.currentTab);
        assertEquals(server.member("0912345678").userId, AppConfig.userId);

        // log out from the My page: the session ends, the login asks again with the remembered account
        find(FragmentMyAccountInfo.class).getView().findViewById(R.id.imgLogOut).performClick();
        settle();
        // The log-out asks for confirmation in a warning dialog, answered here with its confirm
        // text.
        tap(find(WarnDialog.class).getView(), activity.getString(R.string.default_text_determine));
        settle();
        assertNull(AppConfig.sessionId);
        login = find(LoginDialogFragment.class).getView();
        assertEquals("0912345678", text(login, R.id.edittext_account));
        assertEquals("yolo1234", text(login, R.id.edittext_password));
    }

    @Test
    public void aScreenThatNeedsASessionAsksForTheLoginAndRefusalsShowTheirReason() {
        // the login sends the SHA-256 of the password as lower-case hex
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtil.hash("abc"));
        startApp();
        // The gift box needs a session, so opening it as a guest brings up the login.
        activity.openGiftBox();
        settle();
        // This account is refused because its membership is not active, and the alert offers
        // verification.
        submitLogin("0933444555", "anything1");
        waitUntil("an alert", () -> alert() != null);
        assertTrue(texts(alert().getWindow().getDecorView()).contains("Membership not activated"));
        tap(alert().getWindow().getDecorView(), "Verify"); // opens the member verification
        settle();
        assertTrue(find(VerifyMemberFragment.class).isVisible());
        find(VerifyMemberFragment.class).dismiss();
        settle();
        // Dismissing the verification leaves the app with no session.
        assertNull(AppConfig.sessionId);

        // The client is pointed at a local address the test expects nothing to answer, so the
        // login fails with the no-network alert.
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        submitLogin("0955666777", "david5678");
        assertTrue(alertTexts().contains(activity.getString(R.string.custom_dialog_no_network_title)));
        // The real stub server address is restored before the successful login.
        ApiClient.setBaseUrl(server.baseUrl());
        submitLogin("0955666777", "david5678");
        // After the login the app goes on to the gift box the guest asked for.
        waitUntil("the gift box after the login", () -> AppConfig.sessionId != null && top() instanceof GiftBoxFragment);
        // not remembered: after the logout the login asks with empty fields
        activity.logout(false);
        tapTab(MainActivity.TabType.MY);
        View login = find(LoginDialogFragment.class).getView();
        // This login did not tick "remember", so the fields come back empty.
        assertEquals("", text(login, R.id.edittext_account));
        assertEquals("", text(login, R.id.edittext_password));
    }
}
