package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.helper.ActionCallback;

/**
 * The app's alert: a title, a message and up to three buttons (labels in order; one label is the positive button,
 * with two the first is the negative and the second the positive one). A click closes the dialog and reports
 * onAction(this, button) to the callback; back cancels a dialog that has a callback and reports onCancel().
 * Callers may replace a button's click with their own listener through primaryButton / secondaryButton.
 */
public class AlertDialogHelper {
    /** button of the first label */
    public Button primaryButton;
    /** button of the second label */
    public Button secondaryButton;
    private AlertDialog dialog;

    /**
     * Each call builds a new dialog and replaces the one that dismiss() acts on.
     */
    public void show(Activity activity, final ActionCallback callback, String title, String message, List<String> buttonLabels) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(callback != null)
                .create();
        // One label becomes the positive button. Two or three become negative, positive, neutral
        // in that order, and labels after the third are dropped.
        int[] which = buttonLabels.size() == 1 ? new int[]{DialogInterface.BUTTON_POSITIVE}
                : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int i = 0; i < buttonLabels.size() && i < which.length; i++) {
            // Null listeners here; the real ones are set on the button views after show(), so a
            // click closes the dialog only through dismiss() below.
            dialog.setButton(which[i], buttonLabels.get(i), (DialogInterface.OnClickListener) null);
        }
        if (callback != null) {
            dialog.setOnCancelListener(d -> callback.onCancel());
        }
        // Must come before getButton, because the buttons exist only once the dialog is shown.
        dialog.show();

        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < buttonLabels.size() && i < which.length; i++) {
            final Button button = dialog.getButton(which[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed first, so the callback runs with this dialog already gone.
                    dismiss();
                    if (callback != null) {
                        callback.onAction(AlertDialogHelper.this, v);
                    }
                }
            });
            buttons.add(button);
        }
        // null when no labels were given.
        primaryButton = buttons.isEmpty() ? null : buttons.get(0);
        // with one label the second button is the dialog's hidden one, so callers may still set its listener
        secondaryButton = buttons.size() < 2 ? dialog.getButton(DialogInterface.BUTTON_NEGATIVE) : buttons.get(1);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
