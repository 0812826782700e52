/*
 * Offers a call through a confirm dialog and places it with ACTION_CALL when CALL_PHONE is held,
 * or ACTION_DIAL otherwise. It also runs the app's other permission requests through one shared
 * singleton. Before asking for CALL_PHONE, call() parks the number and the Activity in
 * pendingNumber and pendingContext. The result later handed to
 * CallbackRegistry.onRequestPermissionsResult finishes that call and clears both fields; any other
 * result is passed to every registered PermissionCallback. When request() need not ask the system,
 * it reports straight through the same dispatch. The pending fields are single slots, so a second
 * call() before the answer replaces the first number.
 */
package phone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.helper.Logger;
import dialog2.CallPhoneDialogFragment;
import permission.PermissionCallback;

/**
 * Offers to call a number (CallPhoneDialogFragment), places the call, and runs the app's runtime permission
 * requests; BaseActivity hands the results of request codes 1001-1004 to getCallbackRegistry().
 */
public class PhoneDialer {
    private static final String TAG = "PhoneDialer";
    /**
     * These codes are passed to ActivityCompat.requestPermissions, but CallbackRegistry routes
     * results by the permission name and pending state, not by these codes.
     */
    private static final int REQUEST_CALL_PHONE = 1001;
    private static final int REQUEST_PERMISSIONS = 1002;
    private static PhoneDialer instance;

    private final CallbackRegistry registry = new CallbackRegistry();
    /**
     * One-shot value: showCallDialog reads and clears it, so it applies only to the next dialog
     * shown.
     */
    private String dismissAction;
    /**
     * The number and Activity waiting on the CALL_PHONE answer; they are set together in call()
     * and cleared together in onRequestPermissionsResult.
     */
    private String pendingNumber;
    private Context pendingContext;

    public static synchronized PhoneDialer getInstance() {
        if (instance == null) {
            instance = new PhoneDialer();
        }
        return instance;
    }

    public CallbackRegistry getCallbackRegistry() {
        return registry;
    }

    /**
     * The next call dialog broadcasts this action when it closes.
     */
    public void setDismissAction(String action) {
        dismissAction = action;
    }

    /**
     * Asks whether to call the number; the dialog's confirm button calls call(Context, String).
     */
    public void showCallDialog(FragmentManager manager, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.error(TAG, "no phone number to call");
            return;
        }
        final CallPhoneDialogFragment dialog = new CallPhoneDialogFragment(phoneNumber);
        // The action is copied to a local and cleared before the dialog shows, so the listener
        // keeps it even if setDismissAction is called again for a later dialog.
        final String action = dismissAction;
        dismissAction = null;
        if (action != null) {
            dialog.setDismissListener(d -> {
                // The dialog's context is read only at dismiss time; if the dialog is already
                // detached, no broadcast is sent. setPackage limits the broadcast to this app.
                Context context = dialog.getContext();
                if (context != null) {
                    context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
                }
            });
        }
        dialog.show(manager, "CallPhoneDialogFragment");
    }

    /**
     * Calls the number at once with the CALL_PHONE permission (asked for first when missing);
     * without it, opens the dialer with the number.
     */
    public void call(Context context, String phoneNumber) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            dial(context, phoneNumber, Intent.ACTION_CALL);
            return;
        }
        // findActivity unwraps ContextWrappers to find an Activity. Without one there is nothing
        // to ask the permission from, so the number opens in the dialer, which needs no
        // permission.
        Activity activity = findActivity(context);
        if (activity == null) {
            dial(context, phoneNumber, Intent.ACTION_DIAL);
            return;
        }
        // Kept for onRequestPermissionsResult, which dials with ACTION_CALL on a grant and with
        // ACTION_DIAL on a denial.
        pendingNumber = phoneNumber;
        pendingContext = activity;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
    }

    /**
     * Asks for the permissions; the registered callbacks get the answer.
     */
    public void request(Context context, String... permissions) {
        // Starts true, so an empty permission list counts as granted. The &= keeps it true only if
        // every permission is already held; one granted and one missing gives false.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        Activity activity = findActivity(context);
        if (granted) {
            // Reported as a one-element result array through the same dispatch as a system answer,
            // so callbacks get onGranted or onDenied without any system dialog.
            registry.dispatch(new int[]{PackageManager.PERMISSION_GRANTED});
        } else if (activity == null) {
            registry.dispatch(new int[]{PackageManager.PERMISSION_DENIED});
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
        }
    }

    private void dial(Context context, String phoneNumber, String action) {
        // Both actions use a tel: URI. A context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        Intent intent = new Intent(action, Uri.parse("tel:" + phoneNumber));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.error(TAG, "cannot call " + phoneNumber + ": " + e.getMessage());
        }
    }

    private static Activity findActivity(Context context) {
        // Follows the getBaseContext chain until it meets an Activity, and returns null once the
        // context is no longer a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A non-static inner class, so it can read and clear the dialer's pending call fields and call
     * dial().
     */
    public class CallbackRegistry {
        private final List<PermissionCallback> callbacks = new ArrayList<>();

        public void register(PermissionCallback callback) {
            // A callback already present by equals is not added again, so each callback is called
            // once per result.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        public void unregister(PermissionCallback callback) {
            callbacks.remove(callback);
        }

        public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
            // A result counts as the CALL_PHONE answer only while a call is pending and the
            // permission list is empty or starts with CALL_PHONE; any other result goes to the
            // callbacks.
            if (pendingNumber != null && (permissions.length == 0 || Manifest.permission.CALL_PHONE.equals(permissions[0]))) {
                // no answer (empty results): the call is dropped
                if (grantResults.length > 0) {
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    dial(pendingContext, pendingNumber, granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                }
                pendingNumber = null;
                pendingContext = null;
                return;
            }
            dispatch(grantResults);
        }

        private void dispatch(int[] grantResults) {
            // Starts true only when there is at least one result, then requires every result to be
            // granted. For example, {} cancels, {GRANTED} grants and {GRANTED, DENIED} denies.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // Iterates over a copy, so a callback may register or unregister while the dispatch
            // runs.
            for (PermissionCallback callback : new ArrayList<>(callbacks)) {
                if (grantResults.length == 0) {
                    callback.onCancelled();
                } else if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        }
    }
}
