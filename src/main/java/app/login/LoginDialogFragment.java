/*
 * Shows a login form and drives the login, sign-up, member-verification and forgotten-password
 * flows from it. One shared click listener routes each button. The side dialogs either cancel, or
 * hand back a phone and birth value that are typed into the fields before the start button is
 * clicked programmatically, so these routes end in the same LoginCommand call. After a successful
 * login, any registration data saved by the sign-up dialog is sent as a member update, and when
 * the static pendingLogin flag is set a verification e-mail request follows it. LoginListener is
 * told when the dialog is dismissed and whether login succeeded.
 */
package app.login;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import dialog.BaseDialogFragment;
import app.helper.DrawableFactory;
import app.helper.HashUtil;
import app.helper.Logger;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import request.EmailVerifyRequest;
import request.MemberUpdateRequest;

import api.ApiClient;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import config.AppConfig;

import app.register.RegisterAccountDialogFragment;
import app.register.RegisterCallback;
import app.register.RegisterCompleteDialogFragment;

import app.verify.VerifyStepCallback;
import app.verify.VerifyMemberFragment;

import forgetpassword.ForgetPasswordDialogFragment;

import app.step.InputCallback;

import app.member.edit.ApiCallback;

public class LoginDialogFragment extends BaseDialogFragment {
    // Set when the verification e-mail has to be sent after the next successful member update
    private static boolean pendingLogin = false;

    //View元件
    private EditText accountEditText;
    private EditText passwordEditText;
    private CheckBox rememberPwdCheckBox;
    private TextView forgotPasswordText;
    private Button startUseButton;
    private Button createAccountButton;
    private TextView verifyMemberText;
    private FloatingActionButton cancelButton;

    /**
     * May stay null. Every use checks it, and the tab switch in the cancel callbacks happens only
     * when it is set.
     */
    private LoginListener listener;

