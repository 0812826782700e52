package app.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;

import app.login.LoginDialogFragment;
import config.AppConfig;
import dialog.AlertDialogHelper;
import phone.PhoneDialer;

/**
 * Runs the action of a clicked AlertDialogHelper button (set by ErrorDialog from the server's ErrorResponse button):
 * the dialog closes; "CALL" calls the number in the target (else the service phone), "DETAILS" opens the member
 * details, "GOTO" with a web address opens it in the browser, "GOTO" BACK_VERIFY the login's member verification.
 * Screen-specific actions are handled by the callers.
 */
public class ItemClickHandler {
    private static final String TAG = "ItemClickHandler";

    /**
     * The dialog is dismissed first, even for unknown or empty actions.
     */
    public ItemClickHandler(Context context, AlertDialogHelper dialog, Object action, Object target) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // A null action or target becomes "", so a missing action falls through to default
        // silently.
        String name = action == null ? "" : action.toString();
        String value = target == null ? "" : target.toString();
        switch (name) {
            case "CALL":
                // The target must be an optional "+" followed by at least three digits, spaces or
                // hyphens, e.g. "02 1234-5678". Anything else, including "", dials
                // AppConfig.servicePhone.
                PhoneDialer.getInstance().call(context, value.matches("\\+?[0-9 -]{3,}") ? value : AppConfig.servicePhone);
                break;
            case "DETAILS": {
                MainActivity activity = findMainActivity(context);
                if (activity != null) {
                    activity.openMemberInfo();
                }
                break;
            }
            case "GOTO":
                // Only http and https addresses open a browser. Other schemes fall through to the
                // screen.
                if (value.startsWith("http://") || value.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                        // Starting an activity from a context outside an activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (findMainActivity(context) == null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.error(TAG, "no browser for " + value);
                    }
                } else if ("BACK_VERIFY".equals(value) && findMainActivity(context) != null) {
                    // the member verification, as the login dialog's own verify button opens it
                    for (Fragment f : findMainActivity(context).getSupportFragmentManager().getFragments()) {
                        // Clicks the verify button in every LoginDialogFragment that has a view.
                        // With none, nothing happens.
                        if (f instanceof LoginDialogFragment && f.getView() != null) f.getView().findViewById(R.id.btn_certification_member).performClick();
                    }
                } else {
                    Logger.info(TAG, "GOTO " + value + " is left to the screen");
                }
                break;
            default:
                if (!name.isEmpty()) {
                    Logger.info(TAG, "action " + name + " (" + value + ") is left to the screen");
                }
                break;
        }
    }

    private static MainActivity findMainActivity(Context context) {
        // Unwraps context wrappers the same way as ErrorDialog.findActivity. Returns null outside
        // MainActivity.
        while (context instanceof ContextWrapper) {
            if (context instanceof MainActivity) {
                return (MainActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
