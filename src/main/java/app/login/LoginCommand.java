/*
 * Runs one asynchronous login request and turns its outcome into calls on three abstract hooks
 * that a subclass supplies. login checks the network, calls onLoginStarted, builds a request with
 * the hashed password, device id and push token, and enqueues it. A successful response with a
 * body stores the user and session values both in AppConfig and in preferences, messages four
 * fragment handlers, then calls onLoginSuccess. HTTP errors and transport failures show an
 * ErrorDialog and call onLoginFailed, and every error dialog opened by one call shares the same
 * ActionCallback.
 */
package app.login;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import app.helper.ActionCallback;
import app.helper.ErrorDialog;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.HashUtil;
import app.helper.PrefsUtils;
import app.helper.ItemClickHandler;
import dialog.AlertDialogHelper;

import api.ApiClient;
import push.PushTokenManager;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import config.AppConfig;
import login.LoginResponse;
import request.LoginRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.course.CourseHomeFragment;
import app.course.CourseAllFragment;
import app.fragments.my.FragmentMyAccountInfo;
import app.fragments.my.AppointmentRecordFragment;

/**
 * Subclasses implement the three hooks. onLoginStarted runs synchronously inside login; the other
 * two run later from the Retrofit callback.
 */
public abstract class LoginCommand {
    /**
     * Used for the network check, the device id, preference writes, the toast and the error
     * dialogs. It is held for the whole lifetime of this object.
     */
    private Context context;

    public LoginCommand(Context context) {
        this.context = context;
    }

    public abstract void onLoginStarted();
    public abstract void onLoginFailed();
    public abstract void onLoginSuccess();

    //登入
    public void login(final String account, final String password, final boolean rememberPwd) {
        //尚未連接網路
        if (!NetworkUtils.checkNetwork(context, 0)) return;
        // When the network check fails, login returns before this line, so no hook fires at all.
        // Callers should not wait for onLoginFailed in that case.
        onLoginStarted();

        // ApiClient.init is called on every login, before ApiClient.retrofit is read on the next
        // line.
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);

        String TAG = "Login_Command";
        String APINAME = "LoginAPI";
        ApiClient.logRequest(TAG, APINAME);

        // The device's ANDROID_ID and the current push token go into the request with fixed client
        // info: the literal app version string, the platform name, the OS release and the device
        // model.
        String _android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String _fcm = PushTokenManager.getInstance().getToken();
        // Only the hashed password is sent. The password as typed stays in this method for the
        // preference write after success.
        LoginRequest loginRequest = new LoginRequest(account, HashUtil.hash(password), _android_id, _fcm, "3.4.2", "android", Build.VERSION.RELEASE, Build.MODEL);

        // The call is keyed by AppConfig.brandId. enqueue returns at once, and the callbacks below
        // run when the server answers or the transport fails.
        Call<LoginResponse> call = api.Login(AppConfig.brandId, loginRequest);
        call.enqueue(new Callback<LoginResponse>() {
            // This callback is shared by every ErrorDialog this call opens. onAction casts its
            // arguments to AlertDialogHelper and TextView, so the dialog must pass those types. It
            // hands the view's two tags to ItemClickHandler and calls onLoginSuccess when
            // AppConfig.needLogin is set.
            private ActionCallback actionCallback = new ActionCallback() {
                @Override
                public void onCancel() { }

                @Override
                public void onAction(Object _owener, Object _view) {
                    AlertDialogHelper owner = (AlertDialogHelper) _owener;
                    TextView view = (TextView) _view;
                    new ItemClickHandler(context, owner, view.getTag(R.id.tag_first), view.getTag(R.id.tag_second));
                    if (AppConfig.needLogin) onLoginSuccess();
                }
            };

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                //該段落視同成功
                if (response.isSuccessful()) {
                    String message = "";
                    // In this branch the text is only logged, and neither onLoginSuccess nor
                    // onLoginFailed is called.
                    if (response.errorBody() != null) {
                        //response success, but errorBody not null, means body is not Object, is String.
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logResponse(TAG, "Response", APINAME, response.raw().request().url().toString(), String.valueOf(response.code()), message);
                        Logger.log(TAG, message);
                    } else {
                        //response success, and real body is Object.
                        if (response.body() != null) {
                            //transfer body to json to print.
                            try {
                                // The parsed body is serialised back to JSON only for the log
                                // line. If that fails, message stays empty and the login still
                                // proceeds.
                                Gson gs = new Gson();
                                message = gs.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse(TAG, "Response", APINAME, response.raw().request().url().toString(), String.valueOf(response.code()), message);

                        Analytics.getInstance().getTracker().track(AnalyticsEvent.Login_StartNow_OK);
                        // AppConfig is written before the handlers below are messaged, so anything
                        // they read sees the new session.
                        AppConfig.userId = response.body().getUserId();
                        AppConfig.sessionId = response.body().getSessionId();
                        AppConfig.accessToken = response.body().getAccessToken();
                        AppConfig.refreshToken = response.body().getRefreshToken();
                        PrefsUtils.putPreference(context, "userId", response.body().getUserId(), "string");
                        PrefsUtils.putPreference(context, "sessionId", response.body().getSessionId(), "string");
                        // The account is saved under two keys, phone_number and member_account.
                        PrefsUtils.putPreference(context, "phone_number", account, "string");
                        PrefsUtils.putPreference(context, "member_account", account, "string");
                        // The password as typed is kept only when rememberPwd is true; otherwise
                        // an empty string overwrites any earlier value. remember_pwd is stored as
                        // the text "true" or "false" with type "boolean".
                        PrefsUtils.putPreference(context, "member_password", rememberPwd ? password : "", "string");
                        PrefsUtils.putPreference(context, "remember_pwd", String.valueOf(rememberPwd), "boolean");

                        // Each fragment's static handler receives message -1. All four fields must
                        // already be set here, or the callback stops before the toast and
                        // onLoginSuccess.
                        CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
                        CourseAllFragment.messageHandler.sendEmptyMessage(-1);
                        FragmentMyAccountInfo.messageHandler.sendEmptyMessage(-1);
                        AppointmentRecordFragment.refreshHandler.sendEmptyMessage(-1);

                        Toast.makeText(context, context.getResources().getString(R.string.login_success_msg), Toast.LENGTH_SHORT).show();
                        onLoginSuccess();
                    }
                } else if (!response.isSuccessful()){
                    String message = "";

                    if (response.errorBody() != null) {
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logResponse(TAG, "Response", APINAME, response.raw().request().url().toString(), String.valueOf(response.code()), message);

                    //ErrorCode 400 401 403 異常流程
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ErrorDialog(context, actionCallback, true, response.isSuccessful(), message, 0);
                    } else {
                        new ErrorDialog(context, actionCallback, false, false, null, 0);
                    }

                    // onLoginFailed follows the dialog for every non-2xx status.
                    onLoginFailed();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                ApiClient.logResponse(TAG, "Response", APINAME, "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());

                // A SocketTimeoutException opens the dialog with last argument 2, and any other
                // failure with 1. Both cases then call onLoginFailed.
                if (t instanceof SocketTimeoutException) new ErrorDialog(context, actionCallback, false, false, null, 2);
                else new ErrorDialog(context, actionCallback, false, false, null, 1);

                onLoginFailed();
            }
        });
    }
}
