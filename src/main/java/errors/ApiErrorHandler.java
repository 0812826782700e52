/*
 * Turns a failed Retrofit call into a dialog: handleResponse logs the HTTP error and reads the
 * server's error message, handleFailure picks a no-network or generic text from the thrown error,
 * and both go through showDialog. When no live Activity can be found behind the context, no dialog
 * appears and onAction is called at once with an empty code and the message text. Otherwise
 * onAction runs when the user taps a button.
 */
package errors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import api.ApiClient;
import retrofit2.Response;

/**
 * Turns a failed call into an error dialog; each button of the dialog reports its action
 * (ErrorResponse button androidAction, e.g. "GOTO", "DETAILS", "CALL", and its androidTargetView) to onAction.
 */
public abstract class ApiErrorHandler {

    private final Context context;

    public ApiErrorHandler(Context context, FragmentManager fragmentManager) {
        this.context = context;
    }

    public ApiErrorHandler(Context context, FragmentActivity activity) {
        // When an activity is given it replaces the context, so dialogs are raised on that
        // activity.
        this.context = activity != null ? activity : context;
    }

    public abstract void onAction(String code, String message);

    public void handleResponse(Response<?> response, String caller) {
        String body = "";
        if (response.errorBody() != null) {
            try {
                // The error body is read once here and kept as a string, since it is both logged
                // and parsed below.
                body = response.errorBody().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ApiClient.logResponse(caller, "Response", caller, response.raw().request().url().toString(), String.valueOf(response.code()), body);

        ErrorResponse error = null;
        try {
            error = new Gson().fromJson(body, ErrorResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unparsable body, or one without a message object, falls back to the generic
        // exception texts; parse exceptions are caught above, so they never escape this method.
        if (error == null || error.getMessage() == null) {
            showDialog(getString(R.string.custom_dialog_exception_title), getString(R.string.custom_dialog_exception_context), null);
        } else {
            showDialog(error.getMessage().getTitle(), error.getMessage().getContent(), error.getMessage().getButtons());
        }
    }

    public void handleFailure(String caller, Throwable t) {
        ApiClient.logResponse(caller, "Failure", caller, "", "", String.valueOf(t));
        // Any IOException except a timeout counts as no network, for example an
        // UnknownHostException; a SocketTimeoutException or any non-I/O error shows the generic
        // exception texts.
        if (t instanceof IOException && !(t instanceof SocketTimeoutException)) {
            showDialog(getString(R.string.custom_dialog_no_network_title), getString(R.string.custom_dialog_no_network_context), null);
        } else {
            showDialog(getString(R.string.custom_dialog_exception_title), getString(R.string.custom_dialog_exception_context), null);
        }
    }

    private String getString(int id) {
        // Without a context the texts are empty strings rather than a crash.
        return context != null ? context.getString(id) : "";
    }

    private void showDialog(String title, final String content, List<ErrorResponse.MessageBean.ButtonsBean> buttons) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            onAction("", content == null ? "" : content);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(false);
        if (buttons == null || buttons.isEmpty()) {
            builder.setPositiveButton(activity.getString(R.string.custom_dialog_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onAction("", content == null ? "" : content);
                }
            });
        } else {
            // At most three buttons are used, mapped in order to the dialog's positive, negative
            // and neutral slots; any later ones are dropped.
            for (int i = 0; i < buttons.size() && i < 3; i++) {
                final ErrorResponse.MessageBean.ButtonsBean button = buttons.get(i);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Android-specific action and target win when non-empty, otherwise the
                        // generic ones are used, and null becomes "" so onAction never receives
                        // null.
                        String action = !TextUtils.isEmpty(button.getAndroidAction()) ? button.getAndroidAction() : button.getAction();
                        String target = !TextUtils.isEmpty(button.getAndroidTargetView()) ? button.getAndroidTargetView() : button.getTargetView();
                        onAction(action == null ? "" : action, target == null ? "" : target);
                    }
                };
                if (i == 0) builder.setPositiveButton(button.getTitle(), listener);
                else if (i == 1) builder.setNegativeButton(button.getTitle(), listener);
                else builder.setNeutralButton(button.getTitle(), listener);
            }
        }
        builder.show();
    }

    private static Activity findActivity(Context context) {
        // Activity is itself a ContextWrapper, so the loop unwraps base contexts until it meets
        // one; a chain that ends in a plain Context returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
