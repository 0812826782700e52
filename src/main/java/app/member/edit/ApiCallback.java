/*
 * Runs member-related API calls through Retrofit and reports their progress to a subclass through
 * lifecycle hooks. Each public method calls onStart, prepares ApiClient, creates the command
 * interface, logs the request and enqueues a ResultCallback that carries the API name and an
 * optional cache key. When a successful response arrives, the callback serialises the body to
 * JSON, logs it, caches it when a key was given and calls onSuccess. Failed responses and network
 * errors go to an ApiErrorHandler and then onFailure instead. onComplete runs after either path,
 * so each onStart is paired with one onComplete.
 */
package app.member.edit;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import api.ApiClient;
import app.helper.CacheStore;
import app.helper.Logger;
import config.AppConfig;
import errors.ApiErrorHandler;
import request.MemberUpdateRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Member API commands (form constraints, member information) with their lifecycle callbacks
 */
public abstract class ApiCallback {
    private static final String TAG = "ApiCallback";

    /**
     * Used both as the cache target and to build the error handlers.
     */
    private Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public void onStart() {
    }

    public abstract void onSuccess(Object data);

    public void onFailure() {
    }

    public void onComplete() {
    }

    //會員資料必填欄位
    public void fetchUserInfoConstraints() {
        onStart();
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "UserInfoConstrainsAPI");
        // Responses of this call are cached under UserInfoConstraints; the update and verify calls
        // pass no key, so their results are never cached.
        api.UserInfoConstrains(AppConfig.brandId).enqueue(new ResultCallback<>("UserInfoConstrainsAPI", "UserInfoConstraints"));
    }

    //取得會員資料
    public void fetchMemberInfo() {
        onStart();
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "GetMemberInformationAPI");
        api.GetMemberInformation(AppConfig.brandId, AppConfig.userId).enqueue(new ResultCallback<>("GetMemberInformationAPI", "infoMember"));
    }

    //設定會員資料
    public void updateMemberInfo(MemberUpdateRequest request) {
        onStart();
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "SetMemberInformationAPI");
        api.SetMemberInformation(AppConfig.brandId, AppConfig.userId, request).enqueue(new ResultCallback<>("SetMemberInformationAPI", null));
    }

    //檢查會員資料格式
    public void verifyMember(MemberUpdateRequest request) {
        onStart();
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "CheckUserInfoFormatAPI");
        api.CheckUserInfoFormat(AppConfig.brandId, request).enqueue(new ResultCallback<>("CheckUserInfoFormatAPI", null));
    }

    private ApiErrorHandler createErrorHandler() {
        // Only a FragmentActivity can supply a FragmentManager; any other context gets a handler
        // built with a null manager.
        FragmentManager manager = context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
        return new ApiErrorHandler(context, manager) {
            // Action codes reported by the handler are ignored by this class.
            @Override
            public void onAction(String code, String detail) {
            }
        };
    }

    private class ResultCallback<T> implements Callback<T> {
        private final String apiName;
        private final String cacheKey;

        ResultCallback(String apiName, String cacheKey) {
            this.apiName = apiName;
            this.cacheKey = cacheKey;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                String result = "";
                if (response.body() != null) {
                    try {
                        // If serialisation throws, result stays empty, and that empty string is
                        // what gets logged and cached.
                        result = new Gson().toJson(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ApiClient.logResponse(TAG, "Response", apiName, response.raw().request().url().toString(), String.valueOf(response.code()), result);

                // A null body is neither cached nor treated as a failure; onSuccess still receives
                // null.
                if (cacheKey != null && response.body() != null) {
                    CacheStore.put(context, cacheKey, result);
                }
                onSuccess(response.body());
            } else {
                createErrorHandler().handleResponse(response, apiName);
                // The qualifier is needed because this inner class's own onFailure(Call,
                // Throwable) hides the outer no-argument method of the same name.
                ApiCallback.this.onFailure();
            }
            onComplete();
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            ApiClient.logResponse(TAG, "Response", apiName, "", "", t.getMessage());
            Logger.log(TAG, "onFailure " + t.getMessage());
            // A network error has no Response, so the handler gets the request's HTTP method and
            // the throwable instead.
            createErrorHandler().handleFailure(call.request().method(), t);
            ApiCallback.this.onFailure();
            onComplete();
        }
    }
}
