package api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import config.AppConfig;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance behind every API_command call.
 * Base URL: the system property "yolofit.baseUrl", else http://127.0.0.1:8080/ ; setBaseUrl(url) changes it
 * (the next init() rebuilds). The member's session (AppConfig.sessionId, from the login) goes with each call
 * as "Authorization: Bearer <sessionId>".
 */
public class ApiClient {

    private static final String TAG = "ApiClient";

    /**
     * This is public and may be assigned directly. init() compares the normalized value with
     * builtFor and rebuilds when they differ.
     */
    public static String baseUrl = System.getProperty("yolofit.baseUrl", "http://127.0.0.1:8080/");
    public static Retrofit retrofit;
    /**
     * This is the normalized URL the current retrofit was built with. It lets init() return early
     * when nothing has changed.
     */
    private static String builtFor;

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        // Clearing retrofit makes the next init() rebuild, even for the same URL.
        retrofit = null;
    }

    public static synchronized void init() {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        if (retrofit != null && url.equals(builtFor)) return;

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The session is read on every request, so a login after init() takes
                        // effect without a rebuild. A null or empty session sends no Authorization
                        // header.
                        if (AppConfig.sessionId != null && !AppConfig.sessionId.isEmpty()) {
                            request = request.newBuilder()
                                    .header("Authorization", "Bearer " + AppConfig.sessionId)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // callbacks run on the main thread, where the screens update their views
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
        builtFor = url;
    }

    public static void logRequest(String caller, String api) {
        Log.d(TAG, caller + " -> " + api);
    }

    public static void logResponse(String caller, String direction, String api, String url, String httpCode, String body) {
        Log.d(TAG, caller + " <- " + direction + " " + api + " [" + httpCode + "] " + url + " " + body);
    }
}
