/*
 * Runs the app's startup chain against the server for the configured brand, then leaves this
 * screen by calling the activity's onBackPressed. onCreateView seeds two theme colour preferences
 * and calls checkVersion. checkVersion may show an upgrade dialog, and otherwise moves on to
 * loadBaseSettings. loadBaseSettings then always runs loadSessionState before loadThemeInfo, and
 * loadThemeInfo backs out of the screen. Every step writes its results into static AppConfig
 * fields and PrefsUtils preferences, which later steps read back. The status bar colour therefore
 * uses whatever AppConfig.themeId held before this run's theme request.
 */
package app.logo;

import app.booking.model.StoreSettings;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import app.helper.CacheStore;
import app.helper.DateUtil;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.PrefsUtils;

import api.ApiClient;
import dialog.AlertDialogHelper;
import keyboard.KeyboardHideFragment;
import config.AppConfig;
import response.VersionCheckResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields of its own. All state lives in AppConfig and the preferences, and each Retrofit
 * callback checks getActivity() before it touches the UI or the context.
 */
public class LogoFragment extends KeyboardHideFragment {

    /**
     * Returns the inflated view at once, while the network chain continues asynchronously. Each
     * new creation of this view starts the whole chain again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate (R.layout.fragment_logo, container, false);
        // the theme's plain defaults until the server's first answer (the tabs and the home tab parse them)
        for (String key : new String[]{"THEME_baseBackgroundColor1", "THEME_baseBackgroundColor2"})
            if (PrefsUtils.getPreference(getContext(), key, "string") == null) PrefsUtils.putPreference(getContext(), key, AppConfig.baseBackgroundColor, "string");
        // Called before the view is returned, so every callback in the chain may run after the
        // fragment has detached.
        checkVersion();
        return view;
    }

    /**
     * Without a network connection the fragment backs out straight away, and none of the later
     * requests run. AppConfig then keeps whatever values it held before.
     */
    private void checkVersion() {
        if (!NetworkUtils.checkNetwork( getContext(), 0)){
            getActivity().onBackPressed ();
            return;
        }

        // Each of the three request methods calls ApiClient.init before it builds its own
        // API_command proxy.
        ApiClient.init();
        API_command client = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest( "FragmentLogo", "CheckVersionAPI");

        // The platform and version are fixed literals. The answer is therefore about the string
        // "3.4.2", not about the version read from the installed package.
        Call<VersionCheckResponse> call = client.CheckVersion(AppConfig.brandId,"android","3.4.2");
        call.enqueue(new Callback<VersionCheckResponse>() {
            @Override
            public void onResponse(Call<VersionCheckResponse> call, final Response<VersionCheckResponse> response) {
                // A null activity means the fragment has detached. Returning here ends the whole
                // chain: no base settings, no theme, no back press.
                if (getActivity() == null) return;
                if (response.isSuccessful()){
                    // A successful response that also carries an error body is logged as text and
                    // treated like an up-to-date app.
                    if (response.errorBody()!=null){
                        String result = "";
                        if (response.errorBody()!=null) {
                            try {
                                result = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse( "FragmentLogo", "Response", "CheckVersionAPI",response.raw().request().url().toString(),String.valueOf(response.code()),result);

                        loadBaseSettings();
                    } else {
                        // Normal success path. The body is serialised back to JSON only so that it
                        // can be logged.
                        if (response.errorBody()==null){
                            String resultRequest = "";
                            if (response.body()!=null) {
                                try {
                                    resultRequest = new Gson().toJson( response.body() );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse( "FragmentLogo", "Response", "CheckVersionAPI",response.raw().request().url().toString(),String.valueOf(response.code()),resultRequest);
                            // Only an explicitly outdated answer shows the dialog. A null body, or
                            // a body that reports the latest version, goes straight on to
                            // loadBaseSettings.
                            if (response.body() != null && !response.body().isLatestVersion()) {
                                final AlertDialogHelper dialGetAnnouncement = new AlertDialogHelper();
                                ArrayList<String> buttons = new ArrayList<>();
                                // A forced update offers only the confirm label. An optional
                                // update offers "later" and then "now", which gives the dialog
                                // helper two labels for its primary and secondary buttons.
                                if (response.body().isForceUpdate())
                                    buttons.add(getString(R.string.upgrade_confirm));
                                else {
                                    buttons.add(getString(R.string.upgrade_later));
                                    buttons.add(getString(R.string.upgrade_now));
                                }
                                String title = getString(R.string.upgrade_title);
                                String context = getString(R.string.upgrade_context);
                                dialGetAnnouncement.show(getActivity(), null, title , context, buttons);
                                dialGetAnnouncement.primaryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The body is read again on click; the final response
                                        // captured by this callback holds it. When the update is
                                        // forced, the store page opens and the activity finishes,
                                        // which ends startup. When it is optional, this button
                                        // continues with loadBaseSettings instead.
                                        if (response.body().isForceUpdate()) {
                                            final String app_package = getActivity().getPackageName();
                                            try {
                                                // Tries the store app's market URI first. If no
                                                // activity can handle that URI, it opens the web
                                                // store page for the same package id.
                                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package)));
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package)));
                                            }
                                            getActivity().finish();
                                        } else {
                                            loadBaseSettings();
                                        }
                                        dialGetAnnouncement.dismiss();
                                    }
                                });
                                // The secondary button always sends the user to the store and
                                // finishes the activity, whether or not the update is forced.
                                dialGetAnnouncement.secondaryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String app_package = getActivity().getPackageName();
                                        try {
                                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package)));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package)));
                                        }
                                        getActivity().finish();
                                        dialGetAnnouncement.dismiss();
                                    }
                                });
                            } else {
                                loadBaseSettings();
                            }
                        }
                    }
                } else {
                    // A non-2xx answer is logged and then ignored: startup continues as if the app
                    // were current.
                    String result = "";
                    if (response.errorBody()!=null) {
                        try {
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse( "FragmentLogo", "Response", "CheckVersionAPI",response.raw().request().url().toString(),String.valueOf(response.code()),result);
                    Log.d( "FragmentLogo", "Not Successful: ");

                    loadBaseSettings();
                }
            }

            @Override
            public void onFailure(Call<VersionCheckResponse> call, Throwable t) {
                // A network failure also falls through to loadBaseSettings. This callback does not
                // check getActivity(), but the next callback does.
                ApiClient.logResponse( "FragmentLogo", "Response", "CheckVersionAPI","", "",t.getMessage());
                Logger.log( "FragmentLogo", "onFailure " + t.getMessage() );
                loadBaseSettings();
            }
        });
    }

    /**
     * Copies the brand's store settings into AppConfig and the preferences. The chain then always
     * continues to loadSessionState and loadThemeInfo, unless the fragment has detached.
     */
    private void loadBaseSettings() {

        ApiClient.init();
        API_command client = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest( "FragmentLogo", "BaseSettingAPI");

        Call<StoreSettings> call = client.BaseSetting(AppConfig.brandId);
        call.enqueue(new Callback<StoreSettings>() {
            @Override
            public void onResponse(Call<StoreSettings> call, final Response<StoreSettings> response) {
                if (getActivity() == null) return;
                // Both a 2xx code and a non-null body are required before any field is read. Any
                // other answer goes to the logging branch.
                if (response.isSuccessful() && response.body() != null) {
                    String resultRequest = "";
                    if (response.body()!=null) {
                        try {
                            resultRequest = new Gson().toJson( response.body() );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse( "FragmentLogo", "Response", "BaseSettingAPI",response.raw().request().url().toString(),String.valueOf(response.code()),resultRequest);

                    AppConfig.currentStoreNumber = response.body().getCurrentStoreNumber();
                    AppConfig.appScheduleDisplayDays = response.body().getAppScheduleDisplayDays();
                    AppConfig.multiStore = response.body().isMultiStore();
                    AppConfig.appCanRegister = response.body().isAppCanRegister();
                    AppConfig.privateCoachModule = response.body().isPrivateCoachModule();
                    AppConfig.qrCodeSignInModule = response.body().isQrCodeSignInModule();
                    AppConfig.ecModule = response.body().isEcModule();
                    AppConfig.ecUrl = response.body().getEcUrl();
                    AppConfig.einvoiceModule = response.body().isEinvoiceModule();
                    String refundTerms = response.body().getRefundTermsUrl();
                    String serviceTerms = response.body().getServiceTermsUrl();
                    // The refund and service terms URLs are kept only in the preferences, not in
                    // AppConfig.
                    PrefsUtils.putPreference(getContext(), "newpos_refundTerms", refundTerms, "string");
                    PrefsUtils.putPreference(getContext(), "newpos_serviceTerms", serviceTerms, "string");
                    // The previously saved shop update time must be read before it is overwritten
                    // further down. The comparison below decides ecUpdateRequired from it.
                    AppConfig.ecLastUpdateAt = PrefsUtils.getPreference(getContext(), "ecUpdateTime", "string");
                    SimpleDateFormat sdfIn = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                    // An empty server time gives false. Otherwise an empty saved time gives true,
                    // as on a first launch. Otherwise DateUtil.isAfter compares the two strings
                    // with the pattern "yyyy/MM/dd HH:mm:ss", so a server time later than the
                    // saved one gives true.
                    if (TextUtils.isEmpty( response.body().getEcLastUpdateAt())) {
                        AppConfig.ecUpdateRequired = false;
                    } else if (TextUtils.isEmpty( AppConfig.ecLastUpdateAt)) {
                        AppConfig.ecUpdateRequired = true;
                    } else {
                        AppConfig.ecUpdateRequired = DateUtil.isAfter( response.body().getEcLastUpdateAt(), AppConfig.ecLastUpdateAt, sdfIn);
                    }
                    // Only after the comparison does the server time replace the old value. It is
                    // saved as "ecUpdateTime", and the next launch compares against it.
                    AppConfig.ecLastUpdateAt = response.body().getEcLastUpdateAt();

                    // The server colour overwrites the default that onCreateView seeded under
                    // THEME_baseBackgroundColor1.
                    AppConfig.baseBackgroundColor = response.body().getBaseBackgroundColor();
                    PrefsUtils.putPreference(getContext(), "THEME_baseBackgroundColor1", AppConfig.baseBackgroundColor, "string");

                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // Themes 1 and 2 take the layout background colour from resources. Theme 3 and
                    // every other id parse the server colour, and Color.parseColor throws
                    // IllegalArgumentException for a string it cannot read. themeId is only set
                    // later, in loadThemeInfo, so this switch sees the earlier value.
                    switch (AppConfig.themeId){
                        case 1:
                        case 2:
                            window.setStatusBarColor(getResources().getColor(R.color.color_layout_background));
                            break;
                        case 3:
                            window.setStatusBarColor(Color.parseColor(AppConfig.baseBackgroundColor));
                            break;
                        default:
                            window.setStatusBarColor(Color.parseColor(AppConfig.baseBackgroundColor));
                            break;
                    }

                    // Numbers and booleans are stored as strings through String.valueOf.
                    // loadSessionState parses "appScheduleDisplayDays" back with Integer.valueOf,
                    // so it must stay a decimal string.
                    PrefsUtils.putPreference(getContext(), "currentStoreNumber", String.valueOf(AppConfig.currentStoreNumber), "string");
                    PrefsUtils.putPreference(getContext(), "appScheduleDisplayDays", String.valueOf(AppConfig.appScheduleDisplayDays), "string");
                    PrefsUtils.putPreference(getContext(), "isMultiStore", String.valueOf(AppConfig.multiStore), "string");
                    PrefsUtils.putPreference(getContext(), "isAppCanRegister", String.valueOf(AppConfig.appCanRegister), "string");
                    PrefsUtils.putPreference(getContext(), "hasPrivateCoachModule", String.valueOf(AppConfig.privateCoachModule), "string");
                    PrefsUtils.putPreference(getContext(), "hasQRCodeSignInModule", String.valueOf(AppConfig.qrCodeSignInModule), "string");
                    PrefsUtils.putPreference(getContext(), "hasECModule", String.valueOf(AppConfig.ecModule), "string");
                    PrefsUtils.putPreference(getContext(), "ecURL", String.valueOf(AppConfig.ecUrl), "string");
                    PrefsUtils.putPreference(getContext(), "ecUpdateTime", String.valueOf(AppConfig.ecLastUpdateAt), "string");
                } else {
                    // On an unusable answer only the error body is logged. AppConfig and the
                    // preferences keep their earlier values.
                    String result = "";
                    if (response.errorBody()!=null) {
                        try {
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse( "FragmentLogo", "Response", "BaseSettingAPI",response.raw().request().url().toString(),String.valueOf(response.code()),result);
                }

                // Runs synchronously before the theme request. The schedule days it reads back are
                // therefore the ones just saved above, when the request succeeded.
                loadSessionState();

                loadThemeInfo();
            }

            @Override
            public void onFailure(Call<StoreSettings> call, Throwable t) {
                // Unlike the version check's failure callback, this one stops the chain when
                // detached, because loadSessionState needs a context.
                if (getActivity() == null) return;
                ApiClient.logResponse( "FragmentLogo", "Response", "BaseSettingAPI","", "",t.getMessage());
                loadSessionState();
                loadThemeInfo();
            }
        });
    }

    //get isTabbarTextVisible
    private void loadThemeInfo(){
        // Fetches the theme settings and ends startup. Every path that still has an activity calls
        // onBackPressed exactly once.
        ApiClient.init();
        API_command client = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentLogo", "getThemeInfo");
        Call<ThemeInfoResponse> call = client.getThemeInfo(AppConfig.brandId);
        call.enqueue(new Callback<ThemeInfoResponse>() {
            @Override
            public void onResponse(Call<ThemeInfoResponse> call, Response<ThemeInfoResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // As in checkVersion, a successful response with an error body is only logged.
                    // It then reaches the back press below with the theme preferences untouched.
                    if (response.errorBody()!=null) {
                        String result = "";
                        if (response.errorBody()!=null) {
                            try {
                                result = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("FragmentLogo", "Response", "getThemeInfo", response.raw().request().url().toString(),String.valueOf(response.code()), result);
                        Logger.log("FragmentLogo", result);
                    } else if (response.errorBody()==null){

                        String resultRequest = "";
                        if (response.body()!=null) {
                            try {
                                resultRequest = new Gson().toJson( response.body() );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentLogo", "Response", "getThemeInfo", response.raw().request().url().toString(), String.valueOf(response.code()), resultRequest);

                        // An empty body writes default theme preferences and backs out. The return
                        // prevents a second onBackPressed at the end of onResponse.
                        if (response.body()==null){
                            PrefsUtils.putPreference(getContext(), "THEME_themeId", "0", "integer");
                            PrefsUtils.putPreference(getContext(), "THEME_themeName", "", "string");
                            PrefsUtils.putPreference(getContext(), "THEME_baseBackgroundColor2", "#FFFFFFFF", "string");
                            PrefsUtils.putPreference(getContext(), "THEME_isTabbarTextVisible", "", "boolean");
                            getActivity().onBackPressed();
                            return;
                        }

                        // Fields are copied into AppConfig first, then mirrored into the THEME_
                        // preferences. The navigation setting's icon-with-title flag is what is
                        // saved as THEME_isTabbarTextVisible.
                        AppConfig.themeId = response.body().getThemeId();
                        AppConfig.themeName = response.body().getThemeName();
                        AppConfig.baseBackgroundColor2 = response.body().getBaseBackgroundColor2();
                        AppConfig.navigationIconWithTitle = response.body().getNavigationSetting().getNavigationIconWithTitle();
                        PrefsUtils.putPreference(getContext(), "THEME_themeId", String.valueOf(AppConfig.themeId), "integer");
                        PrefsUtils.putPreference(getContext(), "THEME_themeName", AppConfig.themeName, "string");
                        PrefsUtils.putPreference(getContext(), "THEME_baseBackgroundColor2", AppConfig.baseBackgroundColor2, "string");
                        PrefsUtils.putPreference(getContext(), "THEME_isTabbarTextVisible", String.valueOf(AppConfig.navigationIconWithTitle), "boolean");

                        // The whole theme body is also cached as JSON under "THEME_DATA", in
                        // addition to the separate preference keys.
                        CacheStore.put( getContext(), "THEME_DATA", new Gson().toJson(response.body()));

                        // Posts messages 900 and 901 to MainActivity's static handler. They are
                        // queued in this order, after the theme values above have been stored.
                        MainActivity.mainHandler.sendEmptyMessage(900);
                        MainActivity.mainHandler.sendEmptyMessage(901);
                    }
                } else if (!response.isSuccessful()) {

                    String result = "";
                    if (response.errorBody()!=null) {
                        try {
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentLogo", "Response", "getThemeInfo", response.raw().request().url().toString(),String.valueOf(response.code()), result);

                    // No status code has its own handling. 400, 401 and every other code fall
                    // through to the same default preferences.
                    switch (response.code()) {
                        case 400:
                        case 401:
                        default:
                            break;
                    }

                    // These are the same default theme values that the empty-body branch writes.
                    PrefsUtils.putPreference(getContext(), "THEME_themeId", "0", "integer");
                    PrefsUtils.putPreference(getContext(), "THEME_themeName", "", "string");
                    PrefsUtils.putPreference(getContext(), "THEME_baseBackgroundColor2", "#FFFFFFFF", "string");
                    PrefsUtils.putPreference(getContext(), "THEME_isTabbarTextVisible", "", "boolean");
                }
                // Single exit for the error-body, normal success and non-2xx branches. The
                // activity was already checked at the top of onResponse.
                getActivity().onBackPressed();
            }

            @Override
            public void onFailure(Call<ThemeInfoResponse> call, Throwable t) {
                ApiClient.logResponse("FragmentLogo", "Response", "getThemeInfo","", "",t.getMessage());
                // On failure the theme preferences are left as they were, and the screen is closed
                // only if the fragment is still attached.
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
    }

    /**
     * Reloads the session id, user id and schedule window from the preferences into AppConfig. A
     * missing "appScheduleDisplayDays" gives 21. A saved value such as "14" is parsed back to 14,
     * which replaces the value copied from the server earlier in the chain. A saved value that is
     * not a number would make Integer.valueOf throw NumberFormatException. Each run also clears
     * "mBookingOrderID" to an empty string.
     */
    public void loadSessionState() {
        AppConfig.sessionId = PrefsUtils.getPreference(getContext(),"sessionId", "string");
        AppConfig.userId = PrefsUtils.getPreference(getContext(),"userId", "string");
        if (PrefsUtils.getPreference(getContext(), "appScheduleDisplayDays", "string")!=null)
            AppConfig.appScheduleDisplayDays = Integer.valueOf(PrefsUtils.getPreference(getContext(), "appScheduleDisplayDays", "string"));
        else
            AppConfig.appScheduleDisplayDays = 21;

        //clear mBookingOrderID
        PrefsUtils.putPreference(getContext(), "mBookingOrderID", "", "string");
    }
}
