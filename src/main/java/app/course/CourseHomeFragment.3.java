package app.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.course.InfoPromoteResponse;

import app.adapter.PassCardAdapter.PassCard;
import app.adapter.PassCardAdapter.PassCard.UsageType;
import bluetooth.BeaconScanResult;
import config.AppConfig;
import ui.custombtn.CustomButtonAdapter;
import detail.CourseDetail;
import app.helper.DateUtil;
import app.helper.ErrorDialog;
import app.helper.Logger;
import app.helper.PrefsUtils;
import ibeacon.BeaconRecord;
import ibeacon.StoreRecord;
import keyboard.KeyboardHideFragment;
import api.ApiClient;
import api.model.PassCardResponse;
import population.CurrentPopulationItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseHomeFragment extends KeyboardHideFragment {

    private final static String TAG = "FragmentCourseHome";
    private Context context;

    private LinearLayout layoutMain, actionBar;
    private LinearLayout itemCheckAll, footerBar, itemIntroBrand, itemEntry, itemEntryInfo, cardLayout;
    private TextView giftBoxText;
    private TextView homeSubtitleView;
    private CustomButtonAdapter customButtonAdapter;
    private TextView labelA, labelD, brandText, durationText;


    private TextView countTotalView;

    private LinearLayout couponLayout;
    private TextView couponCountView;
    private TextView couponLabelView;
    private ImageView headerImage;
    private ImageView infoImage;
    private TextView infoTitleView, infoContentView;
    FrameLayout upperFrame;
    FrameLayout lowerFrame;
    private ArrayList<String> listStoreIds = new ArrayList<String>();
    private ArrayList<String> listStoreNames = new ArrayList<String>();
    private ArrayList<String> itemKeysPrimary = new ArrayList<String>();
    private ArrayList<String> headerNames = new ArrayList<String>();
    private ArrayList<String> itemKeysTertiary = new ArrayList<String>();
    private ArrayList<String> activeCounts = new ArrayList<String>();
    private ArrayList<Integer> listRedThresholds = new ArrayList<Integer>();
    private ArrayList<String> listVersions = new ArrayList<String>();

    // 卡片 佈局參數
    private LinearLayout.LayoutParams defaultParams;
    private LinearLayout.LayoutParams itemEntryParams;
    private LinearLayout.LayoutParams cardParams;
    private LinearLayout cardLayoutA;
    public static Handler mainImgHandler;
    public static boolean isScanActive = false;
    public static String ACTION_PASS_CARD_INFOS = "newpos.starwars.actPassCardInfos";
    public static String ACTION_REFRESH_POPULATION_DATA = "newpos.starwars.actRefreshPopulationData";
    public static String ACTION_REFRESH_MAIN_PAGE_POPULATION = "newpos.starwars.actRefreshMainPagePopulationData";
    public static String ACTION_UPDATE_PAGE_HEIGHT_HOME = "newpos.starwars.actUpdatePageHeight_Home";
    public static String actionChangePageToCourseInfo = "newpos.starwars.actChangePageToCourseInfo";
    public static String ACTION_ENTRY_COURSE_INFO = "newpos.starwars.actEntryCourseInfo";
    private static Bitmap cachedBitmap;

    private BroadcastReceiver beaconReceiver;
    public static String beaconUuid = "0549E9F7-6548-4185-A3FA-C3CAC0399265";
    public static String beaconMajor = "8069";
    public static String beaconMinor = "6831";
    public static String beaconKey = "dObRplRKm1";
    public static boolean beaconReady = false;
    public static boolean beaconDetected = false;
    public static boolean beaconInRange = false;
    private ArrayList<String> storeIds = new ArrayList<String>();
    private ArrayList<String> storeNames = new ArrayList<String>();
    private ArrayList<String> capacityEnabledFlags = new ArrayList<String>();
    private ArrayList<String> courseTypeNames = new ArrayList<String>();
    private ArrayList<String> storeCapacities = new ArrayList<String>();
    private ArrayList<String> dangerThresholds = new ArrayList<String>();
    private ArrayList<String> orangeThresholds = new ArrayList<String>();
    private ArrayList<String> focusFlags = new ArrayList<String>();
    private List<StoreRecord> beaconList = new ArrayList<StoreRecord>();
    private List<BeaconRecord> beaconRecords = new ArrayList<BeaconRecord>();

    private ArrayList<PassCard> bookingItems = new ArrayList<PassCard>();

    private void loadPromoteInfo() {
        // Create handler for the RetrofitInstance interface
        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);
        // Log out API request URL
        ApiClient.logRequest(TAG, "InfoPromoteAPI");
        Call<ArrayList<InfoPromoteResponse.DataBean>> call = service.getPromoteInfo(AppConfig.accessToken);

        call.enqueue(new Callback<ArrayList<InfoPromoteResponse.DataBean>>() {

            @Override
            public void onResponse(Call<ArrayList<InfoPromoteResponse.DataBean>> call, Response<ArrayList<InfoPromoteResponse.DataBean>> response) {
                String strResponse = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            strResponse = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //Log Response
                        ApiClient.logResponse(TAG, "Response", "InfoPromoteAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strResponse);
                        Logger.info(TAG, strResponse);
                    } else if (response.errorBody() == null) {
                        // Log Response
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                strResponse = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse(TAG, "Response", "InfoPromoteAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strResponse);
                        showPromoteList(response.body());
                    }

                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            strResponse = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    //Log Response
                    ApiClient.logResponse(TAG, "Response", "InfoPromoteAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strResponse);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<InfoPromoteResponse.DataBean>> call, Throwable t) {
                //Log Response
                ApiClient.logResponse(TAG, "Response", "InfoPromoteAPI", "", "", t.getMessage());
                Logger.info(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    private void loadGiftPopup() {

        // Create handler for the RetrofitInstance interface
        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);
        // Log out API request URL
        ApiClient.logRequest(TAG, "GiftAPI");
        service.GiftPopup(AppConfig.accessToken).enqueue(new GiftPopupCallback(this, "GiftAPI"));

    }

    final void loadGiftPopupRead() {

        // Create handler for the RetrofitInstance interface
        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);
        // Log out API request URL
        ApiClient.logRequest(TAG, "GiftAPI");
        Call<Object> call = service.GiftPopupRead(AppConfig.accessToken);


        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String strResponse = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            strResponse = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //Log Response
                        ApiClient.logResponse(TAG, "Response", "GiftAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strResponse);
                        Logger.info(TAG, strResponse);
                    } else {
                        // Log Response
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                strResponse = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse(TAG, "Response", "GiftAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strResponse);

                    }

                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            strResponse = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    //Log Response
                    ApiClient.logResponse(TAG, "Response", "GiftAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strResponse);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                //Log Response
                ApiClient.logResponse(TAG, "Response", "GiftAPI", "", "", t.getMessage());
                Logger.info(TAG, "onFailure " + t.getMessage());

                new ErrorDialog(getAppContext(), callbackHandler, false, false, null, 0);
            }
        });
    }

    public static void loadBitmapFromUrl(URL imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection conn = imgUrl.openConnection();
                    conn.connect();

                    InputStream is = conn.getInputStream();
                    cachedBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    mainImgHandler.sendEmptyMessage(1001);
                } catch (Exception e) {
                    Logger.error(TAG, "GetURLBitmap exception : " + e.getMessage());
                }
            }
        }).start();
    }

    private void showCourseList(PassCardResponse passCardResponse) {

        if (passCardResponse != null) {
            ArrayList<PassCard> cards = new ArrayList<PassCard>();
            for (CourseDetail courseDetail : passCardResponse.getPassCardInfoList()) {
                PassCard data = new PassCard();
                switch (courseDetail.getPassType()) {
                    case 1:
                        data.setUsageType(UsageType.POINTS);
                        break;
                    case 2:
                        data.setUsageType(UsageType.COUNT);
                        break;
                    case 3:
                        data.setUsageType(UsageType.MONTH);
                        break;
                }

                data.setCardId(courseDetail.getCardId());
                data.setUnit(courseDetail.getBeacon() != null ? courseDetail.getBeacon().getUuid() : null);

                data.setTitle(courseDetail.getTitle());
                if (!TextUtils.isEmpty(courseDetail.getImageUrl()))
                    data.setImageUrl(courseDetail.getImageUrl());
                if (!TextUtils.isEmpty(courseDetail.getStartTime())) {
                    Date date = DateUtil.parse(courseDetail.getStartTime(), DateUtil.SERVER_FORMAT);
                    data.setContent(DateUtil.format(date, DateUtil.DATE_FORMAT));
                    data.setSubtitle(DateUtil.format(date, DateUtil.MONTH_FORMAT) + "." + DateUtil.format(date, DateUtil.DAY_FORMAT));
                } else {
                    data.setContent(courseDetail.getContent());
                    data.setSubtitle("");
                }

                data.setCount(courseDetail.getCount());
                data.setSuffix(courseDetail.getSuffix());
                data.setInfo(courseDetail.getInfo());
                data.setExtraText(courseDetail.getExtraText());
                data.setNoticeText(!TextUtils.isEmpty(passCardResponse.getPassCardNotice()) ? passCardResponse.getPassCardNotice() : (!TextUtils.isEmpty(courseDetail.getContent()) ? courseDetail.getContent() : null));
                data.setDetailText(!TextUtils.isEmpty(passCardResponse.getPassCardHint()) ? passCardResponse.getPassCardHint() : (!TextUtils.isEmpty(courseDetail.getDetailText()) ? courseDetail.getDetailText() : null));

                data.setStyle(!TextUtils.isEmpty(courseDetail.getStyleName()) ?
                        PassCard.CardStyle.valueOf(courseDetail.getStyleName()) : PassCard.CardStyle.A);
                data.setTagColor(Color.parseColor(courseDetail.getTagColor()));
                data.setBackgroundColor(Color.parseColor(courseDetail.getBackgroundColor()));
                data.setInfoColor(Color.parseColor(courseDetail.getInfoColor()));
                data.setTitleColor(Color.parseColor(courseDetail.getTitleColor()));
                data.setSubtitleColor(Color.parseColor(courseDetail.getSubtitleColor()));
                data.setContentColor(Color.parseColor(courseDetail.getContentColor()));

                cards.add(data);
            }

            bookingItems = cards;
            if (bookingItems.isEmpty()) {
                ((MainActivity) getHostActivity()).openPasscardInfos();
            } else {
                ((MainActivity) getHostActivity()).openPasscardListQr("", 1, bookingItems, true);
            }
        }
    }

    private void handleBeaconScan(BeaconScanResult result) {
        BeaconRecord curRecord = BeaconRecord.fromScanResult(result);
        curRecord.lastUpdate = System.currentTimeMillis();
        for (int i = 0; i < beaconList.size(); i++) {
            if (curRecord.deviceId.equalsIgnoreCase(beaconList.get(i).getDeviceId())) {
                beaconList.get(i).setLastUpdate(curRecord.lastUpdate);
                beaconList.get(i).setRssi(String.valueOf(curRecord.rssi));
                Logger.log(TAG, "[iBC][UPDATE][" + curRecord.lastUpdate + "] " + curRecord.deviceId);
                Logger.log(TAG, "[iBC] MJ MI : " + String.valueOf(curRecord.major) + " , " + String.valueOf(curRecord.minor));
                Logger.log(TAG, "[iBC] RSSI  : " + String.valueOf(curRecord.rssi));
                return;
            }
        }
        beaconRecords.add(curRecord);
    }

    private void reportBeaconRecords() {
        if (beaconRecords.size() <= 0) {
            return;
        }
        Logger.error(TAG, "[iBC] * * * * * * * * * * * * * * ");
        for (int i = 0; !beaconRecords.isEmpty(); i++) {
            BeaconRecord tmpRecord = beaconRecords.remove(0);
            StoreRecord beaconRecord = new StoreRecord(tmpRecord.uuid.toUpperCase(), String.valueOf(tmpRecord.major),
                    String.valueOf(tmpRecord.minor), String.valueOf(tmpRecord.rssi), String.valueOf(tmpRecord.power), tmpRecord.deviceId, tmpRecord.lastUpdate);
            beaconList.add(beaconRecord);
            Logger.log(TAG, "[iBC][ " + i + " ] " + tmpRecord.deviceId);
            Logger.log(TAG, "[iBC] update : " + tmpRecord.lastUpdate);
            Logger.log(TAG, "[iBC] UUID   : " + tmpRecord.uuid.toUpperCase());
            Logger.log(TAG, "[iBC] MJ MI  : " + String.valueOf(tmpRecord.major) + " , " + String.valueOf(tmpRecord.minor));
            Logger.log(TAG, "[iBC] RSSI   : " + String.valueOf(tmpRecord.rssi));
            Logger.log(TAG, "[iBC] POWER  : " + String.valueOf(tmpRecord.power));

            checkBeaconMatch(tmpRecord.uuid.toUpperCase(), String.valueOf(tmpRecord.major), String.valueOf(tmpRecord.minor));

        }
        Logger.error(TAG, "[iBC] * * * * * * * * * * * * * * ");
    }

    private boolean isBeaconMatch(String matchId) {
        if (matchId == null) return false;
        String[] cur = buildTimeKey().split("_");
        String[] match = matchId.split("_");
        return cur[0].equals(match[0])
                && cur[1].equals(match[1])
                && (!isScanActive || cur[2].equals(match[2]));
    }

    private void checkBeaconMatch(String uuid, String major, String minor) {
        if (uuid.equals(beaconUuid) && major.equals(beaconMajor) && minor.equals(beaconMinor)) {
            if (!beaconDetected) {
                beaconDetected = true;
                if (beaconInRange) {
                    stopBeaconScan();
                    showCourseHome();
                }
            }
        }
    }

    private void clearStoreLists() {
        storeIds.clear();
        storeNames.clear();
        capacityEnabledFlags.clear();
        storeCapacities.clear();
        courseTypeNames.clear();
        orangeThresholds.clear();
        dangerThresholds.clear();
        focusFlags.clear();
    }

    private void clearPromoLists() {
        listStoreIds.clear();
        listStoreNames.clear();
        itemKeysPrimary.clear();
        headerNames.clear();
        itemKeysTertiary.clear();
        activeCounts.clear();
        listRedThresholds.clear();
        listVersions.clear();
    }

    public static String buildTimeKey() {
        Calendar rightNow = Calendar.getInstance();
        int month = rightNow.get(Calendar.MONTH) + 1;
        int day = rightNow.get(Calendar.DAY_OF_MONTH);
        int minutes = rightNow.get(Calendar.MINUTE);
        return String.valueOf(month) + "_" + String.valueOf(day) + "_" + String.valueOf(minutes);
    }

    public static String formatNow() {
        Calendar rightNow = Calendar.getInstance();
        int year = rightNow.get(Calendar.YEAR);
        int month = rightNow.get(Calendar.MONTH) + 1;
        int day = rightNow.get(Calendar.DAY_OF_MONTH);
        int hours = rightNow.get(Calendar.HOUR_OF_DAY);
        int minutes = rightNow.get(Calendar.MINUTE);
        String current;
        String formattedYear = String.valueOf(year);
        String formattedMonth = String.valueOf(month);
        String formattedMonthTemp = String.valueOf(month);
        String formattedDay = String.valueOf(day);
        String formattedDayTemp = String.valueOf(day);
        String formattedHours = String.valueOf(hours);
        String formattedHoursTemp = String.valueOf(hours);
        String formattedMinutes = String.valueOf(minutes);
        String formattedMinutesTemp = String.valueOf(minutes);
        if (Integer.valueOf(formattedMonthTemp) < 10)
            formattedMonth = "0" + formattedMonthTemp;
        if (Integer.valueOf(formattedDayTemp) < 10)
            formattedDay = "0" + formattedDayTemp;
        if (Integer.valueOf(formattedHoursTemp) < 10)
            formattedHours = "0" + formattedHoursTemp;
        if (Integer.valueOf(formattedMinutesTemp) < 10)
            formattedMinutes = "0" + formattedMinutesTemp;
        current = formattedYear + "/" + formattedMonth + "/" + formattedDay + " " + formattedHours + ":" + formattedMinutes;
        return current;
    }

    private void initLayoutParams() {
        itemEntryParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 9.0f);
        cardParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 7.5f);
        defaultParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0f);
    }

    private void registerActionReceiver() {
        // 廣播接收代行為的方法
        beaconReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.info(TAG, "[Receive MSG] : " + intent.getAction());
                if (intent.getAction().equals(ACTION_PASS_CARD_INFOS)) {
                    loadWalletPassCards();
                } else if (intent.getAction().equals(ACTION_REFRESH_MAIN_PAGE_POPULATION)) {
                    // 此時，取得的資料來源是 shared preference
                    focusFlags = PrefsUtils.getStringList(getAppContext(), "listFocus");
                    updatePopulationView();
                } else if (intent.getAction().equals(ACTION_UPDATE_PAGE_HEIGHT_HOME)) {
                    if (AppConfig.layoutMode == 1 || AppConfig.layoutMode == 2 ||
                            AppConfig.layoutMode == 3) {
                        RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.pageHeight / 1);
                        layoutMain.setLayoutParams(rl_lp);
                    }
                } else if (intent.getAction().equals(actionChangePageToCourseInfo)) {
                    ((MainActivity) getHostActivity()).openCourseTab();
                } else if (intent.getAction().equals(ACTION_ENTRY_COURSE_INFO)) {
                    AppConfig.bookingFlag = false;

                    String bookingOrderID = PrefsUtils.getPreference(getAppContext(), "mBookingOrderID", "string");
                    ((MainActivity) getHostActivity()).openBookingRecord(bookingOrderID);

                }
            }
        };
        IntentFilter iff = new IntentFilter();

        iff.addAction(ACTION_PASS_CARD_INFOS);
        iff.addAction(ACTION_REFRESH_MAIN_PAGE_POPULATION);
        iff.addAction(ACTION_UPDATE_PAGE_HEIGHT_HOME);
        iff.addAction(actionChangePageToCourseInfo);
        iff.addAction(ACTION_ENTRY_COURSE_INFO);
        context.registerReceiver(beaconReceiver, iff);
    }

    private void hideStatusLayouts() {

        actionBar.setVisibility(View.GONE);
        itemCheckAll.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);
        itemIntroBrand.setVisibility(View.GONE);
        itemEntryInfo.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        itemEntry.setVisibility(View.GONE);

    }

    private void hideTextViews() {
        actionBar.setVisibility(View.GONE);
        giftBoxText.setVisibility(View.GONE);
        labelA.setVisibility(View.GONE);
        homeSubtitleView.setVisibility(View.GONE);
        labelD.setVisibility(View.GONE);
        brandText.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);

    }

    private void saveStoreList(ArrayList<CurrentPopulationItem> currentPopulationItems) {
        clearStoreLists();
        if (currentPopulationItems != null) {
            String cur_focusID = PrefsUtils.getPreference(getAppContext(), "store_focusID", "string");
            for (int i = 0; i < currentPopulationItems.size(); i++) {
                String storeID = currentPopulationItems.get(i).getStoreId();
                String storeName = currentPopulationItems.get(i).getStoreName();
                Boolean storeCapacitySet = currentPopulationItems.get(i).getFocus();
                int storeCapacity = currentPopulationItems.get(i).getCapacityLimit();
                int currentCount = currentPopulationItems.get(i).getTotal();
                int orangeThreshold = currentPopulationItems.get(i).getOrangeThreshold();
                int dangerThreshold = currentPopulationItems.get(i).getRedThreshold();
                storeIds.add(storeID);
                storeNames.add(storeName);
                capacityEnabledFlags.add(String.valueOf(storeCapacitySet));
                storeCapacities.add(String.valueOf(storeCapacity));
                courseTypeNames.add(String.valueOf(currentCount));
                orangeThresholds.add(String.valueOf(orangeThreshold));
                dangerThresholds.add(String.valueOf(dangerThreshold));
                if (storeID.equals(cur_focusID)) {
                    focusFlags.add("1");
                } else {
                    focusFlags.add("0");
                }
            }
            PrefsUtils.putStringList(getAppContext(), "listStoreId", storeIds);
            PrefsUtils.putStringList(getAppContext(), "listStoreName", storeNames);
            PrefsUtils.putStringList(getAppContext(), "listCapacityLimitEnabled", capacityEnabledFlags);
            PrefsUtils.putStringList(getAppContext(), "listCapacityLimit", storeCapacities);
            PrefsUtils.putStringList(getAppContext(), "listTotal", courseTypeNames);
            PrefsUtils.putStringList(getAppContext(), "listOrangeThreshold", orangeThresholds);
            PrefsUtils.putStringList(getAppContext(), "listRedThreshold", dangerThresholds);
            PrefsUtils.putStringList(getAppContext(), "listFocus", focusFlags);
        }
    }
}
