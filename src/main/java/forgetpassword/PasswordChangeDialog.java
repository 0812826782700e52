/*
 * A full-screen dialog fragment lets the user change the account password. The save button is
 * enabled only while both fields hold at least eight characters. Tapping it hashes both entries
 * and sends them asynchronously with the brand id; on success it shows a toast, dismisses and
 * notifies the callback, and otherwise it shows an error dialog chosen by status code or failure
 * type. The close icon and the back key both run one cancel flow, which closes at once when both
 * fields are empty and asks for confirmation otherwise. The callback is set through setCallback,
 * is shared by the save and cancel paths, and may be null.
 */
package forgetpassword;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import api.ApiClient;
import api.model.ApiError;
import request.ChangePasswordRequest;

import dialog.AlertDialogHelper;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import config.AppConfig;

import app.course.dialog.DialogButton;
import app.course.dialog.WarnDialog;

import app.helper.ActionCallback;
import app.helper.DrawableFactory;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.HashUtil;
import app.helper.ViewStyler;

import app.step.InputCallback;

import dialog.BaseDialogFragment;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog for change password
 */

public class PasswordChangeDialog extends BaseDialogFragment {

    /**
     * Gets onSubmit(null, null) after a successful change and onCancel() when the dialog is closed
     * through the cancel flow. It stays null if setCallback was never called, and every use checks
     * for that.
     */
    private InputCallback callback;

    private ImageView cancelButton;
    private TextView   saveButton;
    private EditText   oldPasswordInput;
    private EditText   newPasswordInput;


