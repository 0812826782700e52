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

/** The app started and the seed member logged in through the app's own login command. */
public abstract class WalletJobBase extends AppTestBase {

    /** Taps a dialog button the way the app's dialogs take the tap: on the clickable row around the unclickable button. */
    protected void tapButton(View root, String label) {
        // Searches depth first for the first TextView whose whole text equals the label.
        View found = findText(root, label);
        // The message lists every text under root, to show what was there.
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
