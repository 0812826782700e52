package com.galdetia.doraemon;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.List;

import app.login.LoginCommand;
import config.AppConfig;

/** The app started and the seed member logged in through the app's own login command; a tall screen shows whole lists. */
@Config(qualifiers = "w411dp-h2400dp")
public abstract class BookingJobBase extends AppTestBase {

    /** The texts of the last dialog shown. */
    protected static List<String> dialogTexts() {
        return texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps a button (Dialog.BUTTON_POSITIVE, ...) of the last alert shown. */
    protected void tapDialogButton(int which) {
        // The app shows both platform and AppCompat alerts, so the cast follows the dialog's
        // class.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        settle();
    }

    /** The member pulls the list down. */
    protected void pullToRefresh(SwipeRefreshLayout layout) {
        // The listener is reachable only through this private field. Calling it directly skips the
        // pull gesture and its spinner.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
        settle();
    }
}
