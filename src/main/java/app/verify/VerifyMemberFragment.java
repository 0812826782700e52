/*
 * Runs a three-step member verification as a step fragment: step 0 sends the phone number, step 1
 * checks the SMS code, and step 2 submits a password, each through its own Retrofit call. Each
 * successful call moves the base class on with setStep (0 to 1, 1 to 2); the password call instead
 * dismisses the fragment and hands the result to the registered VerifyStepCallback. Every request
 * reads its inputs from the base class getters (primary, secondary, tertiary values) rather than
 * from callback parameters. All three calls share the same shape: a network check, showLoading, an
 * enqueued call, logging, and an ApiErrorHandler for non-2xx responses and transport failures.
 * Closing at any step asks for confirmation first, and analytics events are tracked per step
 * throughout.
 */
package app.verify;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import app.course.dialog.DialogButton;
import app.course.dialog.WarnDialog;

import app.helper.NetworkUtils;
import app.helper.HashUtil;
import app.helper.Logger;

import app.step.StepFragment;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import login.VerifyPhoneResponse;
import phone.PhoneDialer;
import api.ApiClient;
import errors.ApiErrorHandler;
import config.AppConfig;
import request.VerifyCheckRequest;
import request.VerifyPasswdRequest;
import request.VerifyPhoneRequest;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyMemberFragment extends StepFragment {
    /**
     * Set from outside through setListener and may stay null, so every use is guarded by a null
     * check.
     */
    private VerifyStepCallback listener;

    @Override
    protected String getTitle() {
        return getString(R.string.step_verify_member_title);
    }

    /**
     * Records a per-step analytics event each time the base class asks for a subtitle. Only step 0
     * gets its own text; steps 1 and 2 fall through to the base subtitle after tracking.
     */
    @Override
    protected String getStepSubtitle(int step) {
        switch (step) {
            case 0:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep1);
                return getString(R.string.step_verify_member_phone_title);
            case 1:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep2);
                break;
            case 2:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep3);
                break;
        }
        return super.getStepSubtitle(step);
    }

    /**
     * Only step 0 has a custom hint; every other step uses the base class hint.
     */
    @Override
    protected String getStepHint(int step) {
        switch (step) {
            case 0:
                return getString(R.string.step_verify_member_phone_hint);
        }
        return super.getStepHint(step);
    }

    /**
     * Tracks which step the user was on when closing, then shows a confirmation dialog instead of
     * closing at once.
     */
    @Override
    public void onCancel() {
        switch (getCurrentStep()) {
            case 0:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep1_Close);
                break;
            case 1:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep2_Close);
                break;
            case 2:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep3_Close);
                break;
        }

        showCancelConfirmDialog();
    }

    /**
     * The smsCode argument is not used. isResend only decides which analytics event is sent, and
     * both paths resend the phone number read from getPrimaryValue().
     */
    @Override
    public void onSubmit(String smsCode, boolean isResend) {
        if (!isResend) {
            Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep1_NextBtn);
        } else {
            Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep2_ResendBtn);
        }
        submitVerifyPhone();
    }

    @Override
    public void onPasswordEntered(String password) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep3_OKBtn_Profile);
        submitVerifyPasswd();
    }

    /**
     * Step 1 handler: the code itself is read back through getSecondaryValue() inside
     * submitVerifyCheck, not taken from this parameter.
     */
    @Override
    public void onCodeEntered(String smsCode) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep2_NextBtn);
        submitVerifyCheck();
    }

    /**
     * Checks the phone number (primary value) together with the SMS code (secondary value); on
     * success it shows a toast and moves to step 2.
     */
    private void submitVerifyCheck(){
        // When the network check reports false, the method returns before showLoading, so no
        // spinner is left showing.
        if(NetworkUtils.checkNetwork(getContext(), 1)==false){
            return;
        }
        showLoading();

        // Prepares the shared ApiClient.retrofit instance before a service proxy is created from
        // it.
        ApiClient.init();
        API_command mDataService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("VerifyMemberDialogFragment", "VerifyCheckAPI");
        // The brand id from AppConfig goes in as a separate argument next to the request body.
        Call<Object> call = mDataService.VerifyCheck(AppConfig.brandId, new
                VerifyCheckRequest(getPrimaryValue(), getSecondaryValue()));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Retrofit delivers this callback after the request completes; by then the
                // fragment may be detached, and getContext() or getString() would have no host to
                // use.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // In this branch only the raw error text is logged; the step does not change
                    // and no error handler runs.
                    if (response.errorBody() != null) {
                        String errorResult = "";
                        try {
                            errorResult = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("VerifyMemberDialogFragment", "Response", "VerifyCheckAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorResult);
                        Logger.log("VerifyMemberDialogFragment", errorResult);
                    } else if (response.errorBody() == null) {
                        String result = "";
                        // The body is turned back into JSON only for logging. A serialization
                        // error leaves result as an empty string and does not stop the step
                        // change.
                        if(response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                result = gson.toJson(response.body());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("VerifyMemberDialogFragment", "Response", "VerifyCheckAPI", response.raw().request().url().toString(), String.valueOf(response.code()), result);

                        Toast.makeText(getContext(), getString(R.string.step_verify_success), Toast.LENGTH_SHORT).show();
                        // Moves the base class to the password step, which will call
                        // onPasswordEntered.
                        setStep(2);
                    }
                } else {
                    // Non-2xx responses go to ApiErrorHandler. Its onAction is left empty here, so
                    // any action it reports is ignored for this call.
                    if (!response.isSuccessful()) {
                        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getActivity()) {
                            @Override
                            public void onAction(String action, String extra) {

                            }
                        };
                        errorHandler.handleResponse(response, "VerifyCheckAPI");
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("VerifyMemberDialogFragment", "Response", "VerifyCheckAPI", "", "", t.getMessage());
                Logger.log("VerifyMemberDialogFragment", "onFailure " + t.getMessage());
                ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getActivity()) {
                    @Override
                    public void onAction(String action, String extra) {

                    }
                };
                // The HTTP method of the failed request is passed along with the throwable so the
                // handler can report it.
                errorHandler.handleFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * Final step: sends the phone number, the hashed password and the SMS code. On success the
     * verification flow ends.
     */
    private void submitVerifyPasswd(){
        if(NetworkUtils.checkNetwork(getContext(), 1)==false){
            return;
        }
        showLoading();
        ApiClient.init();
        API_command mDataService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("VerifyMemberDialogFragment", "VerifyPasswdAPI");
        // Only the hashed form of the tertiary value goes into the request; the argument order is
        // phone, hash, code.
        Call<Object> call = mDataService.VerifyPasswd(AppConfig.brandId, new
                VerifyPasswdRequest(getPrimaryValue(), HashUtil.hash(getTertiaryValue()), getSecondaryValue()));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // Unlike the other two calls, an error body in a successful response is passed
                    // to the error handler here instead of only being logged.
                    if (response.errorBody() != null) {
                        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getActivity()) {
                            @Override
                            public void onAction(String action, String extra) {

                            }
                        };
                        errorHandler.handleResponse(response, "VerifyPasswdAPI");
                    } else if (response.errorBody() == null) {

                        String result = "";
                        if(response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                result = gson.toJson(response.body());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("VerifyMemberDialogFragment", "Response", "VerifyPasswdAPI", response.raw().request().url().toString(), String.valueOf(response.code()), result);

                        // The fragment is dismissed before the toast and the listener call. The
                        // toast and listener still run afterwards in the same callback.
                        dismiss();
                        Toast.makeText(getContext(), getString(R.string.step_verify_member_success), Toast.LENGTH_SHORT).show();
                        // The listener receives the phone number and the unhashed tertiary value,
                        // not the hash that was sent to the server.
                        if (listener != null) {
                            listener.onSubmit(getPrimaryValue(), getTertiaryValue());
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getActivity()) {
                            @Override
                            public void onAction(String action, String extra) {

                            }
                        };
                        errorHandler.handleResponse(response, "VerifyPasswdAPI");
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("VerifyMemberDialogFragment", "Response", "VerifyPasswdAPI", "", "", t.getMessage());
                Logger.log("VerifyMemberDialogFragment", "onFailure " + t.getMessage());
                ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getActivity()) {
                    @Override
                    public void onAction(String action, String extra) {

                    }
                };
                errorHandler.handleFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * First step: asks the server to start verification for the phone number. On success it moves
     * to the code-entry step.
     */
    private void submitVerifyPhone(){
        if(NetworkUtils.checkNetwork(getContext(), 1)==false){
            return;
        }
        showLoading();
        ApiClient.init();
        API_command mDataService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("VerifyMemberDialogFragment", "VerifyPhoneAPI");
        // The response is typed as VerifyPhoneResponse, so status and message can be read from the
        // body below.
        Call<VerifyPhoneResponse> call = mDataService.VerifyPhone(AppConfig.brandId, new VerifyPhoneRequest(getPrimaryValue()));
        call.enqueue(new Callback<VerifyPhoneResponse>() {
            @Override
            public void onResponse(Call<VerifyPhoneResponse> call, Response<VerifyPhoneResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorResult = "";

                        try {
                            errorResult = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("VerifyMemberDialogFragment", "Response", "VerifyPhoneAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorResult);
                        Logger.log("VerifyMemberDialogFragment", errorResult);
                    } else if (response.errorBody() == null) {
                        String result = "";
                        if(response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                result = gson.toJson(response.body());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("VerifyMemberDialogFragment", "Response", "VerifyPhoneAPI", response.raw().request().url().toString(), String.valueOf(response.code()), result);

                        // These lines only log; the step moves to 1 whatever status or message the
                        // body carries.
                        Logger.log("VerifyMemberDialogFragment", "onResponse " + response.isSuccessful());
                        if (response.body() != null) {
                            Logger.log("VerifyMemberDialogFragment", response.body().getStatus());
                            Logger.log("VerifyMemberDialogFragment", response.body().getMessage());
                        }
                        // Step 1 waits for the SMS code, which then comes back through
                        // onCodeEntered.
                        setStep(1);
                    }
                } else {
                    if (!response.isSuccessful()) {
                        // Only this call reacts to handler actions. The action strings come from
                        // ApiErrorHandler, and unknown values fall through the switch and do
                        // nothing.
                        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getActivity()) {
                            @Override
                            public void onAction(String action, String extra) {
                                switch (action) {
                                    // Any GOTO dismisses the fragment; only an extra of
                                    // BACK_REGISTER also tells the listener to go back first.
                                    case "GOTO":
                                        if (extra.equals("BACK_REGISTER") && listener != null) {
                                            listener.onBackRequested();
                                        }
                                        VerifyMemberFragment.this.dismiss();
                                        break;
                                    // Dials the service number from AppConfig and leaves this
                                    // fragment open.
                                    case "CALL":
                                        PhoneDialer.getInstance().call(VerifyMemberFragment.this.getActivity(), AppConfig.servicePhone);
                                        break;
                                    // needLogin is set only when a listener exists; without one
                                    // the fragment just closes.
                                    case "DETAILS":
                                        VerifyMemberFragment.this.dismiss();
                                        if (listener != null) {
                                            AppConfig.needLogin = true;
                                            listener.onCancel();
                                        }
                                        break;
                                }
                            }
                        };
                        errorHandler.handleResponse(response, "VerifyPhoneAPI");
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<VerifyPhoneResponse> call, Throwable t) {
                if (getActivity() == null) return;

                ApiClient.logResponse("VerifyMemberDialogFragment", "Response", "VerifyPhoneAPI", "", "", t.getMessage());
                Logger.log("VerifyMemberDialogFragment", "onFailure " + t.getMessage());
                ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getActivity()) {
                    @Override
                    public void onAction(String action, String extra) {

                    }
                };
                errorHandler.handleFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * Call this before the user finishes step 2, or the success and cancel results have nowhere to
     * go.
     */
    public void setListener(VerifyStepCallback listener) {
        this.listener = listener;
    }

    /**
     * Builds a two-button warning dialog. Both buttons close the dialog and record the current
     * step, but only confirm ends the flow.
     */
    private void showCancelConfirmDialog() {
        final WarnDialog dialog = new WarnDialog();
        dialog.setMessage(getString(R.string.step_verify_member_dialog_subtitle));
        // The 0 passed to DialogButton has no meaning given here and is used the same way for both
        // buttons.
        DialogButton cancel = new DialogButton(
                getContext().getString(R.string.step_verify_member_dialog_cancel),
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        switch (getCurrentStep()) {
                            case 0:
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep1_CloseNo);
                                break;
                            case 1:
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep2_CloseNo);
                                break;
                            case 2:
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep3_CloseNo);
                                break;
                        }
                    }
                });
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a colour
        // string it can parse.
        cancel.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.setButton("CANCEL", cancel);
        // Confirm notifies the listener's onCancel before dismissing this fragment, so the
        // listener runs while the fragment is still attached.
        DialogButton confirm = new DialogButton(
                getContext().getString(R.string.step_verify_member_dialog_confirm),
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        switch (getCurrentStep()) {
                            case 0:
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep1_CloseYes);
                                break;
                            case 1:
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep2_CloseYes);
                                break;
                            case 2:
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep3_CloseYes);
                                break;
                        }
                        if (listener != null) {
                            listener.onCancel();
                        }
                        dismiss();
                    }
                });
        confirm.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.setButton("CONFIRM", confirm);
        // Shown through the child fragment manager, so the warning dialog belongs to this fragment
        // rather than to the activity.
        dialog.show(getChildFragmentManager(), "VerifyMemberDialogFragment");
    }
}
