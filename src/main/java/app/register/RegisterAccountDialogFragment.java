/*
 * Runs a three-step sign-up dialog on top of StepFragment, where step index 0 takes a phone
 * number, 1 a verification code and 2 a password. Each step's submit callback records an analytics
 * event and then starts one of three Retrofit calls: send the phone code, check the code, or set
 * the password. Every call checks the network, shows a loading indicator, logs the request and
 * reply, and hides the indicator again unless the fragment has lost its activity. A good reply
 * moves to the next step with setStep, or after the password step closes the dialog and reports to
 * the RegisterCallback. Closing at any step first asks for confirmation, and error replies go to
 * ApiErrorHandler, whose action codes can route the user elsewhere.
 */
package app.register;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import app.course.dialog.DialogButton;
import app.course.dialog.WarnDialog;
import app.step.StepFragment;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.HashUtil;
import app.helper.PrefsUtils;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import login.RegisterCheckResponse;
import login.RegisterPhoneResponse;
import phone.PhoneDialer;
import api.ApiClient;
import errors.ApiErrorHandler;
import config.AppConfig;
import request.MemberUpdateRequest;
import request.RegisterCheckRequest;
import request.RegisterPasswdRequest;
import request.RegisterPhoneRequest;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterAccountDialogFragment extends StepFragment {
    /**
     * Optional receiver of register info, cancel, back-to-verify and final submit events; it is
     * set through setListener and may stay null, so every use below checks it first.
     */
    private RegisterCallback listener;


    /**
     * Hands the view and title to the parent's showTertiary, then passes info on to the listener;
     * with no listener set, info goes nowhere.
     */
    public void bindStepView(View view, String title, MemberUpdateRequest info) {
        super.showTertiary(view,title);
        if (null != listener) {
            listener.onRegisterInfo(info);
        }
    }

    /**
     * The page shown at step index 2 is the password page, which matches the password subtitle and
     * SignUpStep3 events used for case 2 elsewhere in this class.
     */
    @Override
    protected Fragment createThirdStep() {
        return new PasswordRegisterStepFragment();
    }

    /**
     * Maps the 0-based step index to the matching Step1 to Step3 close event; any other index
     * records nothing, but the confirmation dialog is still shown.
     */
    @Override
    public void onCancel() {
        int step = getCurrentStep();
        switch (step) {
            case 0:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep1_Close);
                break;
            case 1:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep2_Close);
                break;
            case 2:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep3_Close);
                break;
        }
        showCancelDialog();
    }

    @Override
    public void onSubmit(String phone, boolean resend) {
        if (!resend) {
            Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep1_NextBtn);
        } else {
            Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep2_ResendBtn);
        }
        sendPhoneCode();
    }

    @Override
    public void onPasswordEntered(String value) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep3_OKBtn_Profile);
        submitPassword();
    }


    @Override
    public void onCodeEntered(String code) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep2_NextBtn);
        verifyCode();
    }

    /**
     * Records a step-view event each time a subtitle is asked for. Step 1 has no custom subtitle,
     * so after its event it falls through to the parent's value. Indexes outside 0 to 2 go
     * straight to the parent with no event.
     */
    @Override
    protected String getStepSubtitle(int step) {
        switch (step) {
            case 0:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep1);
                return getString(R.string.step_register_account_phone_title);
            case 1:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep2);
                break;
            case 2:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep3);
                return getString(R.string.step_register_account_password_title);

        }
        return super.getStepSubtitle(step);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.step_register_account_title);
    }

    /**
     * Can be called at any time; the callbacks below read the field when they fire, so a listener
     * set later still receives later events.
     */
    public void setListener(RegisterCallback listener) {
        this.listener = listener;
    }

    /**
     * Builds a two-button warning dialog. Cancel only closes the warning and logs a CloseNo event,
     * so the sign-up stays on its current step. Confirm logs CloseYes, tells the listener and then
     * closes this whole fragment.
     */
    private void showCancelDialog() {
        WarnDialog dialog = new WarnDialog();
        dialog.setMessage(getString(R.string.step_register_account_dialog_subtitle));
        DialogButton cancelButton = new DialogButton(getContext().getString(R.string.step_register_account_dialog_cancel),
                0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The step is read when the button is tapped, not when the dialog was built, so
                // the event matches the step showing at that moment.
                int step = getCurrentStep();
                switch (step) {
                    case 0:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep1_CloseNo);
                        break;
                    case 1:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep2_CloseNo);
                        break;
                    case 2:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep3_CloseNo);
                        break;
                }
            }
        });
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a colour
        // string it can parse.
        cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.setButton("CANCEL", cancelButton);
        DialogButton confirmButton = new DialogButton(getContext().getString(R.string.step_register_account_dialog_confirm),
                0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                int step = getCurrentStep();
                switch (step) {
                    case 0:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep1_CloseYes);
                        break;
                    case 1:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep2_CloseYes);
                        break;
                    case 2:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep3_CloseYes);
                        break;
                }

                // The listener is told before this fragment is dismissed, so its onCancel runs
                // while the dialog is still attached.
                if (null != listener) {
                    listener.onCancel();
                }
                RegisterAccountDialogFragment.this.dismiss();
            }
        });
        confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.setButton("CONFIRM", confirmButton);
        // Using the child fragment manager ties the warning dialog to this fragment's lifecycle.
        dialog.show(getChildFragmentManager(), "RegisterAccountDialogFragment");

    }

    /**
     * Asks the server to send a code to the phone in getPrimaryValue(). If the network check fails
     * it returns before showLoading, so no indicator is left on screen.
     */
    private void sendPhoneCode() {
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            return;
        }

        showLoading();

        // init runs before ApiClient.retrofit is used, so the service is always created from an
        // initialised client.
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        String tag = "RegisterPhoneAPI";
        ApiClient.logRequest("RegisterAccountDialogFragment", tag);
        api.RegisterPhone(AppConfig.brandId, new RegisterPhoneRequest(getPrimaryValue())).enqueue(new Callback<RegisterPhoneResponse>() {
            @Override
            public void onResponse(Call<RegisterPhoneResponse> call, Response<RegisterPhoneResponse> response) {
                // If the fragment is detached by the time the reply arrives, nothing else runs,
                // hideLoading included.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // A successful response that still carries an error body is only logged. The
                    // step does not change, so the user stays on the phone page.
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logResponse("RegisterAccountDialogFragment", "Response", tag, response.raw().request().url().toString(), String.valueOf(response.code()), error);

                        Logger.error("RegisterAccountDialogFragment", error);
                    } else if (response.errorBody() == null) {
                        String result = "";
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                // The body is turned back into JSON only to log it; a
                                // serialisation error leaves result empty and the flow goes on.
                                result = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("RegisterAccountDialogFragment", "Response", tag, response.raw().request().url().toString(), String.valueOf(response.code()), result);


                        Logger.error("RegisterAccountDialogFragment", "onResponse " + response.isSuccessful());
                        if (response.body() != null) {
                            Logger.error("RegisterAccountDialogFragment", response.body().getStatus());
                            Logger.error("RegisterAccountDialogFragment", response.body().getMessage());
                        }
                        // Moves to the code-entry step only after a successful reply with no error
                        // body.
                        setStep(1);
                    }
                } else if (!response.isSuccessful()) {
                    // Action codes from the handler: "GOTO" always closes this dialog, and only
                    // detail "BACK_VERIFY" also calls onBackToVerify. "DETAILS" closes the dialog
                    // and, only when a listener exists, sets AppConfig.needLogin before calling
                    // onCancel. "CALL" opens the dialer for AppConfig.servicePhone and leaves the
                    // dialog open. Any other code does nothing.
                    ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onAction(String code, String detail) {
                            switch (code) {
                                case "GOTO":
                                    if (detail.equals("BACK_VERIFY")) {
                                        if (null != listener) {
                                            listener.onBackToVerify();
                                        }

                                    }
                                    RegisterAccountDialogFragment.this.dismiss();

                                    break;
                                case "DETAILS":
                                    RegisterAccountDialogFragment.this.dismiss();
                                    if (null != listener) {
                                        AppConfig.needLogin = true;
                                        listener.onCancel();
                                    }
                                    break;
                                case "CALL":
                                    PhoneDialer.getInstance().showCallDialog(RegisterAccountDialogFragment.this.getFragmentManager(), AppConfig.servicePhone);
                                    break;
                            }
                        }
                    };
                    errorHandler.handleResponse(response, tag);
                }
                // Runs on both the success and error branches, so the indicator started in
                // sendPhoneCode is cleared either way.
                hideLoading();
            }

            @Override
            public void onFailure(Call<RegisterPhoneResponse> call, Throwable t) {
                // Handles transport failures such as no connection or a timeout. Only the message
                // is logged, since no URL or status code exists, and the HTTP method is passed to
                // the handler.
                if (getActivity() == null) return;
                ApiClient.logResponse("RegisterAccountDialogFragment", "Response", tag, "", "", t.getMessage());
                Logger.error("RegisterAccountDialogFragment", "onFailure " + t.getMessage());
                ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onAction(String code, String detail) {
                    }
                };
                errorHandler.handleFailure(call.request().method(), t);

                hideLoading();
            }
        });
    }

    /**
     * Checks the code the user entered (getSecondaryValue()) against the phone
     * (getPrimaryValue()). Success shows a toast, saves the phone and moves on to the password
     * step. Its error handler takes no actions, so it only reports the error.
     */
    private void verifyCode() {
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            return;
        }

        showLoading();

        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        String tag = "RegisterCheckAPI";
        ApiClient.logRequest("RegisterAccountDialogFragment", tag);
        api.RegisterCheck(AppConfig.brandId, new RegisterCheckRequest(getPrimaryValue(), getSecondaryValue())).enqueue(new Callback<RegisterCheckResponse>() {


            @Override
            public void onResponse(Call<RegisterCheckResponse> call, Response<RegisterCheckResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logResponse("RegisterAccountDialogFragment", "Response", tag, response.raw().request().url().toString(), String.valueOf(response.code()), error);

                        Logger.error("RegisterAccountDialogFragment", error);
                    } else if (response.errorBody() == null) {
                        String result = "";
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                result = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("RegisterAccountDialogFragment", "Response", tag, response.raw().request().url().toString(), String.valueOf(response.code()), result);


                        Toast.makeText(getContext(), getString(R.string.step_verify_success), Toast.LENGTH_SHORT).show();
                        // Saves the phone number returned by the server, not the typed one, under
                        // the "verify_phone" preference as a string.
                        PrefsUtils.putPreference(getContext(), "verify_phone", response.body().getPhone(), "string");
                        // Moves to step index 2, whose page comes from createThirdStep.
                        setStep(2);
                    }
                } else if (!response.isSuccessful()) {
                    ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onAction(String code, String detail) {

                        }
                    };
                    // Passes the same tag as the request log, so request and error entries can be
                    // matched.
                    errorHandler.handleResponse(response, "RegisterCheckAPI");

                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<RegisterCheckResponse> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("RegisterAccountDialogFragment", "Response", tag, "", "", t.getMessage());
                Logger.error("RegisterAccountDialogFragment", "onFailure " + t.getMessage());
                ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onAction(String code, String detail) {
                    }
                };
                errorHandler.handleFailure(call.request().method(), t);

                hideLoading();
            }
        });
    }

    /**
     * Sends the phone, a HashUtil hash of the password and the verification code. Only the hash
     * goes over the network. Because the reply is typed as Object, its body is used for nothing
     * but logging.
     */
    private void submitPassword() {
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            return;
        }

        showLoading();

        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        String tag = "RegisterPasswdAPI";
        ApiClient.logRequest("RegisterAccountDialogFragment", tag);
        api.RegisterPasswd(AppConfig.brandId, new RegisterPasswdRequest(getPrimaryValue(), HashUtil.hash(getTertiaryValue()), getSecondaryValue())).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // Unlike the phone and code steps, a successful reply carrying an error body
                    // is passed to ApiErrorHandler here instead of being logged only.
                    if (response.errorBody() != null) {
                        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                            @Override
                            public void onAction(String code, String detail) {

                            }
                        };
                        errorHandler.handleResponse(response, tag);

                    } else if (response.errorBody() == null) {
                        String result = "";
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                result = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("RegisterAccountDialogFragment", "Response", tag, response.raw().request().url().toString(), String.valueOf(response.code()), result);


                        // Closes the dialog first, then shows the success toast and reports to the
                        // listener.
                        dismiss();

                        Toast.makeText(getContext(), getString(R.string.step_register_account_success), Toast.LENGTH_SHORT).show();
                        if (null != listener) {
                            // The listener gets the phone and the unhashed password from
                            // getTertiaryValue(), not the hash that was sent.
                            listener.onSubmit(getPrimaryValue(), getTertiaryValue());
                        }
                    }
                } else if (!response.isSuccessful()) {
                    ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onAction(String code, String detail) {
                        }
                    };
                    errorHandler.handleResponse(response, tag);

                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (getActivity() == null) return;
                // No Logger line is written here, unlike the other two failure paths; the failure
                // reaches the log only through ApiClient.logResponse and the handler.
                ApiClient.logResponse("RegisterAccountDialogFragment", "Response", tag, "", "", t.getMessage());
                ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onAction(String code, String detail) {
                    }
                };
                errorHandler.handleFailure(call.request().method(), t);
                // Clears the loading indicator after the handler runs, matching the other failure
                // paths.
                hideLoading();
            }


        });
    }
}