    /**
     * One listener serves both the save text and the cancel image and picks the action by view id.
     * Any other id does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_passwd_save:
                    submitChange();
                    break;
                case R.id.img_cancel:
                    onCancelClicked(v);
                    break;
            }
        }
    };


    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on the key release, so one press of back runs the cancel flow once. The
            // press itself and all other keys return false and go on to normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                hideKeyboard();
                // simulate tapping the cancel button
                cancelButton.performClick();
                // Returning true consumes the release, so no other handler acts on it.
                return true;
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Both lengths are read from the fields rather than from charSequence, because this
            // watcher is shared by both inputs and only one of them changed. For example, an
            // 8-character old password and a 7-character new one keep save disabled, and one more
            // character in the new field enables it.
            if (oldPasswordInput.getText().toString().length()>=8 && newPasswordInput.getText().toString().length()>=8) {
                saveButton.setEnabled(true);
            }else {
                saveButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private ActionCallback dialogCallback = new ActionCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onAction(Object dialog, Object event) {
            // The cast assumes event is a TextView that carries both tags; any other object makes
            // the cast throw ClassCastException.
            new ItemClickHandler(getContext(), (AlertDialogHelper) dialog,
                    ((TextView) event).getTag(R.id.tag_first),
                    ((TextView) event).getTag(R.id.tag_second));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the analytics event each time the view is inflated, before any field is set up.
        Analytics.getInstance().getTracker().track(AnalyticsEvent.Login);
        return inflater.inflate(R.layout.dialog_fragment_change_password, container, false);
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    /**
     * call after onCreateView
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Parsed once and reused for tinting. Color.parseColor throws IllegalArgumentException if
        // the configured string is not a valid color.
        int btnColor      = Color.parseColor(AppConfig.themeColor);
        cancelButton   = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewStyler.setTint(cancelButton, btnColor);
        saveButton = view.findViewById(R.id.edit_passwd_save);
        saveButton.setOnClickListener(clickListener);
        // Builds the save text's color state list from the disabled-text color resource and the
        // theme color. Its look therefore follows the enabled state that the text watcher sets.
        saveButton.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_textView_disable),btnColor, btnColor, btnColor, btnColor));
        oldPasswordInput = view.findViewById(R.id.editText_old_password);
        oldPasswordInput.addTextChangedListener(textWatcher);
        // The same key listener is attached to both inputs and, below, to the root view, so back
        // reaches the cancel flow wherever focus is.
        oldPasswordInput.setOnKeyListener(keyListener);
        newPasswordInput = view.findViewById(R.id.editText_new_password);
        newPasswordInput.addTextChangedListener(textWatcher);
        newPasswordInput.setOnKeyListener(keyListener);



        // The root view must be focusable and focused so it receives back before either input has
        // taken focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(keyListener);
    }


    private void submitChange() {
        // Returns without sending anything when the network check fails, and save stays enabled.
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            return;
        }

        // Disabled so a second tap cannot send a duplicate request while this one is in flight. It
        // is re-enabled at the end of both onResponse and onFailure.
        saveButton.setEnabled(false);
        // Initialised before ApiClient.retrofit is used on the next lines.
        ApiClient.init();
        String s = AppConfig.brandId;

        API_command  api_command = ApiClient.retrofit.create(API_command.class);

        String tag = "ChangePasswordDialogFragment";
        String api = "ChangePasswordAPI";

        ApiClient.logRequest("ChangePasswordDialogFragment", "ChangePasswordAPI");
        // The request carries the HashUtil hashes of the two fields, not their text, and the brand
        // id is the first argument.
        Call<ApiError> call = api_command.ChangePassword(s, new ChangePasswordRequest(
                HashUtil.hash(oldPasswordInput.getText().toString()),
                HashUtil.hash(newPasswordInput.getText().toString())
        ));
        call.enqueue(new Callback<ApiError>() {
            @Override
            public void onResponse(Call<ApiError> call, Response<ApiError> response) {
                // The response can arrive after the fragment has been detached. getActivity() is
                // then null, and returning avoids using a missing context.
                if (getActivity() == null) return;
                saveButton.setTag(R.id.tag_click, null);
                String responseText = "";
                if (response.isSuccessful()) {
                    // A successful response that still has an error body is only logged. There is
                    // no toast and no dismiss, and save is re-enabled below.
                    if (response.errorBody() != null) {
                        try {
                            // The error body is read once into responseText. A read failure leaves
                            // the text empty.
                            responseText = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(tag, "Response", api, response.raw().request().url().toString(), String.valueOf(response.code()), responseText);
                        Logger.info(tag, responseText);
                    } else if (response.errorBody() == null) {
                        Logger.info(tag, String.valueOf(response.body()));
                        if (response.body() != null) {
                            try {
                                // The body is serialised with Gson only for the response log.
                                responseText = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse(tag, "Response", api,
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()), responseText);
                        //Analytics
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ChangePassword_Save);
                        Toast.makeText(getContext(), getString(R.string.fragment_my_edit_password_changed), Toast.LENGTH_SHORT).show();
                        // dismissAllowingStateLoss is used because the response may arrive after
                        // the host has saved its state.
                        dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onSubmit(null, null);
                        }
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            responseText = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(tag, "Response", api,
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()), responseText);
                    // For 400, 401 and 403 the server's text is passed to the error dialog. Any
                    // other failed status gets the generic dialog with type 1 and no text.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403){
                        new ErrorDialog(getContext(), dialogCallback, true, response.isSuccessful(), responseText, 0);
                    }else {
                        new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                    }
                }
                // Runs after every branch, including the success path that has already dismissed
                // the dialog.
                saveButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ApiError> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse(tag, "Response", api, "", "", t.getMessage());
                Logger.info(tag, "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {  //連線逾時
                    // A timeout gets error type 2. Every other transport failure gets type 1, the
                    // same type as an unexpected HTTP status.
                    new ErrorDialog(
                            PasswordChangeDialog.this.getContext(),
                            dialogCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(
                            PasswordChangeDialog.this.getContext(),
                            dialogCallback, false, false, null, 1);
                }
                saveButton.setEnabled(true);
            }
        });

    }


    private void onCancelClicked(View v) {
        // Disabled to block repeated taps. Only the empty-field path re-enables it here; the
        // confirmation path hands it to the WarnDialog.
        v.setEnabled(false);
        //Analytics
        Analytics.getInstance().getTracker().track(AnalyticsEvent.ChangePassword_Close);
        // When both fields are empty there is nothing to lose, so the dialog closes without a
        // prompt.
        if (TextUtils.isEmpty(oldPasswordInput.getText().toString()) &&
                TextUtils.isEmpty(newPasswordInput.getText().toString())) {
            v.setEnabled(true);
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            final WarnDialog warnDialog = new WarnDialog();
            warnDialog.selectView(v);
            warnDialog.setMessage(getString(R.string.fragment_my_dialog_context_03));
            DialogButton cancelButton = new DialogButton(getString(R.string.default_text_cancel));
            cancelButton .setTextColor(Color.parseColor(AppConfig.themeColor));
            warnDialog.setButton("CANCEL", cancelButton);
            // Only the confirm button gets a click listener here, and its listener clears both
            // fields before closing.
            DialogButton confirmButton = new DialogButton(getString(R.string.default_text_determine),
                    0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warnDialog.dismiss();
                    oldPasswordInput.setText("");
                    newPasswordInput.setText("");
                    dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
            warnDialog.setButton("CONFIRM", confirmButton);
            // Shown through the child fragment manager, so the warning is attached to this dialog
            // rather than to the activity.
            warnDialog.show(getChildFragmentManager(), "ChangePasswordDialogFragment");
        }
    }

    /**
     * Call this before the dialog is used. A null argument is allowed, and then both paths skip
     * the notification.
     */
    public void setCallback(InputCallback input) {
        callback = input;
    }

}
