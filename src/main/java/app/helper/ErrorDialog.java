/*
 * Builds and shows an error dialog for a failed API call, all inside the constructor. It first
 * resolves the hosting Activity by unwrapping the context; when there is none, or it is already
 * finishing, it only logs. A parsed server message supplies the title, content and button labels;
 * otherwise string resources chosen by type fill them, and a single confirm label is added when no
 * buttons came. After AlertDialogHelper shows the dialog, the first two server buttons have their
 * action and target stored on the dialog's primary and secondary buttons.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.Button;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import dialog.AlertDialogHelper;

/**
 * Shows the error of an API call at once.
 * With an error body (hasErrorBody), its ErrorResponse message gives the title, content and buttons; each button carries
 * its androidAction in R.id.tag_first and its androidTargetView in R.id.tag_second for the callback (ItemClickHandler).
 * Without one (or when it can't be read), a standard message by type: 0 server error, 1 no connection, 2 timeout.
 */
public class ErrorDialog {
    private static final String TAG = "ErrorDialog";
    private static final int TYPE_SERVER = 0;
    private static final int TYPE_NETWORK = 1;
    private static final int TYPE_TIMEOUT = 2;

    public ErrorDialog(Context context, ActionCallback callback, boolean hasErrorBody, boolean isSuccessful, String errorBody, int type) {
        Activity activity = findActivity(context);
        // A dialog needs a live activity window, so without one the error is logged and dropped.
        if (activity == null || activity.isFinishing()) {
            Logger.error(TAG, "no activity to show the error (type " + type + "): " + errorBody);
            return;
        }
        // Parsing is skipped when the call has no error body, and a null message falls through to
        // the type-based texts below.
        ErrorResponse.MessageBean message = hasErrorBody ? readMessage(errorBody) : null;
        Logger.error(TAG, "successful=" + isSuccessful + " type=" + type + " body=" + errorBody);

        String title, content;
        List<String> labels = new ArrayList<>();
        List<ErrorResponse.MessageBean.ButtonsBean> buttons = new ArrayList<>();
        if (message != null) {
            title = message.getTitle();
            content = message.getContent();
            // Labels and beans are added in the same order, so label i and bean i describe the
            // same server button.
            if (message.getButtons() != null) {
                for (ErrorResponse.MessageBean.ButtonsBean button : message.getButtons()) {
                    labels.add(button.getTitle());
                    buttons.add(button);
                }
            }
        } else if (type == TYPE_NETWORK) {
            title = activity.getString(R.string.custom_dialog_no_network_title);
            content = activity.getString(R.string.custom_dialog_no_network_context);
        } else if (type == TYPE_TIMEOUT) {
            title = activity.getString(R.string.error_dialog_timeout_title);
            content = activity.getString(R.string.error_dialog_timeout_context);
        } else {
            title = activity.getString(R.string.custom_dialog_exception_title);
            content = activity.getString(R.string.custom_dialog_exception_context);
        }
        if (labels.isEmpty()) {
            labels.add(activity.getString(R.string.custom_dialog_confirm));
        }

        AlertDialogHelper dialog = new AlertDialogHelper();
        dialog.show(activity, callback, title, content, labels);
        // Tags are set after show, once the helper's buttons exist. Only the first two server
        // buttons get tags, and a missing bean or button view leaves the tags unset.
        setAction(dialog.primaryButton, buttons.size() > 0 ? buttons.get(0) : null);
        setAction(dialog.secondaryButton, buttons.size() > 1 ? buttons.get(1) : null);
    }

    private static void setAction(Button view, ErrorResponse.MessageBean.ButtonsBean button) {
        if (view == null || button == null) {
            return;
        }
        // The Android-specific action and target win when they are non-empty; otherwise the
        // generic ones are used.
        view.setTag(R.id.tag_first, !TextUtils.isEmpty(button.getAndroidAction()) ? button.getAndroidAction() : button.getAction());
        view.setTag(R.id.tag_second, !TextUtils.isEmpty(button.getAndroidTargetView()) ? button.getAndroidTargetView() : button.getTargetView());
    }

    private static ErrorResponse.MessageBean readMessage(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            // Gson throws unchecked exceptions on malformed JSON, so catching RuntimeException
            // turns any unreadable body into the fallback texts.
            ErrorResponse response = new Gson().fromJson(body, ErrorResponse.class);
            return response == null ? null : response.getMessage();
        } catch (RuntimeException e) {
            Logger.error(TAG, "unreadable error body: " + e.getMessage());
            return null;
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of base contexts until it finds an Activity; a context that is not a
        // ContextWrapper ends the loop and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
