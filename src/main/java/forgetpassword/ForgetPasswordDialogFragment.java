/*
 * Runs a three-step password reset inside a StepFragment dialog: at step 0 a value is sent to
 * request a code, at step 1 the code is checked, and at step 2 a new password is submitted. Each
 * input callback from StepFragment records an analytics event and then starts one Retrofit
 * request. A successful reply moves the dialog to the next step with setStep, or at the end closes
 * it and reports back through the listener. Closing at any step first asks for confirmation in a
 * WarnDialog and records which step it happened at.
 */
package forgetpassword;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.HashUtil;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import app.course.dialog.DialogButton;
import app.course.dialog.WarnDialog;

import phone.PhoneDialer;

import api.ApiClient;

import errors.ApiErrorHandler;

import app.step.InputCallback;
import app.step.StepFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import config.AppConfig;

import request.CheckCodeRequest;
import request.ForgetPasswordPasswdRequest;
import request.ForgetPasswordPhoneRequest;

import login.ForgetPasswordPhoneResponse;

import java.io.IOException;

public class ForgetPasswordDialogFragment extends StepFragment {
    /**
     * Receives the final result through onSubmit, or a cancellation through onCancel. It may be
     * null, and every use checks for that, so the flow also runs without a listener but reports
     * nothing back.
     */
    private InputCallback listener;

    /**
     * Checks the code entered at step 1 by sending getPrimaryValue and getSecondaryValue to the
     * check endpoint; only a successful reply with no error body advances to step 2.
     */
    private void verifyCode() {
        // With no network, the method returns before showLoading, so no loading indicator is left
        // showing.
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            return;
        }
        // showLoading is matched by hideLoading at the end of both callbacks; only the early
        // return for a detached fragment skips it.
        showLoading();
        // init runs on every request, before the static ApiClient.retrofit field is read to build
        // the API proxy.
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("ForgetPasswordDialogFragment", "ForgetPasswordCheckAPI");
        // enqueue is asynchronous, so both callbacks run later on Retrofit's callback thread,
        // possibly after the user has closed the dialog.
        api.ForgetPasswordCheck(AppConfig.brandId, new CheckCodeRequest(getPrimaryValue(), getSecondaryValue())).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Once the fragment is detached, getActivity is null and calls such as getString
                // would throw, so the callback does nothing, including hiding the loading
                // indicator.
                if (getActivity() == null) return;
                ApiClient.logResponse("ForgetPasswordDialogFragment", "Response", "ForgetPasswordCheckAPI", "", "", t.getMessage());
                Logger.log("ForgetPasswordDialogFragment", "onFailure " + t.getMessage());

