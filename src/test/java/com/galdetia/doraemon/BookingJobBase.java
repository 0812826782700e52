package com.galdetia.doraemon;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.List;

import app.login.LoginCommand;
import config.AppConfig;

/** Jobs 2-6: the app started and the seed member logged in through the app's own login command; a tall screen shows whole lists. */
@Config(qualifiers = "w411dp-h2400dp")
public abstract class BookingJobBase extends AppTestBase {

    protected MainActivity startAsMember() {
        startApp();
        new LoginCommand(activity) {
            @Override
            public void onLoginStarted() {
            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onLoginSuccess() {
            }
        }.login("0912345678", "yolo1234", false);
        waitUntil("the login", () -> AppConfig.sessionId != null);
        settle();
        return activity;
    }

    /** The added fragment of this class anywhere in the activity (child fragments and dialogs included). */
    protected <T extends Fragment> T find(Class<T> type) {
        ArrayDeque<Fragment> todo = new ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.poll();
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            if (f.isAdded()) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The texts a fragment shows (a dialog's window included). */
    protected List<String> shown(Fragment f) {
        View root = f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
        return texts(root);
    }

    /** Taps the row of a list whose texts contain the given text. */
    protected void tapRow(View list, String text) {
        android.view.ViewGroup group = (android.view.ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            if (texts(row).contains(text)) {
                if (list instanceof ListView) {
                    ((ListView) list).performItemClick(row, ((ListView) list).getPositionForView(row), 0);
                } else {
                    row.performClick();
                }
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The member pulls the list down. */
    protected void pullToRefresh(SwipeRefreshLayout layout) {
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
        settle();
    }
}
