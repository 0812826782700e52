package app.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import adapters.ShortcutAdapter;
import api.cover.CoverRemindResponse;
import api.model.UserProfile;
import app.banner.BannerAdapter;
import app.banner.BannerCardAdapter;
import app.beacon.BeaconRecord;
import app.beacon.StoreRecord;
import config.AppConfig;
import app.core.AppManager;
import app.course.dialog.DeductFailDialog;
import app.helper.CacheStore;
import app.helper.ErrorDialog;
import app.helper.Logger;
import app.helper.PrefsUtils;
import api.ApiClient;
import event.EventBus;
import keyboard.KeyboardHideFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Course home fragment: loads the home screen data, keeps the beacon data
// and dispatches the messages of the main handler.
public class CourseHomeFragment extends KeyboardHideFragment {

    public static String ACTION_ENTRY_COURSE_INFO = "newpos.starwars.actEntryCourseInfo";

    private ImageView backgroundImage;
    private LinearLayout actionBar;
    private ViewGroup bannerContainer;
    private TextView homeSubtitleView;
    private TextView entryInfoText;
    private ImageView iconView;
    private LinearLayout footerBar;
    private ImageView imgNewsRecv;
    private BannerAdapter bannerDotAdapter;
    private BroadcastReceiver beaconReceiver;
    private ArrayList<String> itemKeysTertiary = new ArrayList<>();
    private List<StoreRecord> beaconList = new ArrayList<>();
    private List<BeaconRecord> beaconRecords = new ArrayList<>();
    private ShortcutAdapter customShortcutAdapter;
    private Context context;

    @Override
    public void onStart() {
        super.onStart();
        registerActionReceiver();
        startTimer();
        DataObservable.getInstance().addObserver(dataObserver);
    }

    public void requestCoverRemind() {
        ApiClient.init();
        API_command mSpiceService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "CoverRemindAPI");
        Call<CoverRemindResponse> call = mSpiceService.CheckCoverRemind(AppConfig.apiKey, AppConfig.apiSecret);
        call.enqueue(new Callback<CoverRemindResponse>() {
            @Override
            public void onResponse(Call<CoverRemindResponse> call, Response<CoverRemindResponse> response) {
                if (response.isSuccessful()) {
                    String errorBodyString = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBodyString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CoverRemindAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorBodyString);
                        Logger.error("FragmentCourseHome", errorBodyString);
                    } else if (response.body() != null) {
                        String body = "";
                        try {
                            Gson gson = new Gson();
                            body = gson.toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CoverRemindAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        if (response.body().shouldShow()) {
                            DeductFailDialog dialog = new DeductFailDialog(response.body());
                            dialog.show(getFragmentManager(), DeductFailDialog.TAG);
                        }
                    }
                } else {
                    String errorBodyString = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBodyString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "CoverRemindAPI",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorBodyString);
                }
            }

            @Override
            public void onFailure(Call<CoverRemindResponse> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "CoverRemindAPI", "", "", t.getMessage());
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        stopBeaconScan();
    }

    public void requestMemberInformation() {
        ApiClient.init();
        API_command mSpiceService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "GetMemberInformationAPI");
        Call<UserProfile> call = mSpiceService.GetMemberInformation(AppConfig.apiKey, AppConfig.apiSecret);
        call.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                if (response.isSuccessful()) {
                    String errorBodyString = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBodyString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "GetMemberInformationAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorBodyString);
                        Logger.error("FragmentCourseHome", errorBodyString);
                    } else if (response.errorBody() == null) {
                        String body = "";
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                body = gson.toJson(response.body());
                                String mobileCarrier = response.body().getMobileCarrier();
                                if (AppConfig.isLoggedIn) {
                                    PrefsUtils.putPreference(CourseHomeFragment.this.getContext(), "userinfo_mobileCarrier", mobileCarrier, "string");
                                } else {
                                    PrefsUtils.putPreference(CourseHomeFragment.this.getContext(), "userinfo_mobileCarrier", "", "string");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "GetMemberInformationAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), body);
                    }
                } else if (!response.isSuccessful()) {
                    String errorBodyString = "";
                    if (response.errorBody() != null) {
                        try {
                            errorBodyString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "GetMemberInformationAPI",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorBodyString);

                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        ErrorDialog dialog = new ErrorDialog(context, callbackHandler, true, response.isSuccessful(), errorBodyString, 0);
                    } else {
                        ErrorDialog dialog = new ErrorDialog(context, callbackHandler, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "GetMemberInformationAPI", "", "", t.getMessage());
                Logger.error("FragmentCourseHome", "onFailure " + t.getMessage());
                ErrorDialog dialog = new ErrorDialog(context, callbackHandler, false, false, null, 0);
            }
        });
    }

    public void clearBeaconData() {

        if (beaconList.size() > 0) {
            beaconList.removeAll(beaconList);
        }
        if (beaconRecords.size() > 0) {
            beaconRecords.removeAll(beaconRecords);
        }

        Logger.info("FragmentCourseHome", "[iBC] clear Beacon Data");

    }

    public static Handler mainHandler;
    private TextView bodyTextView;
    private BannerCardAdapter bannerAdapter;
    private static Bitmap cachedBitmap;
    private TextView durationText;
    private TextView couponCountView;
    private TextView favoriteCountView;
    private TextView brandText;
    private ImageView imageBanner;
    public static boolean beaconReady;

    private int populationRefreshMillis = 180000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().init();
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001: {
                        refreshLogo();
                        break;
                    }
                    case 200: {
                        // Clear the new-message flag
                        PrefsUtils.putPreference(getContext(), "new_Message", "false", "boolean");
                        if (AppConfig.messageType == 1 || AppConfig.messageType == 2 || AppConfig.messageType == 3) {
                            imgNewsRecv.setVisibility(View.GONE);
                            if (iconView != null) {
                                iconView.setActivated(false);
                            }
                        } else {
                            if (iconView != null) {
                                iconView.setActivated(false);
                            }
                        }
                        break;
                    }
                    case 201: {
                        // Set the new-message flag
                        PrefsUtils.putPreference(getContext(), "new_Message", "true", "boolean");
                        if (AppConfig.messageType == 1 || AppConfig.messageType == 2 || AppConfig.messageType == 3) {
                            // Show the new-message badge
                            imgNewsRecv.setVisibility(View.VISIBLE);
                            if (iconView != null) {
                                iconView.setActivated(true);
                            }
                        } else {
                            if (iconView != null) {
                                iconView.setActivated(true);
                            }
                        }
                        break;
                    }
                    case 202: {
                        if (iconView != null) {
                            iconView.performClick();
                        }
                        break;
                    }
                    case 100: {
                        updatePnId();
                        break;
                    }
                    case 301: {
                        requestCoverRemind();
                        break;
                    }
                    case -1: {
                        loadBaseSetting();
                        // Clear cache data when home initialization
                        CacheStore.clear(getContext(), "THEME_DATA");
                        // Load Home Page Data
                        loadHomeAfterLogin();
                        loadBannerPictures();
                        clearStoreLists();
                        loadPromoteInfo();
                        // Get current population
                        loadCurrentPopulation();
                        loadGiftPopup();
                        if (AppConfig.apiSecret != null) {
                            requestMemberInformation();
                        }
                        break;
                    }
                }
            }
        };
    }

}
