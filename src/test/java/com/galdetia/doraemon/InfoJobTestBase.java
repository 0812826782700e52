package com.galdetia.doraemon;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.login.LoginCommand;
import com.galdetia.doraemon.service.ibeacon.ScannerService;
import app.login.LoginDialogFragment;
import introduction.IntroductionFragment;

/** Steps shared by the messages, stores, teachers, course info, settings and push job tests. */
public abstract class InfoJobTestBase extends AppTestBase {

    /** Logs the seed member in through the login dialog the app shows. */
    protected void logInWithTheDialog() {
        // the dialog is found among all of the activity's fragments, since it is not a tab page
        View login = dialogFragment(LoginDialogFragment.class).getView();
        ((EditText) login.findViewById(R.id.edittext_account)).setText("0912345678");
        ((EditText) login.findViewById(R.id.edittext_password)).setText("yolo1234");
        login.findViewById(R.id.btn_start_use).performClick();
        waitUntil("the login dialog to close", () -> dialogFragment(LoginDialogFragment.class) == null);
    }

    /** A fragment shown by the activity (dialogs included) or null. */
    protected <T extends Fragment> T dialogFragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // a dialog being dismissed may still be listed; skipping it lets the wait for null end
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) return type.cast(f);
        }
        return null;
    }

    /** The member taps a tab of the bottom bar. */
    protected void tapTab(MainActivity.TabType type) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // the tab index comes from the activity, since the bar's tabs are not at fixed places
        tap(tabs.getTabAt(activity.tabIndex(type)).view);
    }

    /** The member opens a page of the Introduction tab (0 teachers, 1 courses, 2 stores) and waits for its list. */
    protected <T extends Fragment> T introductionPage(Class<T> type, int position) {
        tapTab(MainActivity.TabType.INTRODUCTION);
        // null is returned if no page of that type is among the child fragments
        tap(fragment(IntroductionFragment.class).getTabLayout().getTabAt(position).view);
        for (Fragment f : fragment(IntroductionFragment.class).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    protected void tap(View view) {
        view.performClick();
        settle();
    }

    /** The member pulls the list down (the refresh layout calls its listener). */
    protected void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // calls the listener as a pull would; it rests on the library's private field name and
        // throws if that changes, or if no listener is set
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    /** The member scrolls to the end of the list. */
    protected void scrollToEnd(RecyclerView list) {
        // needs a list of one item or more; with none the position is -1
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** The texts of the rows a recycler view shows, each row's texts joined. */
    protected static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // only rows laid out are read, so rows off screen are left out; a row with "Spin Class"
        // and "19:00" gives "Spin Class | 19:00"
        for (int i = 0; i < list.getChildCount(); i++) out.add(String.join(" | ", texts(list.getChildAt(i))));
        return out;
    }
}