                // The onAction override is empty, so any action the handler offers for a failed
                // call does nothing here beyond the handler's own behavior.
                new ApiErrorHandler(getContext(), getActivity()) {
                    @Override
                    public void onAction(String action, String message) {
                    }
                }.handleFailure(call.request().method(), t);
                hideLoading();
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (getActivity() == null) return;
                // The success branch splits on errorBody: when it is present, the reply is only
                // logged and the step does not change.
                if (response.isSuccessful()) {
                    String res = "";
                    if (response.errorBody() != null) {
                        try {
                            res = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("ForgetPasswordDialogFragment", "Response", "ForgetPasswordCheckAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);
                        Logger.log("ForgetPasswordDialogFragment", res);
                    } else {
                        if (response.errorBody() == null) {
                            if (response.body() != null) {
                                try {
                                    // The body is serialized only for the log line; if Gson
                                    // throws, res stays "" and the step still advances.
                                    res = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("ForgetPasswordDialogFragment", "Response", "ForgetPasswordCheckAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);

                            Toast.makeText(getContext(), getString(R.string.step_verify_success), Toast.LENGTH_SHORT).show();
                            // Step 1 becomes step 2, where the password input is shown; the code
                            // is not re-sent.
                            setStep(2);
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        // For a non-2xx reply, the handler gets the raw response plus the endpoint
                        // label used in the logs; its actions are ignored, as in onFailure.
                        new ApiErrorHandler(getContext(), getActivity()) {
                            @Override
                            public void onAction(String action, String message) {
                            }
                        }.handleResponse(response, "ForgetPasswordCheckAPI");
                    }
                }
                // Runs after every branch above, so the indicator is hidden whether or not the
                // step advanced.
                hideLoading();
            }
        });
    }

    /**
     * Final step: submits getPrimaryValue, the hashed getTertiaryValue and getSecondaryValue. On
     * success it closes the dialog and hands the result to the listener.
     */
    private void resetPassword() {
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            return;
        }
        showLoading();
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("ForgetPasswordDialogFragment", "ForgetPasswordPasswdAPI");
        // Only the tertiary value is passed through HashUtil.hash before sending; the other two go
        // in as entered.
        api.ForgetPasswordPasswd(AppConfig.brandId, new ForgetPasswordPasswdRequest(getPrimaryValue(), HashUtil.hash(getTertiaryValue()), getSecondaryValue())).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("ForgetPasswordDialogFragment", "Response", "ForgetPasswordPasswdAPI", "", "", t.getMessage());
                Logger.log("ForgetPasswordDialogFragment", "onFailure " + t.getMessage());

                new ApiErrorHandler(getContext(), getActivity()) {
                    @Override
                    public void onAction(String action, String message) {
                    }
                }.handleFailure(call.request().method(), t);
                hideLoading();
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    String res = "";
                    if (response.errorBody() != null) {
                        try {
                            res = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("ForgetPasswordDialogFragment", "Response", "ForgetPasswordPasswdAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);
                        Logger.log("ForgetPasswordDialogFragment", res);
                    } else {
                        if (response.errorBody() == null) {
                            if (response.body() != null) {
                                try {
                                    res = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("ForgetPasswordDialogFragment", "Response", "ForgetPasswordPasswdAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);

                            // The dialog is dismissed before the toast and the listener call, so
                            // the listener can react, for example by logging in, without this
                            // dialog in the way.
                            dismiss();
                            Toast.makeText(getContext(), getString(R.string.step_forget_password_success), Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                // The listener gets the unhashed tertiary value, not the hashed
                                // one sent to the server.
                                listener.onSubmit(getPrimaryValue(), getTertiaryValue());
                            }
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {

                        new ApiErrorHandler(getContext(), getActivity()) {
                            @Override
                            public void onAction(String action, String message) {
                            }
                        }.handleResponse(response, "ForgetPasswordPasswdAPI");

                    }
                }
                hideLoading();
            }
        });
    }

    /**
     * Step 0, and also the resend at step 1: sends getPrimaryValue to request a code. On success
     * it moves to step 1.
     */
    private void sendPhoneCode() {
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            return;
        }
        showLoading();
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("ForgetPasswordDialogFragment", "ForgetPasswordPhoneAPI");
        // Unlike the other two calls, this one has a typed response body, so getMessage and
        // getStatus can be logged.
        api.ForgetPasswordPhone(AppConfig.brandId, new ForgetPasswordPhoneRequest(getPrimaryValue())).enqueue(new Callback<ForgetPasswordPhoneResponse>() {
            @Override
            public void onFailure(Call<ForgetPasswordPhoneResponse> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("ForgetPasswordDialogFragment", "Response", "ForgetPasswordPhoneAPI", "", "", t.getMessage());
                Logger.log("ForgetPasswordDialogFragment", "onFailure " + t.getMessage());

                new ApiErrorHandler(getContext(), getActivity()) {
                    @Override
                    public void onAction(String action, String message) {
                    }
                }.handleFailure(call.request().method(), t);
                hideLoading();
            }

            @Override
            public void onResponse(Call<ForgetPasswordPhoneResponse> call, Response<ForgetPasswordPhoneResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    String res = "";
                    if (response.errorBody() != null) {
                        try {
                            res = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("ForgetPasswordDialogFragment", "Response", "ForgetPasswordPhoneAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);
                        Logger.log("ForgetPasswordDialogFragment", res);
                    } else {
                        if (response.errorBody() == null) {
                            if (response.body() != null) {
                                try {
                                    res = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("ForgetPasswordDialogFragment", "Response", "ForgetPasswordPhoneAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);

                            Logger.log("ForgetPasswordDialogFragment", "onResponse " + response.isSuccessful());
                            // The body is checked again because a successful reply can still have
                            // a null body, and the logging needs it.
                            if (response.body() != null) {
                                Logger.log("ForgetPasswordDialogFragment", response.body().getMessage());
                                Logger.log("ForgetPasswordDialogFragment", response.body().getStatus());
                            }
                            // On a resend the dialog is already at step 1, so this just keeps it
                            // there.
                            setStep(1);
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        new ApiErrorHandler(getContext(), getActivity()) {
                            @Override
                            public void onAction(String action, String message) {
                                // This is the only handler here that reacts to actions; any action
                                // other than DETAILS or CALL is ignored.
                                switch (action) {
                                    case "DETAILS":
                                        ForgetPasswordDialogFragment.this.dismiss();
                                        if (listener != null) {
                                            // needLogin is set only when a listener exists, right
                                            // before it is told the flow was cancelled.
                                            AppConfig.needLogin = true;
                                            listener.onCancel();
                                        }
                                        break;
                                    case "CALL":
                                        // CALL dials the configured service phone from the current
                                        // activity; the dialog stays open.
                                        PhoneDialer.getInstance().call(ForgetPasswordDialogFragment.this.getActivity(), AppConfig.servicePhone);
                                        break;
                                }
                            }
                        }.handleResponse(response, "ForgetPasswordPhoneAPI");
                    }
                }
                hideLoading();
            }
        });
    }

    @Override
    protected String getTitle() {
        return getString(R.string.step_forget_password_title);
    }

    /**
     * Fires a step analytics event every time a subtitle is asked for. Only step 0 gets its own
     * subtitle; steps 1 and 2 use the base class's subtitle, and other values record nothing.
     */
    @Override
    protected String getStepSubtitle(int step) {
        switch (step) {
            case 0:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1);
                return getString(R.string.step_forget_password_phone_title);
            case 1:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2);
                break;
            case 2:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3);
                break;
        }
        return super.getStepSubtitle(step);
    }

    /**
     * The code argument is not used; verifyCode reads the values from StepFragment through
     * getPrimaryValue and getSecondaryValue.
     */
    @Override
    public void onCodeEntered(String code) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_NextBtn);
        verifyCode();
    }

    /**
     * The password argument is not used; resetPassword reads getTertiaryValue itself.
     */
    @Override
    public void onPasswordEntered(String password) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3_OkBtn);
        resetPassword();
    }

    /**
     * isAgain only chooses the analytics event: false is the first send at step 0, true is a
     * resend at step 1. Both send the same request.
     */
    @Override
    public void onSubmit(String phone, boolean isAgain) {
        if (!isAgain) {
            Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1_NextBtn);
        } else {
            Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_ResendBtn);
        }
        sendPhoneCode();
    }

    /**
     * Builds the confirmation shown when the user tries to close. CANCEL only closes the warning,
     * while CONFIRM closes both dialogs and tells the listener.
     */
    private void showCancelDialog() {
        final WarnDialog dialog = new WarnDialog();
        dialog.setMessage(getString(R.string.step_forget_password_dialog_subtitle));

        DialogButton negativeButton = new DialogButton(getContext().getString(R.string.step_forget_password_dialog_cancel), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // getCurrentStep is read when the button is clicked, so the event matches the step
                // on screen at that moment.
                switch (getCurrentStep()) {
                    case 0:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1_CloseNo);
                        break;
                    case 1:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_CloseNo);
                        break;
                    case 2:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3_CloseNo);
                        break;
                }
            }
        });
        // Color.parseColor throws IllegalArgumentException if themeColor is not a color string it
        // can parse.
        negativeButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.setButton("CANCEL", negativeButton);

        // Confirm path: record the event, notify the listener, then dismiss this fragment.
        DialogButton positiveButton = new DialogButton(getContext().getString(R.string.default_text_determine), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (getCurrentStep()) {
                    case 0:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1_CloseYes);
                        break;
                    case 1:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_CloseYes);
                        break;
                    case 2:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3_CloseYes);
                        break;
                }
                // The listener is notified before dismiss(), while the fragment is still attached.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        positiveButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.setButton("CONFIRM", positiveButton);
        // The WarnDialog is shown with getFragmentManager, under this class's name as the tag.
        dialog.show(getFragmentManager(), "ForgetPasswordDialogFragment");

    }
    /**
     * This override does not close the dialog at once: it records a close event for the current
     * step and then asks for confirmation. The listener's onCancel is called only from the CONFIRM
     * button or the DETAILS action.
     */
    @Override
    public void onCancel() {
        switch (getCurrentStep()) {
            case 0:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1_Close);
                break;
            case 1:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_Close);
                break;
            case 2:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3_Close);
                break;
        }
        showCancelDialog();
    }

    /**
     * Call this before the dialog is shown, so results from any step reach the caller.
     */
    public void setListener(InputCallback listener) {
        this.listener = listener;
    }
}
