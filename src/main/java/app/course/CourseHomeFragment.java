package app.course;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.service.ibeacon.ScannerService;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.banner.BannerAdapter;
import app.banner.BannerCardAdapter;
import app.beacon.BeaconRecord;
import app.beacon.StoreRecord;
import app.booking.model.StudioConfig;
import config.AppConfig;
import common.EventMessage;
import event.DataObserver;
import dialog.AlertDialogHelper;
import app.fragments.my.FragmentMyAccountInfo;
import app.helper.ActionCallback;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.ButtonActionHandler;
import app.helper.PrefsUtils;
import app.home.HomeAdapter;
import api.ApiClient;
import app.promote.RecyclerPromoteInfoAdapter;
import app.scan.BeaconScanResult;
import app.scan.ScanStatus;
import adapters.AdAdapter;
import adapters.CourseRecentAdapter;
import adapters.CourseShortcutAdapter;
import adapters.ItemPresenter;
import adapters.ShortcutAdapter;
import keyboard.KeyboardHideFragment;
import ui.custombtn.CustomButtonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseHomeFragment extends KeyboardHideFragment {

    private static final String PAGE_NAME = "FragmentCourseHome";
    private static final String SESSION_ID_KEY = "sessionId";
    private static final int TAB_ENTRY_LEFT = -2;
    private static final int TAB_ENTRY_POPULATION = -1;
    private static final int TAB_ENTRY_MIDDLE = 1;
    private static final int TAB_ENTRY_INFO = 2;
    private static Bitmap cachedBitmap = null;
    public static Handler h;
    public static boolean isActive;
    private ViewGroup bannerContainer;
    private RecyclerView bannerContainer2;
    private RecyclerView bookingList;
    private ArrayList<Integer> bannerData = new ArrayList<>();
    private ViewPager bannerPager;
    private RecyclerView cardRecycler;
    private BannerAdapter bannerAdapter;
    private ShortcutAdapter headerAdapter;
    private CourseShortcutAdapter customShortcutAdapter;
    private RecyclerView adsRecycler;
    private List<View> pageViews;

    private AdAdapter adAdapter;
    private BannerCardAdapter bannerAdapter2;
    private int bannerIndex;
    private int currentPage;
    LinearLayout headerLayout;
    private int displayMode;
    public static String ACTION_PASS_CARD_INFOS = "newpos.starwars.actPassCardInfos";
    public static String ACTION_REFRESH_POPULATION_DATA = "newpos.starwars.actRefreshPopulationData";
    public static String ACTION_REFRESH_MAIN_PAGE_POPULATION = "newpos.starwars.actRefreshMainPagePopulationData";
    public static String ACTION_UPDATE_PAGE_HEIGHT_HOME = "newpos.starwars.actUpdatePageHeight_Home";
    public static String actionChangePageToCourseInfo = "newpos.starwars.actChangePageToCourseInfo";

    public static String ACTION_ENTRY_COURSE_INFO = "newpos.starwars.actEntryCourseInfo";

    //Adapter
    private CourseRecentAdapter bookingAdapter;

    //Header和header的component
    ImageView headerImage;
    TextView headerTitle;


    //內容
    LinearLayout contentLayout;
    private ImageView backgroundImage;
    private TextView giftBoxText;
    private TextView brandText;
    private TextView bannerTitle;
    private TextView homeSubtitleView;
    private TextView bookingTitleView;
    private TextView bookingHintView;
    private TextView entryInfoText;
    private TextView entryNumText;
    private TextView durationText;
    private TextView checkAllText;
    private TextView bookingNoticeView;
    private ConstraintLayout bookingContainer;
    private TextView adTitleView;
    private BroadcastReceiver myReceiver;

    private boolean recursiveKeepShowAd = false;

    FrameLayout bannerFrame;
    FrameLayout frameBottom;


    //Uuid掃描
    public static boolean beaconReady = false;
    public static boolean beaconDetected = false;
    public static boolean beaconInRange = false;
    public static String beaconUuid = "0549E9F7-6548-4185-A3FA-C3CAC0399265";
    public static String beaconMajor = "8069";
    public static String beaconMinor = "6831";
    public static String beaconKey = "dObRplRKm1";
    private ScannerService scannerService;

    private View rootView;
    private Timer bannerTimer;
    ImageView imgStrokeLeft;
    private LinearLayout itemEntry;
    private ImageView imgEntry;
    private DataObserver dataRefreshObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            EventMessage message = (EventMessage) data;
            Log.i(PAGE_NAME, "mData---->>" + message.getCode());
            if (message.getCode() == 500) {
                CourseHomeFragment.h.sendEmptyMessage(-1);
            }
        }
    };
    private void unregisterScanReceiver()
    {
        if(myReceiver!=null)
        {
            try
            {
                context.unregisterReceiver(myReceiver);
            }
            catch (Exception ex)
            {
                Logger.error(PAGE_NAME, "[EXCEPTION] e : " + ex.getMessage());
            }
        }
    }


    private void loadBaseSetting()
    {
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(PAGE_NAME, "BaseSettingImmediateAPI");
        Call<StudioConfig> call = apiService.BaseSettingImmediate(AppConfig.brandId);
        call.enqueue(new Callback<StudioConfig>()
        {
            // Layout types 1 to 3 leave the shortcut page and the session container as they are
            void updateShortcutPage()
            {
                if(PrefsUtils.getPreference(MainActivity.appContext, SESSION_ID_KEY, "string") != null){
                    if(AppConfig.themeId != 1 && AppConfig.themeId != 2 && AppConfig.themeId != 3)
                    {
                        headerAdapter.setPage(ShortcutAdapter.ShortcutItem.ShortcutPage.MY);
                        sessionContainer.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(AppConfig.themeId != 1 && AppConfig.themeId != 2 && AppConfig.themeId != 3)
                    {
                        headerAdapter.setPage(ShortcutAdapter.ShortcutItem.ShortcutPage.ABOUT);
                        sessionContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onResponse(Call<StudioConfig> call, Response<StudioConfig> response)
            {
                if (response.isSuccessful())
                {
                    String superObj = "";
                    if (response.body() != null)
                    {
                        try
                        {
                            superObj = new Gson().toJson(response.body());
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(PAGE_NAME, "Response", "BaseSettingImmediateAPI", response.raw().request().url().toString(), String.valueOf(response.code()), superObj);
                    AppConfig.hasPasscardModule = response.body().isPasscardModule();
                    AppConfig.hasPasscardTimeModule = response.body().isPasscardTimeModule();
                    AppConfig.hasPasscardCountModule = response.body().isPasscardCountModule();
                    AppConfig.hasPasscardPackageModule = response.body().isPasscardPackageModule();
                    AppConfig.usePasscardQRPassive = response.body().isPasscardQrPassive();
                    if(imgGiftBox != null){
                        imgGiftBox.setVisibility(response.body().isCustomerPoint()? View.GONE:View.VISIBLE );}

                    PrefsUtils.putPreference(getContext(), "hasPasscardModule", String.valueOf(AppConfig.hasPasscardModule), "string");
                    PrefsUtils.putPreference(getContext(), "hasPasscardTimeModule", String.valueOf(AppConfig.hasPasscardTimeModule), "string");
                    PrefsUtils.putPreference(getContext(), "hasPasscardCountModule", String.valueOf(AppConfig.hasPasscardCountModule), "string");
                    PrefsUtils.putPreference(getContext(), "hasPasscardPackageModule", String.valueOf(AppConfig.hasPasscardPackageModule), "string");
                    PrefsUtils.putPreference(getContext(), "usePasscardQRPassive", String.valueOf(AppConfig.usePasscardQRPassive), "string");
                    if(PrefsUtils.getPreference(getContext(), SESSION_ID_KEY, "string") != null){
                        FragmentMyAccountInfo.messageHandler.sendEmptyMessage(-1);
                    }
                    ArrayList<CourseShortcutAdapter.CustomShortcut> shortcutList = new ArrayList<>();
                    for (StudioConfig.CustomButton item : response.body().getCustomButtonList()) {
                        CourseShortcutAdapter.CustomShortcut.ShortcutAction action;
                        try
                        {
                            action =CourseShortcutAdapter.CustomShortcut.ShortcutAction.valueOf(item.getProtocolType());
                        }
                        catch (Exception ex)
                        {
                            action = CourseShortcutAdapter.CustomShortcut.ShortcutAction.non;
                        }
                        CourseShortcutAdapter.CustomShortcut shortcutItem = new CourseShortcutAdapter.CustomShortcut(action);
                        shortcutItem.setName(item.getName());
                        shortcutItem.setUrl(item.getImageUrl());
                        shortcutItem.setIconKey(item.getImageId());
                        shortcutItem.setIconUrl(item.getConnectUrl());
                        shortcutItem.setColor(item.getBackgroundColor());
                        shortcutList.add(shortcutItem);
                    }
                    if(AppConfig.themeId != 1 && AppConfig.themeId != 2 && AppConfig.themeId != 3)
                    {
                        customShortcutAdapter.setItems(shortcutList);
                        cardRecycler.setVisibility(!shortcutList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    if (PrefsUtils.getPreference(getContext(), SESSION_ID_KEY, "string") == null){
                        AdAdapter.AdItem.ContactType contactType;
                        try
                        {
                            contactType = AdAdapter.AdItem.ContactType.valueOf(response.body().getContactProtocolType());
                        }
                        catch (Exception ex)
                        {
                            contactType = AdAdapter.AdItem.ContactType.non;
                        }
                        applyAdTheme();
                        adAdapter.setAd(new AdAdapter.AdItem(contactType, response.body().getContactText(), response.body().getContactImageUrl(), response.body().getContactConnectUrl()));
                        adsRecycler.setVisibility(TextUtils.isEmpty(response.body().getContactImageUrl())? View.GONE: View.VISIBLE);
                    }else{
                        if(AppConfig.themeId == 2) adTitleView.setVisibility(View.GONE);
                        adsRecycler.setVisibility(View.GONE);
                    }
                    // 熱門推薦
                    List<ItemPresenter> itemData = new ArrayList<>();
                    for (StudioConfig.RecommendItem item : response.body().getPopularRecommendList()) {
                        itemData.add(new ItemPresenter(item));
                    }
                }
                updateShortcutPage();
            }
            @Override
            public void onFailure(Call<StudioConfig> call, Throwable t)
            {
                ApiClient.logResponse(PAGE_NAME, "Response", "BaseSettingImmediateAPI", "", "", t.getMessage());
                updateShortcutPage();
            }
        });
    }
    private LinearLayout entryLayout;
    private LinearLayout entryInfoLayout;
    private ImageView entryIcon;
    private View bottomDivider;

    private Context context;
    private int refreshInterval = 180000;
    private LinearLayout headerContainer;
    ButtonActionHandler pageHelper;
    private SimpleDraweeView logoView;
    ImageView imgGiftBox;
    private ImageView imgMessageCenter;
    private RecyclerView shortcutRecycler;
    private ViewGroup sessionContainer;
    private RecyclerView bannerRecycler;
    private LinearLayout populationLayout;
    private LinearLayout populationType1Layout;
    private LinearLayout populationType2Layout;
    private TextView populationType1Text;
    private TextView populationType2Text;
    private TextView populationType3Text;
    private LinearLayout populationType3Layout;
    private LinearLayout populationEntryInfoLayout;
    private TextView entryText;
    private TextView entryInfoTitle;
    private TextView entryNumTitle;
    private TextView checkAllTitle;
    private TextView newsText;
    private TextView searchText;
    private LinearLayout itemNews;
    private ImageView imgNews;
    private LinearLayout itemSearch;
    private ImageView imgSearch;
    private LinearLayout itemCheckAll;
    private ImageView imgCheckAll;
    private LinearLayout itemEntryInfo;
    private ImageView imgEntryInfo;
    private LinearLayout itemEntryNum;
    private ImageView imgEntryNum;
    private LinearLayout itemIntroBrand;
    private ImageView imgIntroBrand;
    private ImageView imgIntroTeacher1;
    private ImageView imgIntroTeacher2;
    private TextView introBrandText;
    private TextView introTeacher1Text;
    private TextView introTeacher2Text;
    private TextView seeAllText;
    private TextView shortcutClassText;
    private TextView shortcutStoreText;
    private TextView shortcutTeacherText;
    private ImageView imgMember;
    private TextView memberNameText;
    private TextView memberLevelText;
    ImageView imgStrokeRight;
    View strokeView;
    private ImageView imgSearchBar;
    private TextView searchHintText;
    private TextView customButtonTitle;
    private ImageView customButtonImage;
    private RecyclerView customButtonRecycler;
    private CustomButtonAdapter customButtonAdapter;
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtonList;
    private int loadCount = 0;
    private int retryCount = 0;
    private int selectedIndex = 0;
    private int lastScrollY = 0;
    private RecyclerView cardBannerRecycler;
    private BannerCardAdapter cardBannerAdapter;
    private RecyclerView promoteRecycler;
    private RecyclerPromoteInfoAdapter promoteAdapter;
    private ArrayList<Object> promoteItems;
    private ArrayList<String> bannerImageUrls = new ArrayList<>();
    private ArrayList<String> bannerLinkUrls = new ArrayList<>();
    private ArrayList<String> bannerTitles = new ArrayList<>();
    private ArrayList<String> bannerTypes = new ArrayList<>();
    private ArrayList<String> bannerIds = new ArrayList<>();
    private ArrayList<String> bannerDescriptions = new ArrayList<>();
    private ArrayList<String> bannerTargets = new ArrayList<>();
    private TextView populationTitle;
    private LinearLayout.LayoutParams bannerParams;
    private LinearLayout.LayoutParams pagerParams;
    private LinearLayout.LayoutParams indicatorParams;
    private ArrayList<HomeAdapter.HomeItem> homeItems = new ArrayList<>();
    private View dividerView;
    private ArrayList<String> entryNames = new ArrayList<>();
    private ArrayList<String> entryCounts = new ArrayList<>();
    private ArrayList<String> entryTimes = new ArrayList<>();
    private ArrayList<String> storeNames = new ArrayList<>();
    private ArrayList<String> storeIds = new ArrayList<>();
    private ArrayList<String> storeCounts = new ArrayList<>();
    private ArrayList<String> courseNames = new ArrayList<>();
    private ArrayList<String> courseTimes = new ArrayList<>();
    private int entryTotal;
    private int entryCurrent;
    private int entryLimit;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BeaconConnection beaconConnection = new BeaconConnection();
    private List<BeaconRecord> beaconRecords = new ArrayList<>();
    private List<StoreRecord> storeRecords = new ArrayList<>();

    private View.OnClickListener itemClickListener=new   View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.txt_entry:
                case R.id.item_entry:
                    if(Boolean.valueOf(PrefsUtils.getPreference(getContext(),"storeNotice_isAdmissionNoticeEnabled","boolean")))  {
                        String getconfirmDate=PrefsUtils.getPreference( getContext(),"EntryNoticeConfirmDate","string");
                        if(isBeaconMatch(getconfirmDate)){
                            loadWalletPassCards() ;
                        }else{

                            ((MainActivity) getActivity()).openEntryNotice();
                        }
                    }else{
                        loadWalletPassCards() ;
                    }
                    break;
                case R.id.item_entry_num:
                    if( displayMode == 3 || displayMode == 7){
                        PrefsUtils.putPreference(context,"EntryInfotab",String.valueOf(TAB_ENTRY_POPULATION),"string");
                        ((MainActivity) getActivity()).openPopulation();
                    }else{
                        PrefsUtils.putPreference(context,"EntryInfotab",String.valueOf(TAB_ENTRY_MIDDLE),"string");
                        ((MainActivity) getActivity()).openPopulation();
                    }
                    break;
                case R.id.txt_entry_info:
                case R.id.item_entry_info:
                    if(displayMode == 1)
                    {
                        PrefsUtils.putPreference(context, "EntryInfotab",String.valueOf(TAB_ENTRY_LEFT),"string");
                        ((MainActivity) getActivity()).openPopulation();
                    }
                    else
                    {
                        PrefsUtils.putPreference(context, "EntryInfotab",String.valueOf(TAB_ENTRY_INFO),"string");
                        ((MainActivity) getActivity()).openPopulation();
                    }
                    break;
                case R.id.item_check_all:
                case R.id.txt_check_all:
                    if( displayMode == 5){
                        PrefsUtils.putPreference(context,"EntryInfotab",String.valueOf(TAB_ENTRY_POPULATION),"string");
                        ((MainActivity) getActivity()).openPopulation();
                    }else{
                        PrefsUtils.putPreference(context,"EntryInfotab",String.valueOf(TAB_ENTRY_MIDDLE),"string");
                        ((MainActivity) getActivity()).openPopulation();
                    }
                    break;

                case R.id.img_search:
                case R.id.item_search:
                    ((MainActivity) getActivity()).openInfoDialog();
                    break;
                case R.id.img_news:
                case R.id.item_news:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.NotificationCenter_Btn);
                    ((MainActivity) getActivity()).openMessageCenter();
                    break;
                case R.id.item_intro_brand:
                case R.id.txt_intro_brand:
                    ((MainActivity) getActivity()).switchTab(MainActivity.TabType.INTRODUCTION,2);
                    break;
                case R.id.item_intro_teacher1:
                case R.id.item_intro_teacher2:
                case R.id.txt_intro_teacher1:
                case R.id.txt_intro_teacher2:
                    ((MainActivity) getActivity()).switchTab(MainActivity.TabType.INTRODUCTION,0);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener navClickListener=new   View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.img_message_center:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.NotificationCenter_Btn);
                    ((MainActivity) getActivity()).openMessageCenter();
                    break;
                case R.id.img_gift_box:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseMain_GiftBoxBtn);
                    ((MainActivity) getActivity()).openGiftBox();
                    break;
                case R.id.layout_search:
                    ((MainActivity) getActivity()).openInfoDialog();
                    break;
                case R.id.imageView_member:
                    ((MainActivity) getActivity()).switchTab(MainActivity.TabType.MY, 0);
                    break;
                case R.id.llPopulation_Type1:
                    PrefsUtils.putPreference(context,"EntryInfotab",-2 + "","string");
                    ((MainActivity) getActivity()).openPopulation();
                    break;
                case R.id.llPopulation_Type2:
                    if( displayMode == 3 || displayMode == 7){
                        PrefsUtils.putPreference(context,"EntryInfotab",-1 + "","string");
                        ((MainActivity) getActivity()).openPopulation();
                    }else{
                        PrefsUtils.putPreference(context,"EntryInfotab",1 + "","string");
                        ((MainActivity) getActivity()).openPopulation();
                    }
                    break;
                case R.id.llPopulation_Type3:
                    if( displayMode == 5){
                        PrefsUtils.putPreference(context,"EntryInfotab",-1 + "","string");
                        ((MainActivity) getActivity()).openPopulation();
                    }else{
                        PrefsUtils.putPreference(context,"EntryInfotab",1 + "","string");
                        ((MainActivity) getActivity()).openPopulation();
                    }
                    break;
                case R.id.llPopulation_Entryinfo:
                    PrefsUtils.putPreference(context,"EntryInfotab",2 + "","string");
                    ((MainActivity) getActivity()).openPopulation();
                    break;
                case R.id.txt_see_all:
                    ((MainActivity) getActivity()).switchTab(MainActivity.TabType.MY,1);
                    break;
                case R.id.txt_shortcut_teacher:
                    ((MainActivity) getActivity()).switchTab(MainActivity.TabType.INTRODUCTION,0);
                    break;
                case R.id.txt_shortcut_class:
                    ((MainActivity) getActivity()).switchTab(MainActivity.TabType.INTRODUCTION,1);
                    break;
                case R.id.txt_shortcut_store:
                    ((MainActivity) getActivity()).switchTab(MainActivity.TabType.INTRODUCTION,2);
                    break;
                default:
                    break;
            }
        }
    };
    ActionCallback callbackHandler = new ActionCallback() {
        @Override
        public void onAction(Object actions, Object object) {
            AlertDialogHelper dialog = (AlertDialogHelper) actions;
            TextView text = (TextView) object;
            new ItemClickHandler(getContext(), dialog, text.getTag(R.id.tag_first),text.getTag(R.id.tag_second));
        }
        @Override
        public void onCancel() {

        }
    };
    private class BeaconConnection implements ServiceConnection, ScannerService.BeaconScanCallback
    {

        @Override
        public void onScanDeviceResponse(BeaconScanResult result)
        {
            System.out.println("onScanDeviceResponse");
            if (!beaconInRange) {
                CourseHomeFragment. this.clearBeaconData();
            }


            CourseHomeFragment. this.handleBeaconScan(result);
            CourseHomeFragment. this.reportBeaconRecords();
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            ScannerService.ScannerBinder binder = (ScannerService.ScannerBinder) service;
            CourseHomeFragment. this.scannerService = binder.getService(); // get reference to bound service
            // set service callback
            CourseHomeFragment. this.scannerService.setScanCallback(this);
            CourseHomeFragment. beaconReady = true;


            Logger.info(PAGE_NAME, "[iBC] Service Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CourseHomeFragment. this.scannerService = null;
        }

        @Override
        public void onBeaconError(ScanStatus status) {}
    }


}
