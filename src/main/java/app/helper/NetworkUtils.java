/*
 * Checks whether the device has a connected active network and tells the user, and on the main
 * screen also asks the server whether a forced app upgrade is needed. checkNetwork stores the
 * given context in a static field. It then shows or hides a banner on MainActivity or pops up a
 * no-network dialog, depending on the mode. Only mode -1 with a connection starts checkVersion,
 * whose asynchronous callback reads that same static context to build the upgrade dialog, so
 * checkNetwork must set it first.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import dialog.AlertDialogHelper;
import response.VersionCheckResponse;
import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkUtils {
    /**
     * Shared by both methods and overwritten on each checkNetwork call; the dialogs cast it to
     * Activity, and modes 0 and -1 cast it to MainActivity.
     */
    private static Context context;
    /**
     * Reused for the no-network dialog and cleared before each use so labels do not pile up across
     * calls.
     */
    private static List<String> buttonLabels = new ArrayList<>();
    private static void checkVersion() {
        Call<VersionCheckResponse> call;
        // The client is initialised before its static retrofit instance builds the command
        // interface.
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("NetworkUtils","CheckVersionAPI");
        // Sends the brand id, the platform and a fixed app version string, from which the response
        // reports the force-update and new-version flags.
        call = apiCommand.CheckVersion(
                AppConfig.brandId,
                "android",
                "3.4.2"
        );
        // enqueue delivers onResponse or onFailure later, so checkVersion returns before any
        // dialog appears.
        call.enqueue(new Callback<VersionCheckResponse>() {
            @Override
            public void onResponse(Call<VersionCheckResponse> call, Response<VersionCheckResponse> response) {

                if (response.isSuccessful()) {
                    // 请求成功，处理响应数据
                    String errorR = "";

                    if (response.errorBody() != null) {

                        try {
                            errorR = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String errorResponseBody = errorR;

                        // 处理响应错误，例如解析错误信息
                        ApiClient.logResponse("NetworkUtils","Response","CheckVersionAPI",response.raw().request().url().toString(),String.valueOf(response.code()),errorResponseBody);
                        Logger.log("NetworkUtils",errorResponseBody);
                    } else if (response.errorBody() == null) {
                        // 响应成功且没有错误，处理响应数据
                        String msg = "";
                        if (response.body() != null) {
                            try {
                                // The body is turned back into JSON only for logging; a failure
                                // leaves msg empty and does not stop the upgrade check.
                                msg = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String responseBody = msg;

                        // 处理响应成功的情况
                        ApiClient.logResponse("NetworkUtils","Response","CheckVersionAPI",response.raw().request().url().toString(),String.valueOf(response.code()),responseBody);

                        // The dialog appears only when both flags are true; a forced update
                        // without a new version, or a new version that is not forced, shows
                        // nothing.
                        if (response.body() != null && response.body().isForceUpdate()) //强制更新返回->true : 不强制更新->false
                        {

                            if (response.body().hasNewVersion()) //APP有新版本返回->true : 沒有新版本返回->false
                            {
                                final AlertDialogHelper updateApp = new AlertDialogHelper();
                                ArrayList<String> labels = new ArrayList<String>();
                                labels.add(context.getResources().getString(R.string.upgrade_confirm));

                                String updateTitle = context.getResources().getString(R.string.upgrade_title);
                                String updateContent = context.getResources().getString(R.string.upgrade_context);

                                updateApp.show((Activity) context, null, updateTitle, updateContent, labels);

                                //建立按鈕的監聽
                                updateApp.primaryButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                                        try {
                                            // Tries the market scheme first; if no installed app
                                            // handles it, ActivityNotFoundException sends the user
                                            // to the store web page instead.
                                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        // Finishing the Activity after the store opens means the
                                        // user cannot close the upgrade prompt and carry on in
                                        // this screen.
                                        updateApp.dismiss();
                                        ((Activity)context).finish();
                                    }
                                });
                            } //有新版本
                        } //需強制更新

                    } //API沒有出錯
                } else {
                    if (!response.isSuccessful()) {
                        String errorBody = "";

                        if (response.errorBody() != null) {
                            try {
                                errorBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        String errorResponseBody = errorBody;

                        // 处理响应错误，例如解析错误信息
                        ApiClient.logResponse("NetworkUtils","Response","CheckVersionAPI",response.raw().request().url().toString(),String.valueOf(response.code()),errorResponseBody);
                        Log.d("NetworkUtils", "unSuccessful: ");
                    }

                }
            }

            @Override
            public void onFailure(Call<VersionCheckResponse> call, Throwable t) {

                // No response exists on failure, so the URL and status code are logged as empty
                // strings next to the exception message.
                ApiClient.logResponse("NetworkUtils","Response","CheckVersionAPI","","",t.getMessage());
                Logger.log("NetworkUtils","onFailure "+ t.getMessage());


            }
        });
    }

    public static boolean checkNetwork(Context context_main, int Mode)
    {
        boolean NetworkState=false;
        context = context_main;

        // A null manager and a null or disconnected active network all count as offline;
        // NetworkState is true only for a connected active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // 判斷有無網路
            if (networkInfo != null && networkInfo.isConnected()) {
                // 有連線
                NetworkState=true;

            } else {
                // 無連線
                NetworkState= false;
            }
        }else{NetworkState= false;}

        // Modes 0 and -1 show the banner when offline and hide it when online; mode 1 reacts only
        // when offline; any other mode just returns the state.
        if (Mode==0 || Mode==-1)//Main Activity
        {
            ((MainActivity)context).toggleNoNetworkBanner(!NetworkState,context.getResources().getString(R.string.no_network_layout_msg));
        }
        else if(Mode==1)
        {
            if (!NetworkState) {
                //跳出沒有網路的提醒
                buttonLabels.clear();
                buttonLabels.add(context.getResources().getString(R.string.custom_dialog_confirm));
                final AlertDialogHelper dialog = new AlertDialogHelper();
                dialog.show((Activity)context, null, context.getResources().getString(R.string.custom_dialog_no_network_title), context.getResources().getString(R.string.custom_dialog_no_network_context), buttonLabels);


                //建立按鈕的監聽
                dialog.primaryButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                    // The confirm button only closes the dialog; the caller still gets false and
                    // decides what to do next.
                    dialog.dismiss();
                }
            });
            }
        }
        // Example: mode -1 while connected hides the banner and starts the version check, mode -1
        // offline shows the banner and skips it, and mode 0 never checks.
        if (NetworkState && Mode==-1 ) //Check Version每次開到Main Activity都需要check version
        {
            checkVersion();
        }
        return NetworkState;
    }
}