    //輸入監聽
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs for edits in either field, including the setText calls in onStart and in the
            // callbacks. The start button is enabled only with an account of 8 or more characters
            // and a non-empty password. For example, the account "0912345" (7 chars) keeps it
            // disabled whatever the password is.
            if (accountEditText.getText().length() >= 8
                    && passwordEditText.getText().length() >= 1) {
                startUseButton.setEnabled(true);
            } else {
                startUseButton.setEnabled(false);
            }
        }
    };

    //點擊監聽
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // The three side dialogs are created once with this listener and reused on each click.
        // setListener replaces the previous callback every time.
        final ForgetPasswordDialogFragment forgetPasswordDialog = new ForgetPasswordDialogFragment();
        final VerifyMemberFragment verifyMemberDialog = new VerifyMemberFragment();
        final RegisterAccountDialogFragment registerDialog = new RegisterAccountDialogFragment();
        // Registration data handed over by the sign-up dialog. It is kept until a login succeeds,
        // then sent as a member update and cleared by any of the update's result callbacks.
        private MemberUpdateRequest memberRequest;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_forgot_password:{
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Login_ForgotPassword);
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1);
                    // onSubmit is empty, so this dialog never fills the form; only onCancel has an
                    // effect.
                    forgetPasswordDialog.setListener(new InputCallback() {
                        @Override
                        public void onSubmit(String _phone, String _birth) { }
                        @Override
                        public void onCancel() {
                            // Acts only while AppConfig.needLogin is set. It clears the flag and
                            // closes this dialog; when a listener exists it notifies it and calls
                            // navigateToTab(INTRODUCTION, 2). getActivity must return a
                            // MainActivity for the cast.
                            if (AppConfig.needLogin) {
                                AppConfig.needLogin = false;
                                dismiss();
                                if (listener != null) {
                                    listener.onDismiss();
                                    MainActivity m = (MainActivity) getActivity();
                                    m.navigateToTab(MainActivity.TabType.INTRODUCTION, 2);
                                }
                            }
                        }

                    });
                    forgetPasswordDialog.show(getFragmentManager(), "VerifyMemberDialogFragment");
                    break;
                }
                // Dismisses first, then notifies the listener. AppConfig.needLogin is left as it
                // is.
                case R.id.img_cancel:{
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Login_Close);
                    dismiss();
                    if (listener != null) listener.onDismiss();
                    break;
                }
                case R.id.btn_certification_member: {
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Login_Member);
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.LoginVerifyStep1);
                    verifyMemberDialog.setListener(new VerifyStepCallback() {
                        @Override
                        public void onSubmit(String _phone, String _birth) {
                            accountEditText.setText(_phone);
                            passwordEditText.setText(_birth);
                            startUseButton.performClick();
                        }

                        @Override
                        public void onBackRequested() {
                            // Going back opens the sign-up dialog by clicking its button; the
                            // sign-up dialog's onBackToVerify does the reverse.
                            createAccountButton.performClick();
                        }

                        @Override
                        public void onCancel() {
                            // Same needLogin handling as the forgot-password cancel.
                            if (AppConfig.needLogin) {
                                AppConfig.needLogin = false;
                                dismiss();
                                if (listener != null) {
                                    listener.onDismiss();
                                    MainActivity m = (MainActivity) getActivity();
                                    m.navigateToTab(MainActivity.TabType.INTRODUCTION, 2);
                                }
                            }
                        }
                    });
                    verifyMemberDialog.show(getFragmentManager(), "VerifyMemberDialogFragment");
                    break;
                }
                case R.id.btn_create_account:{
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Login_SignUp);
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.SignUpStep1);
                    registerDialog.setListener(new RegisterCallback() {
                        @Override
                        public void onSubmit(String _phone, String _birth) {
                            // The flag is read from preferences as a string. Boolean.valueOf gives
                            // true only for "true" in any letter case, so a missing value means no
                            // e-mail step.
                            if(Boolean.valueOf(PrefsUtils.getPreference(getContext(), "isIsEmailRequired", "string"))) {
                                // With the e-mail step, login waits until the completion dialog is
                                // dismissed; see showVerifyEmailDialog.
                                showVerifyEmailDialog(_phone, _birth);
                            }else{
                                // setInputsEnabled(true) locks the controls before the fields are
                                // filled and login starts.
                                setInputsEnabled(true);
                                accountEditText.setText(_phone);
                                passwordEditText.setText(_birth);
                                startUseButton.performClick();
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Same needLogin handling as the forgot-password cancel.
                            if (AppConfig.needLogin) {
                                AppConfig.needLogin = false;
                                dismiss();
                                if (listener != null) {
                                    listener.onDismiss();
                                    MainActivity m = (MainActivity) getActivity();
                                    m.navigateToTab(MainActivity.TabType.INTRODUCTION, 2);
                                }
                            }
                        }

                        @Override
                        public void onRegisterInfo(MemberUpdateRequest request_RegisterData) {
                            // Save RegisterData
                            memberRequest = request_RegisterData;
                        }

                        @Override
                        public void onBackToVerify() {
                            verifyMemberText.performClick();
                        }

                    });
                    registerDialog.show(getFragmentManager(), "RegisterAccountDialogFragment");
                    break;
                }
                // Controls stay locked for the whole request. onLoginFailed, or the delayed task
                // after success, unlocks them.
                case R.id.btn_start_use:{
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Login_StartNow);
                    setInputsEnabled(true);
                    // A new LoginCommand is made per click, and its hooks close over this
                    // fragment's views and fields.
                    LoginCommand loginCommand = new LoginCommand(getContext()) {
                        @Override
                        public void onLoginStarted() {

                        }

                        @Override
                        public void onLoginFailed() {
                            // Unlocks the controls and reports false to the listener, which leaves
                            // the dialog open for another try.
                            setInputsEnabled(false);
                            if (listener != null) listener.onStateChanged(false);
                        }

                        @Override
                        public void onLoginSuccess() {
                            // Registration data exists only after the sign-up dialog reported it.
                            // The update runs in the background and is not awaited before the
                            // dialog closes below.
                            if (memberRequest != null) {
                                ApiCallback apiCallback = new ApiCallback(getContext()) {
                                    @Override
                                    public void onSuccess(Object result) {
                                        memberRequest = null;
                                        // The e-mail goes out only after the member update
                                        // succeeds and only while pendingLogin is set.
                                        if (pendingLogin) {
                                            pendingLogin = false;
                                            sendVerifyEmail();
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        memberRequest = null;
                                    }

                                    @Override
                                    public void onComplete() {
                                        memberRequest = null;
                                    }
                                };
                                apiCallback.updateMemberInfo(memberRequest);
                            }
                            // The 200 ms delay is posted to a Handler bound to the current
                            // thread's Looper. When it runs, the controls unlock, the listener
                            // gets true and the dialog closes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setInputsEnabled(false);
                                    if (listener != null) listener.onStateChanged(true);
                                    dismiss();
                                }
                            }, 200);
                        }
                    };
                    // The checkbox state at click time decides whether the password is remembered.
                    loginCommand.login(accountEditText.getText().toString(), passwordEditText.getText().toString(), rememberPwdCheckBox.isChecked());
                    break;
                }
            }
        }
    };

    //勾選監聽
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only records an analytics event. The checked state is read when login starts and
            // restored in onStart.
            Analytics.getInstance().getTracker().track(AnalyticsEvent.Login_RememberMe);
        }
    };

    /**
     * Sends the e-mail verification request and only logs the outcome. Neither success nor failure
     * reaches the user or the login flow.
     */
    private void postEmailVerify(EmailVerifyRequest request) {
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);

        String TAG = "LoginDialogFragment";
        String APINAME = "emailVerifyAPI";
        ApiClient.logRequest(TAG, APINAME);

        Call<Object> call = api.sendEmailToVerify(AppConfig.brandId, request);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Whichever body form arrives, only its text is taken, and only for the log.
                if (response.isSuccessful()) {
                    String message = "";
                    if (response.errorBody() != null) {
                        //response success, but errorBody not null, means body is not Object, is String.
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Logger.log(TAG, message);
                    } else if (response.body() != null) {
                        //response success, and real body is Object.

                        //transfer body to json to print.
                        try {
                            Gson gs = new Gson();
                            message = gs.toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logResponse(TAG, "Response", APINAME, response.raw().request().url().toString(), String.valueOf(response.code()), message);
                } else if (!response.isSuccessful()) {
                    String message = "";

                    if (response.errorBody() != null) {
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logResponse(TAG, "Response", APINAME, response.raw().request().url().toString(), String.valueOf(response.code()), message);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logResponse(TAG, "Response", APINAME, "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Inverted flag: true disables every control and false enables them all. With false the start
     * button is enabled even when the fields fail the length rule in textWatcher.
     */
    private void setInputsEnabled(boolean enabled) {
        cancelButton.setEnabled(!enabled);
        forgotPasswordText.setEnabled(!enabled);
        verifyMemberText.setEnabled(!enabled);
        rememberPwdCheckBox.setEnabled(!enabled);
        accountEditText.setEnabled(!enabled);
        passwordEditText.setEnabled(!enabled);
        startUseButton.setEnabled(!enabled);
        createAccountButton.setEnabled(!enabled);
    }

    /**
     * Builds the request from the e-mail and phone saved in preferences under verify_email and
     * verify_phone.
     */
    private void sendVerifyEmail() {
        Logger.log("LoginDialogFragment", "Send Verify Email ~ ");
        String _email = PrefsUtils.getPreference(MainActivity.appContext, "verify_email", "string");
        String _phone = PrefsUtils.getPreference(MainActivity.appContext, "verify_phone", "string");
        String countryCode = "886"; //Taiwan, local number without its leading 0
        // The phone must have at least 10 characters. substring(1,10) drops the first character
        // and keeps the next nine. For example, "0912345678" gives "886" + "912345678" =
        // "886912345678".
        String phoneResult = countryCode + _phone.substring(1,10) ;

        // The signature joins brandId, the full number and the e-mail with underscores, as in
        // brandId_886912345678_email. Only its hash is sent, together with the number.
        String stringSignVerifyEmail = AppConfig.brandId + "_" + phoneResult + "_" + _email;
        String hashVerifyEmail = HashUtil.hash(stringSignVerifyEmail);
        postEmailVerify(new EmailVerifyRequest(hashVerifyEmail, phoneResult));
    }

    //==========================================================================================
    //Override Methods
    //==========================================================================================
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts. The checkbox is restored first because it decides
        // whether the saved account and password are filled in or both fields are cleared. The
        // setText calls fire textWatcher, so the start button state follows.
        rememberPwdCheckBox.setChecked(Boolean.valueOf(PrefsUtils.getPreference(getContext(), "remember_pwd", "boolean")));
        accountEditText.setText(rememberPwdCheckBox.isChecked() ? PrefsUtils.getPreference(getContext(), "member_account", "string") : "");
        passwordEditText.setText(rememberPwdCheckBox.isChecked() ? PrefsUtils.getPreference(getContext(), "member_password", "string") : "");
        // Sign-up is hidden when AppConfig.appCanRegister is false.
        createAccountButton.setVisibility(AppConfig.appCanRegister ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Color.parseColor throws IllegalArgumentException when themeColor is not a recognised
        // color string. This one color tints every control below.
        int color = Color.parseColor(AppConfig.themeColor);

        cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewStyler.setTint(cancelButton, color);

        accountEditText = view.findViewById(R.id.edittext_account);
        accountEditText.addTextChangedListener(textWatcher);

        passwordEditText = view.findViewById(R.id.edittext_password);
        passwordEditText.addTextChangedListener(textWatcher);

        rememberPwdCheckBox = view.findViewById(R.id.chk_remember_pwd);
        rememberPwdCheckBox.setOnCheckedChangeListener(checkedListener);
        // Checked and default states get the same color, so the box tint does not change with its
        // state.
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(rememberPwdCheckBox,
                new ColorStateList(
                        new int[][] {
                                new int[] {android.R.attr.state_checked},
                                new int[] {}
                        },
                        new int[] { color, color }));

        forgotPasswordText = view.findViewById(R.id.txt_forgot_password);
        forgotPasswordText.setOnClickListener(clickListener);
        forgotPasswordText.setTextColor(color);

        startUseButton = view.findViewById(R.id.btn_start_use);
        startUseButton.setOnClickListener(clickListener);

        startUseButton.setTextColor(DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));
        ViewStyler.setBackground(startUseButton, DrawableFactory.createFilledRoundedButton(
                10,
                color,
                getContext().getResources().getColor(R.color.color_disable_background)
        ));

        createAccountButton = view.findViewById(R.id.btn_create_account);
        createAccountButton.setOnClickListener(clickListener);

        createAccountButton.setTextColor(DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                color, color, color, color
        ));
        ViewStyler.setBackground(createAccountButton, DrawableFactory.createRoundedStrokeButton(
                10,
                2,
                color,
                getContext().getResources().getColor(R.color.color_disable_background)
        ));

        verifyMemberText = view.findViewById(R.id.btn_certification_member);
        verifyMemberText.setOnClickListener(clickListener);

        verifyMemberText.setTextColor(DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                color, color, color, color
        ));
        ViewStyler.setBackground(verifyMemberText, DrawableFactory.createRoundedStrokeButton(
                10,
                2,
                color,
                getContext().getResources().getColor(R.color.color_disable_background)
        ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tracked every time the view is inflated.
        Analytics.getInstance().getTracker().track(AnalyticsEvent.Login);
        return inflater.inflate(R.layout.dialog_fragment_login, container, false);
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
     * Set this before showing the dialog; without it, dismissal and login outcome go unreported.
     */
    public void setLoginListener(LoginListener l) {
        listener = l;
    }

    /**
     * Shows the registration-complete dialog and defers login until that dialog is dismissed by
     * any means. The dismiss listener then locks the controls, sets pendingLogin so the verify
     * e-mail follows the member update, fills the fields and clicks the start button.
     */
    public void showVerifyEmailDialog(final String account, final String password) {
        BaseDialogFragment registerDialog = new RegisterCompleteDialogFragment();
        registerDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setInputsEnabled(true);
                pendingLogin = true;
                accountEditText.setText(account);
                passwordEditText.setText(password);
                startUseButton.performClick();
            }
        });
        registerDialog.show(getFragmentManager(), "LoginDialogFragment");
    }
}
