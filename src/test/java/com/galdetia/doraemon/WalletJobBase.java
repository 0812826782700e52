package com.galdetia.doraemon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.List;

import app.login.LoginCommand;
import config.AppConfig;

/** Jobs 13-15 and 21: the app started and the seed member logged in through the app's own login command. */
public abstract class WalletJobBase extends AppTestBase {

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

    /** The fragment of this class anywhere in the activity (child fragments and dialogs included). */
    protected <T extends Fragment> T find(Class<T> type) {
        ArrayDeque<Fragment> todo = new ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.poll();
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            if (f.isAdded()) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The texts of a shown fragment (a dialog's window included). */
    protected List<String> shown(Fragment f) {
        View root = f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
        return texts(root);
    }

    /** Taps the row of a list whose texts contain the given text. */
    protected void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps a dialog button the way the app's dialogs take the tap: on the clickable row around the unclickable button. */
    protected void tapButton(View root, String label) {
        View found = findText(root, label);
        if (found == null) throw new AssertionError("no button " + label + " in " + texts(root));
        while (!found.isClickable()) found = (View) found.getParent();
        found.performClick();
        settle();
    }

    private static View findText(View root, String label) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
