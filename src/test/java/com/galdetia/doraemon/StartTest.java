/*
 * Start-up tests run MainActivity against the test server. A normal start must end on five tabs,
 * with the home tab filled from the server's data. A version below the server's minimum must stop
 * at the logo, with an upgrade dialog that leads only to the store. With the server unreachable,
 * the tabs must still show, along with the app's error dialog.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.bookfastpos.yolofit.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.course.CourseHomeFragment;
import app.logo.LogoFragment;

/** The app opens on the logo screen, checks its version, loads theme and settings, then shows the tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void logoGivesWayToTheTabsAndTheHomeTabShowsTheServersData() {
        startApp();
        // The tab order is fixed, with the EMPTY slot in the middle between COURSE and MY, and the
        // start selects INDEX.
        assertEquals(Arrays.asList(MainActivity.TabType.INDEX, MainActivity.TabType.COURSE, MainActivity.TabType.EMPTY,
                MainActivity.TabType.MY, MainActivity.TabType.INTRODUCTION), activity.tabTypes);
        assertEquals(MainActivity.TabType.INDEX, activity.currentTab);
        CourseHomeFragment home = fragment(CourseHomeFragment.class);
        // The promotions and buttons come from server answers that arrive after the tab appears,
        // so the check waits for them instead of asserting right after the start.
        waitUntil("the home tab's promotions and buttons", () -> texts(home.getView()).containsAll(Arrays.asList("Morning Yoga", "10-class ticket", "Website", "Call us")));
    }

    @Test
    public void anOutdatedVersionIsSentToTheStoreAndNoTabsShow() {
        // The seed is changed under the state's lock before the activity exists, so the very first
        // version check already sees 4.0.0 as both the latest and the minimum version.
        synchronized (server.state()) {
            JsonObject android = server.state().seed.getAsJsonObject("app").getAsJsonObject("android");
            android.addProperty("latestVersion", "4.0.0");
            android.addProperty("minVersion", "4.0.0");
        }
        // The activity is built by hand here rather than through startApp, and the test waits only
        // for the dialog, not for any tab.
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button only = dialog.getButton(Dialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.upgrade_confirm), only.getText().toString());
        // A forced upgrade leaves a single button, since the negative one is hidden, so the test
        // follows the only way out of the dialog.
        assertEquals(android.view.View.GONE, dialog.getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
        only.performClick();
        settle();
        // The confirm click asks for the store page of this very package through a market: URI and
        // finishes the activity.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(activity.isFinishing());
        // Because the start never got past the version check, the logo stays on top and the tab
        // list is still empty.
        assertTrue(top() instanceof LogoFragment);
        assertTrue(activity.tabTypes.isEmpty());
    }

    @Test
    public void theFirstStartWithTheServerUnreachableShowsTheTabsAndTheErrorAnswer() {
        // The server is stopped before the start, so every request the app makes fails.
        server.stop();
        startApp();
        settle();
        assertEquals(MainActivity.TabType.INDEX, activity.currentTab);
        assertTrue(fragment(CourseHomeFragment.class).isResumed());
        // The dialog must show the app's own exception strings in order: title, content, then the
        // confirm button.
        assertEquals(Arrays.asList(activity.getString(R.string.custom_dialog_exception_title), activity.getString(R.string.custom_dialog_exception_context),
                activity.getString(R.string.custom_dialog_confirm)), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }
}
