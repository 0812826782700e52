package app.course;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.course.InfoPromoteResponse;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.service.ibeacon.ScannerService;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.adapter.PassCardAdapter.PassCard;
import app.adapter.PassCardAdapter.PassCard.UsageType;
import app.banner.BannerAdapter;
import app.banner.BannerCardAdapter;
import app.banner.BannerItem;
import app.beacon.BeaconRecord;
import app.beacon.BeaconScanResult;
import app.beacon.ScanStatus;
import app.beacon.StoreRecord;
import app.booking.model.StudentProfile;
import app.booking.model.StudioConfig;
import app.core.AppManager;
import app.course.dialog.DeductFailDialog;
import config.AppConfig;
import common.EventMessage;
import event.DataObserver;
import event.EventBus;
import dialog.AlertDialogHelper;
import dialog.CheckIODialogFragment;
import app.fragments.my.FragmentMyAccountInfo;
import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.DateUtil;
import app.helper.DrawableFactory;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.ButtonActionHandler;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import app.home.HomeAdapter;
import api.ApiClient;
import api.model.PassCardResponse;
import api.model.UserProfile;
import app.promote.RecyclerPromoteInfoAdapter;
import app.setting.WebDialogFragment;
import adapters.AdAdapter;
import adapters.CourseRecentAdapter;
import adapters.CourseShortcutAdapter;
import adapters.ItemPresenter;
import adapters.ShortcutAdapter;
import capacity.CurrentPopulationItem;
import capacity.StoreNoticeResponse;
import course.CourseDetail;
import keyboard.KeyboardHideFragment;
import model.PaymentNotice;
import phone.PhoneDialer;
import population.StoreListHost;
import push.PushTokenManager;
import remind.CoverRemindResponse;
import request.UserInfoPnIdRequest;
import ui.custombtn.CustomButtonAdapter;
import ui.custombtn.CustomButtonPageAdapter;
import ui.custombtn.CustomButtonPagerAdapter;
import ui.recycler.OnItemMoveListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 課程首頁 Fragment
 * 智能允课 首页
 * Course home fragment: loads the home screen data, keeps the beacon data
 * and dispatches the messages of the main handler.
 */
public class CourseHomeFragment extends KeyboardHideFragment {

    private static final String TAG = "FragmentCourseHome";
    /**
     * Preference key for the session; a non-null stored value is what the code treats as logged
     * in. Several methods below read the same "sessionId" key through a string literal instead.
     */
    private static final String SESSION_ID_KEY = "sessionId";
    /**
     * Values written as strings under the "EntryInfotab" preference just before openPopulation is
     * called. navClickListener writes the same numbers (-2, -1, 1, 2) as literals, so any change
     * here must be mirrored there.
     */
    private static final int TAB_ENTRY_LEFT = -2;
    private static final int TAB_ENTRY_POPULATION = -1;
    private static final int TAB_ENTRY_MIDDLE = 1;
    private static final int TAB_ENTRY_INFO = 2;
    /**
     * Written by the worker thread in loadBitmapFromUrl and read on the main thread by refreshLogo
     * once message 1001 arrives. Being static, the most recently finished download is the one
     * shown.
     */
    private static Bitmap cachedBitmap = null;
    /**
     * Static so that threads and other objects can post to it. Codes handled: 1001 logo, 200/201
     * clear/set the new-message badge, 202 tap the message icon, 100 push token, 301 cover
     * reminder, -1 full reload. Each onCreate replaces it, so it always targets the newest
     * fragment instance.
     */
    public static Handler mainHandler;
    public static boolean isActive;
    private ViewGroup functionsLayout;
    private RecyclerView bannerStepRecycler;
    private RecyclerView bookingList;
    private ArrayList<Integer> bannerData = new ArrayList<>();
    private ViewPager bannerPager;
    private BannerCardAdapter bannerAdapter;
    private CourseShortcutAdapter headerAdapter;
    private ShortcutAdapter customShortcutAdapter;
    private RecyclerView adsRecycler;
    private List<View> pageViews;

    private AdAdapter adAdapter;
    private BannerAdapter bannerDotAdapter;
    /**
     * Despite its name, this holds the number of recent bookings from loadHomeAfterLogin (reset to
     * 0 in onCreateView). applyBookingTheme reads it to choose between the see-all link and the
     * empty-booking hint.
     */
    private int bannerIndex;
    private int currentPage;
    LinearLayout headerLayout;
    /**
     * Written only by updatePopulationView. Read by both click listeners to pick the population
     * tab and by refreshFunctionButtons to pick which three function items to show.
     */
    private int displayMode = 0; // 人口卡片版型 0~7，0 為隱藏
    /**
     * Broadcast actions. Apart from ACTION_REFRESH_POPULATION_DATA, which loadCurrentPopulation
     * only sends, all of them are registered by registerActionReceiver.
     */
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
    private ImageView imgNews;
    private TextView checkAllText;
    private TextView bannerTitle;
    private TextView introBrandText;
    private TextView bookingTitleView;
    private TextView bookingHintView;
    private TextView entryInfoText;
    private TextView entryText;
    private TextView entryNumText;
    private TextView seeAllText;
    private ConstraintLayout bookingContainer;
    private TextView adTitleView;
    /**
     * Created anew by registerActionReceiver on each onStart. Released before every re-register
     * and in onDestroy through unregisterScanReceiver.
     */
    private BroadcastReceiver myReceiver;

    private boolean recursiveKeepShowAd = false;

    FrameLayout bannerFrame;
    FrameLayout itemSearch;


    //Uuid掃描
    public static boolean beaconReady = false;
    /**
     * beaconDetected makes the check-in dialog fire once per scan session. It is reset by
     * stopBeaconScan and onDestroy. beaconReady becomes true only when the scanner service has
     * connected.
     */
    public static boolean beaconDetected = false;
    public static boolean beaconInRange = false;
    /**
     * checkBeaconMatch compares the upper-cased scanned UUID and the decimal major and minor
     * strings against these three values with exact string equality.
     */
    public static String beaconUuid = "0549E9F7-6548-4185-A3FA-C3CAC0399265";
    public static String beaconMajor = "8069";
    public static String beaconMinor = "6831";
    public static String beaconKey = "dObRplRKm1";
    /**
     * Set when the service binds and cleared on disconnect. The fragment only hands it the scan
     * callback.
     */
    private ScannerService scannerService;

    private View rootView;
    private Timer bannerTimer;
    ImageView imgStrokeLeft;
    private LinearLayout itemEntry;
    private ImageView imgEntry;

    private LinearLayout populationLayout;
    private LinearLayout populationType1Layout;
    private ImageView entryIcon;
    private View bottomDivider;

    private Context context;
    /**
     * 180000 ms is three minutes. It is used as both the first delay and the period in
     * schedulePopulationRefresh.
     */
    private int populationRefreshMillis = 180000;
    private LinearLayout headerContainer;
    ButtonActionHandler pageHelper;
    private SimpleDraweeView logoView;
    ImageView imgGiftBox;
    private ImageView imgMessageCenter;
    private RecyclerView shortcutRecycler;
    private RecyclerView bannerRecycler;
    private TextView populationType1Text;
    private TextView populationType2Text;
    private TextView populationType3Text;
    private TextView entryInfoTitle;
    private TextView entryNumTitle;
    private TextView checkAllTitle;
    private TextView newsText;
    private TextView searchText;
    private LinearLayout itemNews;
    private ImageView imgSearch;
    private LinearLayout itemCheckAll;
    private LinearLayout itemEntryInfo;
    private ImageView imgEntryInfo;
    private ImageView imgEntryNum;
    private LinearLayout itemIntroBrand;
    private ImageView imgIntroBrand;
    private ImageView imgIntroTeacher1;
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
    private CustomButtonAdapter customButtonAdapter;
    /**
     * Handed to customButtonAdapter at construction. applyCustomButtons later swaps in a fresh
     * list and passes it through setItems, so the adapter's copy is what gets displayed.
     */
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtons = new ArrayList<>();
    private int loadCount = 0;
    private int retryCount = 0;
    private int selectedIndex = 0;
    private int lastScrollY = 0;
    private RecyclerView cardBannerRecycler;
    private BannerCardAdapter cardBannerAdapter;
    private RecyclerPromoteInfoAdapter promoteAdapter;
    private ArrayList<Object> promoteItems = new ArrayList<>();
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
    /**
     * A single instance is used for both bindService and unbindService. Android requires the same
     * ServiceConnection object to unbind.
     */
    private BeaconConnection beaconConnection = new BeaconConnection();
    /**
     * Scan results not yet matched to a known device. reportBeaconRecords drains this list into
     * storeRecords.
     */
    private List<BeaconRecord> beaconRecords = new ArrayList<>();
    /**
     * Devices already reported. handleBeaconScan updates these in place by device id instead of
     * queuing them again.
     */
    private List<StoreRecord> storeRecords = new ArrayList<>();


    // 首頁各版型的 view
    private Timer populationTimer;
    /**
     * Guards startTimer so only one population Timer exists at a time. Set when a Timer is created
     * and cleared by stopPopulationTimer.
     */
    private boolean isLoading = false;
    private SimpleDraweeView avatarView;
    private ImageView iconView;
    private LinearLayout functionBar;
    private LinearLayout itemEntryNum;
    private TextView altCountNowView, counterText, slashText, altCountTotalView, peopleText;
    private LinearLayout itemIntroTeacher1, itemIntroTeacher2;
    private ImageView imgCheckAll, imgIntroTeacher2;
    private ImageView imgSearchAndNews, imgActiveDaysNum, imgNewsRecv;
    private LinearLayout activeDaysZone;
    private TextView activeDaysNumText;
    private TextView introTeacher1Text, introTeacher2Text, dayText;
    FrameLayout newsFrame;
    private ImageView activeDaysIcon;
    private TextView activeDaysText;
    private TextView entryNumberText1;
    private ImageView entryNumIcon;
    private ViewGroup shortcutInfoLayout;
    private TextView recentCounterText;
    private RecyclerView customShortcutRecycler;
    private RecyclerView customButtonRecycler;
    private ViewPager customButtonPager;
    private View customButtonPagerBg;
    private RecyclerView classRecycler;
    private BannerAdapter classAdapter;
    /**
     * Number of eight-button pages computed by applyCustomButtons when the control style is 0.
     */
    private int pageCount = 0;
    private int customBtnCtrlStyle = 0;
    private int pageIndex = 0;
    private View logoutDivider;
    private TextView emptyPromoteText;
    private RecyclerView promoteList;// 推荐列表
    private LinearLayout tabSpaceLayout;
    /**
     * Read from the "THEME_themeId" preference in onCreateView and used to pick the inflated
     * layout. Many later branches test AppConfig.themeId instead, so views found for one layout
     * exist only when both hold the same value.
     */
    private int themeId;
    /**
     * Parsed from theme preferences. Themes 1 and 2 use them to color the tab spacer at the bottom
     * of the page.
     */
    private int baseBackgroundColor1;
    private int baseBackgroundColor2;
    private TextView titleText;
    private TextView summaryText;
    private TextView stampCountView;
    private TextView bodyTextView;
    private TextView favoriteCountView;
    private ImageView imageBanner;

    // 人口卡片
    private int pageIndexFour = 0;
    private LinearLayout populationType2Layout;
    private TextView entryTitle;
    private TextView countNowView;
    private TextView countTotalView;
    private LinearLayout populationEntryInfoLayout;
    private TextView entryInfoView;
    private TextView couponCountView;
    private TextView couponLabelView;
    private TextView entryCountDetailView;
    private LinearLayout populationType3Layout;
    private ImageView infoImage;
    private TextView infoTitleView, infoContentView;
    FrameLayout upperFrame;
    FrameLayout lowerFrame;
    /**
     * Index-aligned lists filled by showPromoteList, so entry i of each list describes the same
     * kept promotion. The names do not match the contents: listStoreIds holds target ids and
     * headerNames holds image URLs, for example.
     */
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
    /**
     * Built by initLayoutParams with zero width and weights 9, 7.5 and 0. updatePopulationView
     * swaps them onto the population cards to widen one card and collapse the others.
     */
    private LinearLayout.LayoutParams cardSpacingParams;
    private LinearLayout.LayoutParams cardParams;
    private LinearLayout cardLayoutA;
    /**
     * When true, isEntryNoticeConfirmed also requires the stored minute to equal the current
     * minute, not just the month and day.
     */
    public static boolean isScanActive = false;
    /**
     * Index-aligned store lists filled by saveStoreList. Numbers are kept as strings and parsed
     * back with Integer.valueOf in updatePopulationView. capacityEnabledFlags decides the store
     * count, and it receives each item's getFocus() value.
     */
    private ArrayList<String> capacityEnabledFlags = new ArrayList<String>();
    private ArrayList<String> currentCounts = new ArrayList<String>();
    private ArrayList<String> storeCapacities = new ArrayList<String>();
    private ArrayList<String> dangerThresholds = new ArrayList<String>();
    private ArrayList<String> orangeThresholds = new ArrayList<String>();
    /**
     * "1" for the store whose id matches the "store_focusID" preference and "0" for the rest. The
     * ACTION_REFRESH_MAIN_PAGE_POPULATION broadcast reloads this list from preferences.
     */
    private ArrayList<String> focusFlags = new ArrayList<String>();

    /**
     * Pass cards built by showCourseList and handed to openPasscardListQr.
     */
    private ArrayList<PassCard> bookingItems = new ArrayList<PassCard>();
    /**
     * Registered in onStart and removed in onDestroy. An EventMessage with code 500 posts message
     * -1, which reloads the whole page.
     */
    private DataObserver dataRefreshObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            EventMessage message = (EventMessage) data;
            Log.i(TAG, "mData---->>" + message.getCode());
            // The cast assumes every notification from EventBus carries an EventMessage.
            if (message.getCode() == 500) {
                CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
            }
        }
    };
    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered. The catch logs it so that lifecycle calls can go on.
     */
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
                Logger.error(TAG, "[EXCEPTION] e : " + ex.getMessage());
            }
        }
    }


    /**
     * Fetches the brand's base settings. On success it copies the pass-card module flags to
     * AppConfig and preferences, builds the custom shortcuts for the default layout, and either
     * sets up the contact ad (logged out) or hides it (logged in). updateShortcutPage runs after
     * any response and after a failure.
     */
    private void loadBaseSetting()
    {
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "BaseSettingImmediateAPI");
        Call<StudioConfig> call = apiService.BaseSettingImmediate(AppConfig.brandId);
        call.enqueue(new Callback<StudioConfig>()
        {
            // Layout types 1 to 3 leave the shortcut page and the session container as they are
            void updateShortcutPage()
            {
                // Only the default layout creates headerAdapter and shortcutInfoLayout, hence the
                // theme guard. Logged-in users get the MY shortcut page with the info row shown;
                // others get the ABOUT page with it hidden.
                if(PrefsUtils.getPreference(MainActivity.appContext, SESSION_ID_KEY, "string") != null){
                    if(AppConfig.themeId != 1 && AppConfig.themeId != 2 && AppConfig.themeId != 3)
                    {
                        headerAdapter.setPage(CourseShortcutAdapter.ShortcutItem.ShortcutPage.MY);
                        shortcutInfoLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(AppConfig.themeId != 1 && AppConfig.themeId != 2 && AppConfig.themeId != 3)
                    {
                        headerAdapter.setPage(CourseShortcutAdapter.ShortcutItem.ShortcutPage.ABOUT);
                        shortcutInfoLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onResponse(Call<StudioConfig> call, Response<StudioConfig> response)
            {
                // Returns when the fragment is detached, because everything below uses its context
                // and views.
                if (getActivity() == null) return;
                if (response.isSuccessful())
                {
                    // The body is turned back into JSON only so it can be logged. A serialization
                    // failure leaves the log text empty.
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
                    ApiClient.logResponse(TAG, "Response", "BaseSettingImmediateAPI", response.raw().request().url().toString(), String.valueOf(response.code()), superObj);
                    // The body is dereferenced directly once the call reports success.
                    AppConfig.hasPasscardModule = response.body().isPasscardModule();
                    AppConfig.hasPasscardTimeModule = response.body().isPasscardTimeModule();
                    AppConfig.hasPasscardCountModule = response.body().isPasscardCountModule();
                    AppConfig.hasPasscardPackageModule = response.body().isPasscardPackageModule();
                    AppConfig.usePasscardQRPassive = response.body().isPasscardQrPassive();
                    // imgGiftBox exists only in the default layout. It is hidden when the
                    // customer-point feature is on and shown otherwise.
                    if(imgGiftBox != null){
                        imgGiftBox.setVisibility(response.body().isCustomerPoint()? View.GONE:View.VISIBLE );}

                    // Flags are mirrored to preferences as "true"/"false" strings so they can be
                    // read later without this response.
                    PrefsUtils.putPreference(getContext(), "hasPasscardModule", String.valueOf(AppConfig.hasPasscardModule), "string");
                    PrefsUtils.putPreference(getContext(), "hasPasscardTimeModule", String.valueOf(AppConfig.hasPasscardTimeModule), "string");
                    PrefsUtils.putPreference(getContext(), "hasPasscardCountModule", String.valueOf(AppConfig.hasPasscardCountModule), "string");
                    PrefsUtils.putPreference(getContext(), "hasPasscardPackageModule", String.valueOf(AppConfig.hasPasscardPackageModule), "string");
                    PrefsUtils.putPreference(getContext(), "usePasscardQRPassive", String.valueOf(AppConfig.usePasscardQRPassive), "string");
                    // Pokes the account screen's static handler with -1, but only for a logged-in
                    // user.
                    if(PrefsUtils.getPreference(getContext(), SESSION_ID_KEY, "string") != null){
                        FragmentMyAccountInfo.messageHandler.sendEmptyMessage(-1);
                    }
                    ArrayList<ShortcutAdapter.CustomShortcut> shortcutList = new ArrayList<>();
                    // Each server button becomes a CustomShortcut. The image URL goes to setUrl
                    // and the connect URL to setIconUrl; the adapter's click handler later passes
                    // that iconUrl to the web, phone, email and social actions.
                    for (StudioConfig.CustomButton item : response.body().getCustomButtonList()) {
                        ShortcutAdapter.CustomShortcut.ShortcutAction action;
                        try
                        {
                            // Enum.valueOf throws for a name that is not a ShortcutAction constant
                            // (or for null). The catch maps such protocol types to non, which the
                            // click handler ignores.
                            action =ShortcutAdapter.CustomShortcut.ShortcutAction.valueOf(item.getProtocolType());
                        }
                        catch (Exception ex)
                        {
                            action = ShortcutAdapter.CustomShortcut.ShortcutAction.non;
                        }
                        ShortcutAdapter.CustomShortcut shortcutItem = new ShortcutAdapter.CustomShortcut(action);
                        shortcutItem.setName(item.getName());
                        shortcutItem.setUrl(item.getImageUrl());
                        shortcutItem.setIconKey(item.getImageId());
                        shortcutItem.setIconUrl(item.getConnectUrl());
                        shortcutItem.setColor(item.getBackgroundColor());
                        shortcutList.add(shortcutItem);
                    }
                    // The recycler is hidden when the server sends no buttons.
                    if(AppConfig.themeId != 1 && AppConfig.themeId != 2 && AppConfig.themeId != 3)
                    {
                        customShortcutAdapter.setItems(shortcutList);
                        customShortcutRecycler.setVisibility(!shortcutList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    // Logged-out branch. The contact protocol maps to a ContactType the same way
                    // as the shortcuts, with non for unknown names. applyAdTheme styles the
                    // adapter before the ad item is set.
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
                        // The ad list is hidden when the contact has no image URL.
                        adsRecycler.setVisibility(TextUtils.isEmpty(response.body().getContactImageUrl())? View.GONE: View.VISIBLE);
                    }else{
                        // Logged-in branch: the ad list is always hidden, and the theme 2 layout
                        // also hides its ad title.
                        if(AppConfig.themeId == 2) adTitleView.setVisibility(View.GONE);
                        adsRecycler.setVisibility(View.GONE);
                    }
                    // 熱門推薦
                    List<ItemPresenter> itemData = new ArrayList<>();
                    for (StudioConfig.RecommendItem item : response.body().getPopularRecommendList()) {
                        itemData.add(new ItemPresenter(item));
                    }
                }
                // Runs even for an unsuccessful HTTP response, so the shortcut page always
                // reflects the current login state.
                updateShortcutPage();
            }
            @Override
            public void onFailure(Call<StudioConfig> call, Throwable t)
            {
                // A network failure only logs the error, then still updates the shortcut page.
                if (getActivity() == null) return;
                ApiClient.logResponse(TAG, "Response", "BaseSettingImmediateAPI", "", "", t.getMessage());
                updateShortcutPage();
            }
        });
    }

    /**
     * Shared by the theme 1 to 3 function-bar items. Icon and text variants of an item share a
     * case, so one handler serves every layout.
     */
    private View.OnClickListener itemClickListener=new   View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.txt_entry:
                case R.id.item_entry:
                    // When the admission notice is enabled, pass cards load only if the notice was
                    // already confirmed in the current window (see isEntryNoticeConfirmed).
                    // Otherwise the notice screen opens first. With the notice disabled, the cards
                    // load straight away.
                    if(Boolean.valueOf(PrefsUtils.getPreference(getContext(),"storeNotice_isAdmissionNoticeEnabled","boolean")))  {
                        String getconfirmDate=PrefsUtils.getPreference( getContext(),"EntryNoticeConfirmDate","string");
                        if(isEntryNoticeConfirmed(getconfirmDate)){
                            loadWalletPassCards() ;
                        }else{

                            ((MainActivity) getActivity()).openEntryNotice();
                        }
                    }else{
                        loadWalletPassCards() ;
                    }
                    break;
                // The entry-number item opens the population screen on tab -1 for displayMode 3 or
                // 7 and on tab 1 otherwise.
                case R.id.item_entry_num:
                    if( displayMode == 3 || displayMode == 7){
                        PrefsUtils.putPreference(context,"EntryInfotab",String.valueOf(TAB_ENTRY_POPULATION),"string");
                        ((MainActivity) getActivity()).openPopulation();
                    }else{
                        PrefsUtils.putPreference(context,"EntryInfotab",String.valueOf(TAB_ENTRY_MIDDLE),"string");
                        ((MainActivity) getActivity()).openPopulation();
                    }
                    break;
                // Entry info opens tab -2 in displayMode 1, which has no store counts, and tab 2
                // in every other mode.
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
                // Check-all opens tab -1 in displayMode 5 and tab 1 otherwise.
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

                // Search and news items open dialogs through MainActivity. The news tap is also
                // tracked before the message center opens.
                case R.id.img_search:
                case R.id.item_search:
                    ((MainActivity) getActivity()).openInfoDialog();
                    break;
                case R.id.img_news:
                case R.id.item_news:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.NotificationCenter_Btn);
                    ((MainActivity) getActivity()).openMessageCenter();
                    break;
                // Brand intro opens the introduction tab at index 2; both teacher items open it at
                // index 0.
                case R.id.item_intro_brand:
                case R.id.txt_intro_brand:
                    ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.INTRODUCTION,2);
                    break;
                case R.id.item_intro_teacher1:
                case R.id.item_intro_teacher2:
                case R.id.txt_intro_teacher1:
                case R.id.txt_intro_teacher2:
                    ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.INTRODUCTION,0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the default layout's header, population cards, see-all link and text shortcuts. The
     * numeric tab values written here match the TAB_ENTRY constants.
     */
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
                // The gift-box tap is tracked before the gift box opens.
                case R.id.img_gift_box:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseMain_GiftBoxBtn);
                    ((MainActivity) getActivity()).openGiftBox();
                    break;
                case R.id.layout_search:
                    ((MainActivity) getActivity()).openInfoDialog();
                    break;
                case R.id.imageView_member:
                    ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.MY, 0);
                    break;
                // The Type1 card is shown only in displayMode 1, so it always opens tab -2.
                case R.id.llPopulation_Type1:
                    PrefsUtils.putPreference(context,"EntryInfotab",-2 + "","string");
                    ((MainActivity) getActivity()).openPopulation();
                    break;
                // Same split as the entry-number item: tab -1 for displayMode 3 or 7, tab 1
                // otherwise.
                case R.id.llPopulation_Type2:
                    if( displayMode == 3 || displayMode == 7){
                        PrefsUtils.putPreference(context,"EntryInfotab",-1 + "","string");
                        ((MainActivity) getActivity()).openPopulation();
                    }else{
                        PrefsUtils.putPreference(context,"EntryInfotab",1 + "","string");
                        ((MainActivity) getActivity()).openPopulation();
                    }
                    break;
                // Same split as check-all: tab -1 for displayMode 5, tab 1 otherwise.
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
                // See-all and the class, store and teacher shortcuts switch tabs. headerAdapter
                // triggers the last three with performClick.
                case R.id.txt_see_all:
                    ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.MY,1);
                    break;
                case R.id.txt_shortcut_teacher:
                    ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.INTRODUCTION,0);
                    break;
                case R.id.txt_shortcut_class:
                    ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.INTRODUCTION,1);
                    break;
                case R.id.txt_shortcut_store:
                    ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.INTRODUCTION,2);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Passed to every ErrorDialog built in this class. onAction receives the dialog and a TextView
     * and hands both tags of that view to ItemClickHandler.
     */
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

    /**
     * The context is kept for the receiver and for the handlers that run outside view creation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Creates mainHandler on the main looper. Messages posted from worker threads
     * (loadBitmapFromUrl) or timers therefore run their view work on the UI thread.
     */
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
                    // 200 clears the new-message flag. Themes 1 to 3 hide the imgNewsRecv badge;
                    // the default layout turns off iconView's activated state, which selects the
                    // plain alert icon.
                    case 200: {
                        // Clear the new-message flag
                        PrefsUtils.putPreference(getContext(), "new_Message", "false", "boolean");
                        if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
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
                    // 201 is the reverse: the flag is set, the badge is shown and iconView is
                    // activated so its state list shows the new-alert icon.
                    case 201: {
                        // Set the new-message flag
                        PrefsUtils.putPreference(getContext(), "new_Message", "true", "boolean");
                        if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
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
                    // 202 simulates a tap on the message-center icon, which exists only in the
                    // default layout.
                    case 202: {
                        if (iconView != null) {
                            iconView.performClick();
                        }
                        break;
                    }
                    // 100 uploads the push token; 301 checks the cover reminder.
                    case 100: {
                        updatePnId();
                        break;
                    }
                    case 301: {
                        requestCoverRemind();
                        break;
                    }
                    // Full reload. Base settings, home data, banners, promotions, population and
                    // gift popup are requested in parallel. Because THEME_DATA is cleared first,
                    // the apply*Theme helpers called from these callbacks take their no-theme
                    // branch unless the cache is refilled before the responses arrive.
                    case -1: {
                        loadBaseSetting();
                        // Clear cache data when home initialization
                        CacheStore.clear(getContext(), "THEME_DATA");
                        // Load Home Page Data
                        loadHomeAfterLogin();
                        loadBannerPictures();
                        // The store lists are emptied before the population request. An empty
                        // population response then leaves them empty instead of showing stale
                        // stores.
                        clearStoreLists();
                        loadPromoteInfo();
                        // Get current population
                        loadCurrentPopulation();
                        loadGiftPopup();
                        // Member info and the beacon scan need a user id. startBeaconScan also
                        // checks AppConfig.sessionId itself.
                        if (AppConfig.userId != null) {
                            requestMemberInformation();
                            startBeaconScan();
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Inflates one of four layouts from the stored theme id and looks up only the views that
     * layout contains. The fields for the other layouts stay null, so later code guards them by
     * theme. It ends by posting message -1 so data loads after the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Color.parseColor throws on a malformed string, so AppConfig.themeColor must hold a valid
        // color before the view is created.
        int primaryColor = Color.parseColor(AppConfig.themeColor);
        // Integer.valueOf fails if the preference is missing, so the theme preferences must be
        // stored before this screen opens.
        themeId = Integer.valueOf(PrefsUtils.getPreference(getContext(), "THEME_themeId", "integer"));
        baseBackgroundColor1 = Color.parseColor(PrefsUtils.getPreference(getContext(), "THEME_baseBackgroundColor1", "string"));
        baseBackgroundColor2 = Color.parseColor(PrefsUtils.getPreference(getContext(), "THEME_baseBackgroundColor2", "string"));

        // Themes 1 to 3 share the header logo, brand name row and title. applyThemeInfo needs them
        // looked up first.
        if (themeId == 1) {
            view = inflater.inflate(R.layout.fragment_home1, container, false);
            view.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
            rootView = view;

            headerImage = view.findViewById(R.id.imgtitle_logo);
            headerLayout = view.findViewById(R.id.lltitle_brandname);
            headerTitle = view.findViewById(R.id.txttitle_brandname);

            applyThemeInfo();
        } else if (themeId == 2) {
            view = inflater.inflate(R.layout.fragment_home2, container, false);
            view.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
            rootView = view;

            headerImage = view.findViewById(R.id.imgtitle_logo);
            headerLayout = view.findViewById(R.id.lltitle_brandname);
            headerTitle = view.findViewById(R.id.txttitle_brandname);

            applyThemeInfo();
        } else if (themeId == 3) {
            view = inflater.inflate(R.layout.fragment_home3, container, false);
            view.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
            rootView = view;

            headerImage = view.findViewById(R.id.imgtitle_logo);
            headerLayout = view.findViewById(R.id.lltitle_brandname);
            headerTitle = view.findViewById(R.id.txttitle_brandname);
            // Only theme 3 needs contentLayout; applyThemeInfo paints it with the theme's second
            // background color.
            contentLayout = view.findViewById(R.id.titleLayout);

            applyThemeInfo();
        } else {
            // Default layout: the page background is the primary color and the header holds an
            // avatar, a search box, a gift box and a message icon.
            view = inflater.inflate(R.layout.fragment_home, container, false);
            view.setBackgroundColor(primaryColor);
            rootView = view;

            // The avatar placeholder is the user icon tinted with SRC_IN, so only its shape keeps
            // its alpha. loadHomeAfterLogin later replaces the image with the member's photo URL.
            avatarView = view.findViewById(R.id.imageView_member);
            avatarView.setOnClickListener(navClickListener);
            Drawable d = getResources().getDrawable(R.drawable.ico_user);
            d.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(R.color.color_course_home_icon_tint), PorterDuff.Mode.SRC_IN));
            avatarView.getHierarchy().setPlaceholderImage(d);

            FrameLayout layoutSearch = rootView.findViewById(R.id.layout_search);
            layoutSearch.setOnClickListener(navClickListener);
            // Rounded search box with a corner value of 50 and two background colors;
            // DrawableFactory decides how they are used.
            ViewStyler.setBackground(layoutSearch, DrawableFactory.createFilledRoundedButton(
                    50,
                    getContext().getResources().getColor(R.color.color_search_background),
                    getContext().getResources().getColor(R.color.color_disable_background)));

            TextView textSearch = view.findViewById(R.id.txt_search);
            // Text colors for the search label; the disabled color comes first.
            textSearch.setTextColor(DrawableFactory.createRippleColorStateList(
                    getContext().getResources().getColor(R.color.color_search_textView_content_disable),
                    getContext().getResources().getColor(R.color.color_search_textView_content),
                    getContext().getResources().getColor(R.color.color_search_textView_content),
                    getContext().getResources().getColor(R.color.color_search_textView_content),
                    getContext().getResources().getColor(R.color.color_search_textView_content)));

            ViewStyler.tintCompoundDrawables(textSearch, getContext().getResources().getColor(R.color.color_icon_tint));

            imgGiftBox = view.findViewById(R.id.img_gift_box);
            imgGiftBox.setOnClickListener(navClickListener);

            // A StateListDrawable uses the first state set that matches. The activated entry must
            // therefore come before the empty set, which matches any state.
            StateListDrawable giftState = new StateListDrawable();
            giftState.addState(new int[]{android.R.attr.state_activated}, getContext().getResources().getDrawable(R.drawable.ico_gift));
            giftState.addState(new int[]{}, getContext().getResources().getDrawable(R.drawable.ico_gift_no));
            imgGiftBox.setImageDrawable(giftState);

            iconView = view.findViewById(R.id.img_message_center);
            iconView.setOnClickListener(navClickListener);

            // Same two-state icon for the message center. Messages 200 and 201 switch it through
            // setActivated.
            StateListDrawable state2 = new StateListDrawable();
            state2.addState(new int[]{android.R.attr.state_activated}, getContext().getResources().getDrawable(R.drawable.icon_alert_new));
            state2.addState(new int[]{}, getContext().getResources().getDrawable(R.drawable.icon_alert));
            iconView.setImageDrawable(state2);
        }
        // Second pass over the theme: function-bar items are found, given the shared click
        // listener and tinted with the theme color.
        if (themeId == 1) {

            functionBar = view.findViewById(R.id.zone_function);

            itemEntryNum = view.findViewById(R.id.item_entry_num);
            itemEntryNum.setOnClickListener(itemClickListener);

            altCountNowView = view.findViewById(R.id.txt_counter_now);
            // In theme 1 every part of the count (now, slash, total, people) starts in the theme
            // color. updatePopulationView recolors only the "now" value when a threshold is
            // reached.
            altCountNowView.setTextColor(Color.parseColor(AppConfig.themeColor));

            counterText = view.findViewById(R.id.txt_counter);
            counterText.setTextColor(Color.parseColor(AppConfig.themeColor));

            slashText = view.findViewById(R.id.txt_slash);
            slashText.setTextColor(Color.parseColor(AppConfig.themeColor));

            altCountTotalView = view.findViewById(R.id.txt_counter_total);
            altCountTotalView.setTextColor(Color.parseColor(AppConfig.themeColor));

            peopleText = view.findViewById(R.id.txt_people);
            peopleText.setTextColor(Color.parseColor(AppConfig.themeColor));

            itemCheckAll = view.findViewById(R.id.item_check_all);
            itemCheckAll.setOnClickListener(itemClickListener);

            imgCheckAll = view.findViewById(R.id.img_check_all);
            ViewStyler.setTint(imgCheckAll, Color.parseColor(AppConfig.themeColor));

            itemIntroTeacher1 = view.findViewById(R.id.item_intro_teacher1);
            itemIntroTeacher1.setOnClickListener(itemClickListener);

            imgIntroTeacher1 = view.findViewById(R.id.img_intro_teacher1);
            ViewStyler.setTint(imgIntroTeacher1, Color.parseColor(AppConfig.themeColor));

            itemIntroBrand = view.findViewById(R.id.item_intro_brand);
            itemIntroBrand.setOnClickListener(itemClickListener);

            imgIntroBrand = view.findViewById(R.id.img_intro_brand);
            ViewStyler.setTint(imgIntroBrand, Color.parseColor(AppConfig.themeColor));

            itemEntryInfo = view.findViewById(R.id.item_entry_info);
            itemEntryInfo.setOnClickListener(itemClickListener);

            imgEntryInfo = view.findViewById(R.id.img_entry_info);
            ViewStyler.setTint(imgEntryInfo, Color.parseColor(AppConfig.themeColor));

            itemIntroTeacher2 = view.findViewById(R.id.item_intro_teacher2);
            itemIntroTeacher2.setOnClickListener(itemClickListener);

            imgIntroTeacher2 = view.findViewById(R.id.img_intro_teacher2);
            ViewStyler.setTint(imgIntroTeacher2, Color.parseColor(AppConfig.themeColor));

            itemEntry = view.findViewById(R.id.item_entry);
            itemEntry.setOnClickListener(itemClickListener);

            imgEntry = view.findViewById(R.id.img_entry);
            ViewStyler.setTint(imgEntry, Color.parseColor(AppConfig.themeColor));

            imgSearchAndNews = view.findViewById(R.id.img_search_and_news);
            // Rounded border (radius 24 px, 4 px stroke) in the theme color behind the search and
            // news icons.
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(24f);
            border.setStroke(4, Color.parseColor(AppConfig.themeColor));
            ViewStyler.setBackground(imgSearchAndNews, border);

            imgSearch = view.findViewById(R.id.img_search);
            ViewStyler.setTint(imgSearch, Color.parseColor(AppConfig.themeColor));
            imgSearch.setOnClickListener(itemClickListener);

            activeDaysZone = view.findViewById(R.id.zone_activedays);
            activeDaysNumText = view.findViewById(R.id.txt_activedays_num);
            // Day counter starts at "0" until loadHomeAfterLogin supplies the real count. Theme 1
            // never updates it.
            activeDaysNumText.setText("0");
            activeDaysNumText.setTextColor(Color.parseColor(AppConfig.themeColor));

            imgActiveDaysNum = view.findViewById(R.id.img_activedays_num);
            ViewStyler.setTint(imgActiveDaysNum, Color.parseColor(AppConfig.themeColor));

            imgNews = view.findViewById(R.id.img_news);
            ViewStyler.setTint(imgNews, Color.parseColor(AppConfig.themeColor));
            imgNews.setOnClickListener(itemClickListener);

            // Theme 1's new-message badge; messages 200 and 201 toggle its visibility.
            imgNewsRecv = view.findViewById(R.id.img_news_recv);

        } else if (themeId == 2) {

            functionBar = view.findViewById(R.id.zone_function);

            itemEntryNum = view.findViewById(R.id.item_entry_num);
            itemEntryNum.setOnClickListener(itemClickListener);

            altCountNowView = view.findViewById(R.id.txt_counter_now);
            altCountNowView.setTextColor(Color.parseColor(AppConfig.themeColor));

            slashText = view.findViewById(R.id.txt_slash);
            slashText.setTextColor(Color.parseColor(AppConfig.themeColor));

            altCountTotalView = view.findViewById(R.id.txt_counter_total);
            altCountTotalView.setTextColor(Color.parseColor(AppConfig.themeColor));

            checkAllText = view.findViewById(R.id.txt_check_all);
            checkAllText.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(checkAllText, Color.parseColor(AppConfig.themeColor));

            introTeacher1Text = view.findViewById(R.id.txt_intro_teacher1);
            introTeacher1Text.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(introTeacher1Text, Color.parseColor(AppConfig.themeColor));

            introBrandText = view.findViewById(R.id.txt_intro_brand);
            introBrandText.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(introBrandText, Color.parseColor(AppConfig.themeColor));

            entryInfoTitle = view.findViewById(R.id.txt_entry_info);
            entryInfoTitle.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(entryInfoTitle, Color.parseColor(AppConfig.themeColor));

            introTeacher2Text = view.findViewById(R.id.txt_intro_teacher2);
            introTeacher2Text.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(introTeacher2Text, Color.parseColor(AppConfig.themeColor));

            entryText = view.findViewById(R.id.txt_entry);
            entryText.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(entryText, Color.parseColor(AppConfig.themeColor));

            activeDaysZone = view.findViewById(R.id.zone_activedays);
            ViewStyler.setBackgroundColor(activeDaysZone, ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 102)); // 0.40f 透明度

            activeDaysNumText = view.findViewById(R.id.txt_activedays_num);
            activeDaysNumText.setText("0");
            activeDaysNumText.setTextColor(Color.parseColor(AppConfig.themeColor));

            dayText = view.findViewById(R.id.txt_day);
            dayText.setTextColor(Color.parseColor(AppConfig.themeColor));

            itemSearch = view.findViewById(R.id.item_search);
            itemSearch.setOnClickListener(itemClickListener);

            // Both round strokes use radius 100 and a 5 px theme-colored stroke.
            imgStrokeLeft = view.findViewById(R.id.imgStrokeL);
            GradientDrawable borderDrawable1 = new GradientDrawable();
            borderDrawable1.setCornerRadius(100f);
            borderDrawable1.setStroke(5, Color.parseColor(AppConfig.themeColor));
            ViewStyler.setBackground(imgStrokeLeft, borderDrawable1);

            newsFrame = view.findViewById(R.id.item_news);
            newsFrame.setOnClickListener(itemClickListener);

            imgStrokeRight = view.findViewById(R.id.imgStrokeR);
            GradientDrawable borderDrawable2 = new GradientDrawable();
            borderDrawable2.setCornerRadius(100f);
            borderDrawable2.setStroke(5, Color.parseColor(AppConfig.themeColor));
            ViewStyler.setBackground(imgStrokeRight, borderDrawable2);

            // Themes 2 and 3 reuse the id item_notice_recv for the badge.
            imgNewsRecv = view.findViewById(R.id.item_notice_recv);
            bottomDivider = view.findViewById(R.id.item_divider);

        } else if (themeId == 3) {

            // Theme 3 fills the whole functions area with the theme color and puts the
            // white-tinted item backgrounds set below on top of it.
            functionsLayout = view.findViewById(R.id.layout_functions);
            functionsLayout.setBackgroundColor(Color.parseColor(AppConfig.themeColor));

            functionBar = view.findViewById(R.id.zone_function);

            itemEntryNum = view.findViewById(R.id.item_entry_num);
            itemEntryNum.setOnClickListener(itemClickListener);

            altCountNowView = view.findViewById(R.id.txt_counter_now);
            altCountNowView.setTextColor(Color.parseColor(AppConfig.themeColor));

            slashText = view.findViewById(R.id.txt_slash);
            slashText.setTextColor(Color.parseColor(AppConfig.themeColor));

            altCountTotalView = view.findViewById(R.id.txt_counter_total);
            altCountTotalView.setTextColor(Color.parseColor(AppConfig.themeColor));

            // Only theme 3 has this separate entry-number label.
            entryNumText = view.findViewById(R.id.txt_entrynum);
            entryNumText.setTextColor(Color.parseColor(AppConfig.themeColor));

            checkAllText = view.findViewById(R.id.txt_check_all);
            checkAllText.setOnClickListener(itemClickListener);
            checkAllText.setTextColor(Color.parseColor(AppConfig.themeColor));
            ViewStyler.tintCompoundDrawables(checkAllText, Color.parseColor(AppConfig.themeColor));

            introTeacher1Text = view.findViewById(R.id.txt_intro_teacher1);
            introTeacher1Text.setOnClickListener(itemClickListener);
            introTeacher1Text.setTextColor(Color.parseColor(AppConfig.themeColor));
            ViewStyler.tintCompoundDrawables(introTeacher1Text, Color.parseColor(AppConfig.themeColor));

            introBrandText = view.findViewById(R.id.txt_intro_brand);
            introBrandText.setOnClickListener(itemClickListener);
            introBrandText.setTextColor(Color.parseColor(AppConfig.themeColor));
            ViewStyler.tintCompoundDrawables(introBrandText, Color.parseColor(AppConfig.themeColor));

            entryInfoTitle = view.findViewById(R.id.txt_entry_info);
            entryInfoTitle.setOnClickListener(itemClickListener);
            entryInfoTitle.setTextColor(Color.parseColor(AppConfig.themeColor));
            ViewStyler.tintCompoundDrawables(entryInfoTitle, Color.parseColor(AppConfig.themeColor));

            introTeacher2Text = view.findViewById(R.id.txt_intro_teacher2);
            introTeacher2Text.setOnClickListener(itemClickListener);
            introTeacher2Text.setTextColor(Color.parseColor(AppConfig.themeColor));
            ViewStyler.tintCompoundDrawables(introTeacher2Text, Color.parseColor(AppConfig.themeColor));

            entryText = view.findViewById(R.id.txt_entry);
            entryText.setOnClickListener(itemClickListener);
            entryText.setTextColor(Color.parseColor(AppConfig.themeColor));
            ViewStyler.tintCompoundDrawables(entryText, Color.parseColor(AppConfig.themeColor));

            // Theme 3 shows the active-days zone as a translucent white panel.
            activeDaysZone = view.findViewById(R.id.zone_activedays);
            ViewStyler.setBackgroundColor(activeDaysZone, ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FFFFFFFF), 191));  // 0.75f → 191

            activeDaysNumText = view.findViewById(R.id.txt_activedays_num);
            activeDaysNumText.setText("0");
            activeDaysNumText.setTextColor(Color.parseColor(AppConfig.themeColor));

            dayText = view.findViewById(R.id.txt_day);
            dayText.setTextColor(Color.parseColor(AppConfig.themeColor));

            activeDaysIcon = view.findViewById(R.id.zone_activedays_iv);
            ViewStyler.setTint(activeDaysIcon, Color.parseColor(AppConfig.themeColor));

            activeDaysText = view.findViewById(R.id.zone_activedays_tv);
            activeDaysText.setTextColor(Color.parseColor(AppConfig.themeColor));

            itemSearch = view.findViewById(R.id.item_search);
            itemSearch.setOnClickListener(itemClickListener);

            entryIcon = view.findViewById(R.id.item_search_iv);
            entryNumberText1 = view.findViewById(R.id.item_search_tv);

            ViewStyler.setTint(entryIcon, Color.parseColor(AppConfig.themeColor));
            entryNumberText1.setTextColor(Color.parseColor(AppConfig.themeColor));

            newsFrame = view.findViewById(R.id.item_news);
            newsFrame.setOnClickListener(itemClickListener);

            newsText = view.findViewById(R.id.item_news_tv);
            entryNumIcon = view.findViewById(R.id.item_notice);
            ViewStyler.setTint(entryNumIcon, Color.parseColor(AppConfig.themeColor));
            imgNewsRecv = view.findViewById(R.id.item_notice_recv);

            newsText.setTextColor(Color.parseColor(AppConfig.themeColor));

            bottomDivider = view.findViewById(R.id.item_divider);

            // A single white ColorStateList tints every function item's background in theme 3.
            ColorStateList colorStateList = AppCompatResources.getColorStateList(getActivity(), R.color.color_FFFFFFFF);
            itemSearch.setBackgroundTintList(colorStateList);
            newsFrame.setBackgroundTintList(colorStateList);
            itemEntryNum.setBackgroundTintList(colorStateList);
            checkAllText.setBackgroundTintList(colorStateList);
            introTeacher1Text.setBackgroundTintList(colorStateList);
            introBrandText.setBackgroundTintList(colorStateList);
            entryInfoTitle.setBackgroundTintList(colorStateList);
            introTeacher2Text.setBackgroundTintList(colorStateList);
            entryText.setBackgroundTintList(colorStateList);
        } else {
            // Default layout only. The shortcut grid delegates teacher, class and store to
            // performClick on the matching text views, so navClickListener keeps their handling in
            // one place.
            headerAdapter = new CourseShortcutAdapter() {
                @Override
                public void onItemSelected(CourseShortcutAdapter.ShortcutItem item) {
                    // RECORD and TICKET switch to the MY tab at index 1 and 0.
                    switch (item.getKind()) {
                        case TEACHER:
                            shortcutTeacherText.performClick();
                            break;
                        case CLASS:
                            shortcutClassText.performClick();
                            break;
                        case STORE:
                            shortcutStoreText.performClick();
                            break;
                        case RECORD:
                            ((MainActivity) CourseHomeFragment.this.getActivity()).navigateToTab(MainActivity.TabType.MY, 1);
                            break;
                        case TICKET:
                            ((MainActivity) CourseHomeFragment.this.getActivity()).navigateToTab(MainActivity.TabType.MY, 0);
                            break;
                        case BARCODE:
                            // 入場須知啟用時，尚未確認者先顯示須知
                            if (Boolean.valueOf(PrefsUtils.getPreference(CourseHomeFragment.this.getContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean"))) {
                                String confirmDate = PrefsUtils.getPreference(CourseHomeFragment.this.getContext(), "EntryNoticeConfirmDate", "string");
                                // The break exits the switch, so the notice screen opens only when
                                // the stored confirmation does not match the current time key.
                                if (isEntryNoticeConfirmed(confirmDate)) {
                                    loadWalletPassCards();
                                    break;
                                }
                                ((MainActivity) CourseHomeFragment.this.getActivity()).openEntryNotice();
                                break;
                            }
                            loadWalletPassCards();
                            break;
                        default:
                            break;
                    }
                }
            };
            // shortcutInfoLayout and headerAdapter exist only here; updateShortcutPage relies on
            // that.
            shortcutRecycler = view.findViewById(R.id.recycler_shortcut);
            shortcutRecycler.setAdapter(headerAdapter);
            shortcutInfoLayout = view.findViewById(R.id.layout_shortcut_info);

            recentCounterText = view.findViewById(R.id.txt_recent_counter);
            // Day counter for the default layout; loadHomeAfterLogin fills it.
            recentCounterText.setText("0");

            shortcutTeacherText = view.findViewById(R.id.txt_shortcut_teacher);
            shortcutTeacherText.setOnClickListener(navClickListener);
            ViewStyler.tintCompoundDrawables(shortcutTeacherText, primaryColor);

            shortcutClassText = view.findViewById(R.id.txt_shortcut_class);
            shortcutClassText.setOnClickListener(navClickListener);
            ViewStyler.tintCompoundDrawables(shortcutClassText, primaryColor);

            shortcutStoreText = view.findViewById(R.id.txt_shortcut_store);
            shortcutStoreText.setOnClickListener(navClickListener);
            ViewStyler.tintCompoundDrawables(shortcutStoreText, primaryColor);

            // Starts empty; loadBaseSetting supplies the items. getIconUrl carries the button's
            // connect URL, which goes to the web dialog, the dialer or the link helpers.
            customShortcutAdapter = new ShortcutAdapter(new ArrayList<>()) {
                @Override
                public void onItemSelected(ShortcutAdapter.CustomShortcut item) {
                    // The web dialog shows a share action. Actions that are not listed, including
                    // non, do nothing.
                    switch (item.getAction()) {
                        case web:
                            WebDialogFragment dialog = new WebDialogFragment();
                            dialog.setTitle(item.getName());
                            dialog.setUrl(item.getIconUrl());
                            dialog.setShareVisible(true);
                            dialog.show(CourseHomeFragment.this.getParentFragmentManager(), "FragmentCourseHome");
                            break;
                        case phone:
                            PhoneDialer.getInstance().showCallDialog(CourseHomeFragment.this.getParentFragmentManager(), item.getIconUrl());
                            break;
                        case email:
                            pageHelper.openEmail(item.getIconUrl());
                            break;
                        case fb:
                            pageHelper.openFacebook(item.getIconUrl());
                            break;
                        case yt:
                            pageHelper.openYoutube(item.getIconUrl());
                            break;
                        case ig:
                            pageHelper.openInstagram(item.getIconUrl());
                            break;
                        case line:
                            pageHelper.openLine(item.getIconUrl());
                            break;
                        default:
                            break;
                    }
                }
            };
            customShortcutRecycler = view.findViewById(R.id.recycler_custom_shortcut);
            customShortcutRecycler.setAdapter(customShortcutAdapter);
        }

        // Only theme 2's layout has a banner title; applyBannerTheme touches it only when themeId
        // is 2.
        if (AppConfig.themeId == 2) {
            bannerTitle = view.findViewById(R.id.txt_banner_title);
        }

        (bannerAdapter = new BannerCardAdapter(getContext(), new ArrayList<>()) {
            @Override
            public void onItemSelected(BannerItem item) {
                // Every banner tap is tracked, but a view intent is started only for a non-empty
                // link.
                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseMain_BannerAD);
                if (!TextUtils.isEmpty(item.getLink())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                    CourseHomeFragment.this.startActivity(intent);
                }
            }
        }).setPageListener(new OnItemMoveListener() {
            @Override
            public void onItemMove(int fromPosition, int position) {
                // Moves the dot indicator; fromPosition is the value passed as the selected index.
                bannerDotAdapter.setSelectedIndex(fromPosition);
            }
        });
        // Banner and dot recyclers exist in every layout; loadBannerPictures fills both.
        bannerRecycler = view.findViewById(R.id.recycler_banner);
        bannerRecycler.setAdapter(bannerAdapter);

        // Starts with no dots; loadBannerPictures sets the count to the number of slides.
        bannerDotAdapter = new BannerAdapter(0);
        bannerStepRecycler = view.findViewById(R.id.recycler_banner_step);
        bannerStepRecycler.setAdapter(bannerDotAdapter);

        // Pager, pager background and page-dot recycler used by applyCustomButtons when the
        // buttons need more than one page.
        customButtonPagerBg = view.findViewById(R.id.layout_custom_button_viewpager_bg);
        customButtonPager = view.findViewById(R.id.layout_custom_button_viewpager);
        classRecycler = view.findViewById(R.id.recycler_pager);

        // onItemAction's second argument is an index into the theme's custom buttons. btnFunc
        // strings pick the same actions as the shortcuts; the web dialog shows a share action.
        customButtonAdapter = new CustomButtonAdapter(context, getParentFragmentManager(), customButtons) {
            @Override
            public void onItemAction(ThemeInfoResponse.customBtnBean item, int action) {
                // action: the index of the button in the theme's custom buttons
                ThemeInfoResponse.customBtnBean.btnBean button = item.getcustomBtns().get(action);
                // A switch on a String throws on null; unknown function names fall through to
                // default and do nothing.
                switch (button.getBtnFunc()) {
                    case "web":
                        WebDialogFragment dialog = new WebDialogFragment();
                        dialog.setTitle(button.getBtnName());
                        dialog.setUrl(button.getBtnInfo());
                        dialog.setShareVisible(true);
                        dialog.show(CourseHomeFragment.this.getParentFragmentManager(), "FragmentCourseHome");
                        break;
                    case "phone":
                        PhoneDialer.getInstance().showCallDialog(CourseHomeFragment.this.getParentFragmentManager(), button.getBtnInfo());
                        break;
                    case "email":
                        pageHelper.openEmail(button.getBtnInfo());
                        break;
                    case "fb":
                        pageHelper.openFacebook(button.getBtnInfo());
                        break;
                    case "yt":
                        pageHelper.openYoutube(button.getBtnInfo());
                        break;
                    case "ig":
                        pageHelper.openInstagram(button.getBtnInfo());
                        break;
                    case "line":
                        pageHelper.openLine(button.getBtnInfo());
                        break;
                    default:
                        break;
                }
            }
        };

        // Themes 1 and 2 hide the pager background. Theme 3 colors it. The default layout never
        // calls applyCustomButtons, so its customButtonRecycler stays null.
        if (AppConfig.themeId == 1 || AppConfig.themeId == 2) {
            customButtonPagerBg.setVisibility(View.GONE);
            customButtonRecycler = view.findViewById(R.id.layout_custom_button);
            customButtonRecycler.setAdapter(customButtonAdapter);
            applyCustomButtons();
        } else if (AppConfig.themeId == 3) {
            // Both calls in this branch are the same as in themes 1 and 2 except for the
            // theme-colored pager background.
            ViewStyler.setBackgroundColor(customButtonPagerBg, Color.parseColor(AppConfig.themeColor));

            customButtonRecycler = view.findViewById(R.id.layout_custom_button);
            customButtonRecycler.setAdapter(customButtonAdapter);
            applyCustomButtons();
        }
        // Reset so the booking styling assumes no bookings until loadHomeAfterLogin reports a
        // count.
        bannerIndex = 0;

        bookingTitleView = view.findViewById(R.id.txt_recent_title);
        // AppConfig.themeId 0 to 3 look up the see-all link and empty-booking hint. Other values
        // leave them unset, and applyBookingTheme and loadHomeAfterLogin use them without a null
        // check.
        if (AppConfig.themeId == 0 || AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
            seeAllText = view.findViewById(R.id.txt_see_all);
            seeAllText.setOnClickListener(navClickListener);
            bookingHintView = view.findViewById(R.id.item_no_order);
        }

        // A record without an id sends the user to the MY tab at index 1. applyBookingTheme may
        // replace this adapter with an unstyled one of the same behavior.
        bookingAdapter = new CourseRecentAdapter(new ArrayList<>()) {
            @Override
            public void onItemSelected(CourseRecentAdapter.CourseRecord item) {
                // 無 id 時改切換至 MY 分頁
                if (TextUtils.isEmpty(item.getId())) {
                    ((MainActivity) CourseHomeFragment.this.getActivity()).navigateToTab(MainActivity.TabType.MY, 1);
                } else {
                    ((MainActivity) CourseHomeFragment.this.getActivity()).openBookingRecord(item.getId());
                }
            }
        };
        // loadHomeAfterLogin toggles this list and its container by login state and booking count.
        bookingList = view.findViewById(R.id.recycler_recent);
        bookingContainer = view.findViewById(R.id.layout_mybooking);
        // Created before any click can happen. The shortcut, custom-button and ad handlers use it
        // for email and social links.
        pageHelper = new ButtonActionHandler(getContext());

        // Contact ad actions. Unlike the shortcuts, the web dialog here hides the share action.
        adAdapter = new AdAdapter(getContext()) {
            @Override
            public void onItemSelected(AdAdapter.AdItem item) {
                switch (item.getType()) {
                    case web:
                        WebDialogFragment dialog = new WebDialogFragment();
                        dialog.setTitle(item.getText());
                        dialog.setUrl(item.getLink());
                        dialog.setShareVisible(false);
                        dialog.show(CourseHomeFragment.this.getParentFragmentManager(), "FragmentCourseHome");
                        break;
                    case phone:
                        PhoneDialer.getInstance().showCallDialog(CourseHomeFragment.this.getParentFragmentManager(), item.getLink());
                        break;
                    case email:
                        pageHelper.openEmail(item.getLink());
                        break;
                    case fb:
                        pageHelper.openFacebook(item.getLink());
                        break;
                    case yt:
                        pageHelper.openYoutube(item.getLink());
                        break;
                    case ig:
                        pageHelper.openInstagram(item.getLink());
                        break;
                    case line:
                        pageHelper.openLine(item.getLink());
                        break;
                    default:
                        break;
                }
            }
        };
        // The ad title exists only in theme 2. applyAdTheme and loadBaseSetting set it only for
        // that theme.
        if (AppConfig.themeId == 2) {
            adTitleView = view.findViewById(R.id.txt_ads_title);
        }
        adsRecycler = view.findViewById(R.id.recycler_ads);
        adsRecycler.setAdapter(adAdapter);

        // Themes 1 to 3 color their background strip with the theme color; the default layout does
        // not look it up.
        if (AppConfig.themeId == 1) {
            logoutDivider = view.findViewById(R.id.view_background);
            ViewStyler.setBackgroundColor(logoutDivider, Color.parseColor(AppConfig.themeColor));
        } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
            logoutDivider = view.findViewById(R.id.view_background);
            ViewStyler.setBackgroundColor(logoutDivider, Color.parseColor(AppConfig.themeColor));
        }
        // showPromoteList hides this title and the list when there are no promotions.
        emptyPromoteText = view.findViewById(R.id.txt_promote_title);
        promoteList = view.findViewById(R.id.recycler_promote_info);

        // -1 is MATCH_PARENT. tabHeight / 1 is integer division by one, so the spacer height is
        // simply AppConfig.tabHeight, the same value the ACTION_UPDATE_PAGE_HEIGHT_HOME broadcast
        // applies again later.
        if (themeId == 1) {
            tabSpaceLayout = view.findViewById(R.id.tab_space);
            tabSpaceLayout.setBackgroundColor(baseBackgroundColor1);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, AppConfig.tabHeight / 1);
            tabSpaceLayout.setLayoutParams(layoutParams);
        } else if (themeId == 2) {
            tabSpaceLayout = view.findViewById(R.id.tab_space);
            tabSpaceLayout.setBackgroundColor(baseBackgroundColor2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, AppConfig.tabHeight / 1);
            tabSpaceLayout.setLayoutParams(layoutParams);
        } else {
            // Other themes keep the spacer's layout height and color.
            tabSpaceLayout = view.findViewById(R.id.tab_space);
        }
        // Must run before updatePopulationView, which assigns these params to the population
        // cards.
        initLayoutParams();

        // Pull to refresh posts the same -1 reload as startup.
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mainHandler.sendEmptyMessage(-1);
                // The spinner stops immediately instead of waiting for the requests; their results
                // arrive later.
                refreshLayout.setRefreshing(false);
            }
        });
        // Posting instead of calling directly runs the reload on a later turn of the main loop,
        // after this method has returned the view.
        mainHandler.sendEmptyMessage(-1);
        return view;
    }

    /**
     * Order: receiver, population timer (skipped if one is already running), event observer,
     * beacon scan.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerActionReceiver();
        startTimer();
        EventBus.getInstance().addObserver(dataRefreshObserver);
        startBeaconScan();
    }

    /**
     * Only the beacon scan stops here. The receiver, observer and population timer stay active
     * until onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopBeaconScan();
    }

    /**
     * Clears the one-shot beacon flag so a new instance can show the check-in dialog again, then
     * releases the receiver, timer and observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        beaconDetected = false;
        unregisterScanReceiver();
        stopPopulationTimer();
        EventBus.getInstance().deleteObserver(dataRefreshObserver);
    }

    /**
     * Fetches per-store population. A non-empty list is saved by saveStoreList and announced
     * through ACTION_REFRESH_POPULATION_DATA when the store list is enabled. After any HTTP
     * response, the time is saved, the admission notice is fetched (which redraws the population
     * view) and the timer is started.
     */
    private void loadCurrentPopulation() {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "CheckCurrentPopulation");
        Call<ArrayList<CurrentPopulationItem>> listCall = apiCommand.CheckCurrentPopulation(AppConfig.brandId);

        // Also called from the TimerTask thread. enqueue only queues the call, and the callbacks
        // below touch views.
        listCall.enqueue(new Callback<ArrayList<CurrentPopulationItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CurrentPopulationItem>> call, Response<ArrayList<CurrentPopulationItem>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // A successful response is split three ways: error body present, null body, or
                    // a usable list.
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.error("FragmentCourseHome", error);
                    } else if (response.body() == null) {
                        Logger.error("FragmentCourseHome", "response.body() == null");
                    } else {
                        //response.ok
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        // An empty list keeps whatever the store lists held. Message -1 clears
                        // them beforehand; timer refreshes do not.
                        if (response.body().size() > 0) {
                            saveStoreList(response.body());
                            // Other screens learn about new data only through this broadcast, and
                            // only when the store list is enabled.
                            if (StoreListHost.isStoreListEnabled()) {
                                Intent intent = new Intent(ACTION_REFRESH_POPULATION_DATA);
                                getActivity().sendBroadcast(intent);
                            }

                        } else {
                            //沒有開啟容留功能
                            Logger.error("FragmentCourseHome", "未有store開啟容留功能");
                        }
                    }
                    //save time
                    String currentTime = formatNow();
                    // Saved for any successful HTTP status, even when the list was empty or null.
                    // The format is produced by formatNow.
                    PrefsUtils.putPreference(getContext(), "latestUpdateTime", currentTime, "string");

                } else {
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                    Logger.error("FragmentCourseHome", response.message().toString());
                }
                // updatePopulationView runs inside loadStoreNotice's callback, so the admission
                // flag it reads is fresh. startTimer does nothing while a timer is already
                // running.
                loadStoreNotice();
                startTimer();
            }

            // A network failure skips both the notice fetch and the redraw, so the population card
            // keeps its last state.
            @Override
            public void onFailure(Call<ArrayList<CurrentPopulationItem>> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                        , "", "", t.getMessage());


            }
        });
    }

    /**
     * Fetches the logged-in home data: email requirement, avatar, active-day count and recent
     * bookings. After any HTTP response, it styles the booking section and toggles it by login
     * state.
     */
    private void loadHomeAfterLogin() {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "HomeAfterLoginAPI");
        Call<StudentProfile> call = apiCommand.HomeAfterLogin(AppConfig.brandId);
        // Allocated once per request and cleared at the start of the response, so a retry never
        // shows the previous bookings.
        final List<CourseRecentAdapter.CourseRecord> courseRecords = new ArrayList<>();
        call.enqueue(new Callback<StudentProfile>() {
            @Override
            public void onResponse(Call<StudentProfile> call, Response<StudentProfile> response) {
                if (getActivity() == null) return;
                courseRecords.clear();
                if (response.isSuccessful()) {
                    String body = "";
                    if (response.body() != null) {
                        try {
                            body = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "HomeAfterLoginAPI"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                    // The email requirement and address are copied to AppConfig and preferences.
                    AppConfig.isEmailRequired = response.body().isEmailRequired();
                    PrefsUtils.putPreference(context, "user_email", response.body().getEmail(), "string");
                    // avatarView exists only in the default layout.
                    if (avatarView != null) {
                        avatarView.setImageURI(response.body().getPhoto().getUrl());
                    }
                    // The day counter lives in a different view per layout; theme 1 shows none.
                    if (themeId == 1) {
                        //no day count in this layout
                    } else if (themeId == 2 || themeId == 3) {
                        activeDaysNumText.setText(String.valueOf(response.body().getDays()));
                        ViewStyler.setTextColor(activeDaysNumText, Color.parseColor(AppConfig.themeColor));
                    } else {
                        recentCounterText.setText(String.valueOf(response.body().getDays()));
                    }

                    // Each booking order becomes a CourseRecord keyed by its order id, carrying
                    // course name, teacher name and start time.
                    for (StudentProfile.BookingOrder item : response.body().getBookingOrderList()) {
                        CourseRecentAdapter.CourseRecord model = new CourseRecentAdapter.CourseRecord(item.getBookingOrderId());
                        model.setCourseName(item.getCourseName());
                        model.setTeacherName(item.getTeacherName());
                        model.setTime(item.getStartTime());
                        courseRecords.add(model);
                    }

                    // The booking count goes into bannerIndex, which applyBookingTheme reads next.
                    bannerIndex = courseRecords.size();

                } else {
                    String error = "";
                    if (response.body() != null) {
                        try {
                            error = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "HomeAfterLoginAPI"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                }
                // Must run before the adapter calls below. applyBookingTheme may replace
                // bookingAdapter, and the icon and items must go to the adapter that ends up
                // attached to the list.
                applyBookingTheme();
                // The drawable name is built from the theme id, for example themeId 2 gives
                // "t2_nav_course". getIdentifier returns 0 when no such drawable exists.
                int itemIconId = getResources().getIdentifier(
                        "t" + AppConfig.themeId + "_" + "nav_course",
                        "drawable",
                        getContext().getPackageName()
                );
                bookingAdapter.setIconResId(itemIconId);
                bookingAdapter.refreshItems(courseRecords); // Refresh the adapter data
                // Visibility depends on login state only. The booking count affects just the title
                // and list.
                String sessionId = PrefsUtils.getPreference(getContext(), "sessionId", "string");
                if (sessionId != null) {
                    // With no bookings, the title and list are hidden but the container stays
                    // visible.
                    bookingTitleView.setVisibility(courseRecords.isEmpty() ? View.GONE : View.VISIBLE);
                    bookingList.setVisibility(courseRecords.isEmpty() ? View.GONE : View.VISIBLE);
                    if (themeId == 1 || themeId == 2 || themeId == 3) {
                        // A single record with a null id makes the see-all link INVISIBLE, so it
                        // keeps its space in the layout.
                        if (courseRecords.size() == 1 && courseRecords.get(0).getId() == null) {
                            seeAllText.setVisibility(View.INVISIBLE);
                        } else {
                            seeAllText.setVisibility(View.VISIBLE);
                        }
                    }
                    bookingContainer.setVisibility(View.VISIBLE);
                } else {
                    //未登入狀態
                    bookingTitleView.setVisibility(View.GONE);
                    // Logged out: the title, list, see-all link, hint and container are all
                    // hidden.
                    bookingList.setVisibility(View.GONE);
                    if (themeId == 0 || themeId == 1 || themeId == 2 || themeId == 3) {
                        seeAllText.setVisibility(View.GONE);
                        bookingHintView.setVisibility(View.GONE);
                    }
                    bookingContainer.setVisibility(View.GONE);
                }
            }

            // A network failure only logs; the section keeps its previous state.
            @Override
            public void onFailure(Call<StudentProfile> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "HomeAfterLoginAPI"
                        , "", "", t.getMessage());
            }
        });
    }

    /**
     * Loads the member's pass cards for entry. The loading indicator is shown first and hidden
     * after any response or failure while attached. A usable body is cached under "passCardInfos"
     * and shown by showCourseList.
     */
    private void loadWalletPassCards() {
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "MyWalletWithPointTypeAPI");
        // Uses AppConfig.userId. Every caller reaches this only from a logged-in action or a
        // broadcast.
        Call<PassCardResponse> call = apiCommand.PassCardInfo(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<PassCardResponse>() {
            @Override
            public void onResponse(Call<PassCardResponse> call, Response<PassCardResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "MyWalletWithPointTypeAPI"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.info("FragmentCourseHome", error);
                    } else {
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "MyWalletWithPointTypeAPI"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        // The raw JSON is cached before display.
                        CacheStore.put(getContext(), "passCardInfos", (new Gson().toJson(response.body())));
                        showCourseList(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "MyWalletWithPointTypeAPI"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);

                }

                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<PassCardResponse> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("FragmentCourseHome", "Response", "MyWalletWithPointTypeAPI"
                        , "", "", t.getMessage());
                Logger.info("FragmentCourseHome", "onFailure " + t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Fetches the store admission notice. The enabled flag is first reset to "false", so any error
     * leaves the notice off. On success the flag, title and content are saved. Every HTTP response
     * ends in updatePopulationView.
     */
    private void loadStoreNotice() {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "CheckCurrentPopulation");
        Call<StoreNoticeResponse> listCall = apiCommand.CheckStoreNotice(AppConfig.brandId);
        listCall.enqueue(new Callback<StoreNoticeResponse>() {
            @Override
            public void onResponse(Call<StoreNoticeResponse> call, Response<StoreNoticeResponse> response) {
                if (getActivity() == null) return;
                // Reset before parsing, so a stale "true" never survives a failed call.
                PrefsUtils.putPreference(getContext(), "storeNotice_isAdmissionNoticeEnabled", "false", "boolean");
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.error("FragmentCourseHome", error);
                    } else if (response.body() == null) {
                        Logger.error("FragmentCourseHome", "response.body() == null");
                    } else {
                        //response.ok
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        // These three preferences feed the entry-notice screen and the pass-card
                        // gate in the click listeners.
                        boolean isEnable = response.body().isAdmissionNoticeEnabled();
                        String title = response.body().getTitle();
                        String content = response.body().getContent();
                        PrefsUtils.putPreference(getContext(), "storeNotice_isAdmissionNoticeEnabled", String.valueOf(isEnable), "boolean");
                        PrefsUtils.putPreference(getContext(), "storeNotice_Title", title, "string");
                        PrefsUtils.putPreference(getContext(), "storeNotice_Content", content, "string");
                    }
                } else {
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                    Logger.error("FragmentCourseHome", response.message().toString());
                }
                // Runs for success and HTTP errors alike, so the card always matches the notice
                // flag just written.
                updatePopulationView();
            }

            // A network failure keeps the previous notice preferences and does not redraw.
            @Override
            public void onFailure(Call<StoreNoticeResponse> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                        , "", "", t.getMessage());
            }
        });
    }


    /**
     * Sends the current push token to the server inside a UserInfoPnIdRequest. The outcome is only
     * logged; no UI changes.
     */
    private void updatePnId() {
        String pnId = PushTokenManager.getInstance().getToken();
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "updatePnId");
        Call<PaymentNotice> call = apiCommand.UserInfoPnId(AppConfig.brandId, new UserInfoPnIdRequest(pnId));
        call.enqueue(new Callback<PaymentNotice>() {
            @Override
            public void onResponse(Call<PaymentNotice> call, Response<PaymentNotice> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "updatePnId"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.error("FragmentCourseHome", error);
                    } else if (response.body() == null) {
                        Logger.error("FragmentCourseHome", "response.body() == null");
                    } else {
                        //response.ok
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "updatePnId"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        Logger.info("FragmentCourseHome", "Update PnId Success !! ");
                    }
                } else if (!response.isSuccessful()) {
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "updatePnId"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                    // 400, 401 and 403 are logged the same way as other codes.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        Logger.info("FragmentCourseHome", "onFailure code = " + response.code());
                    } else {
                        Logger.info("FragmentCourseHome", "onFailure code = " + response.code());
                    }
                } else {
                    Logger.error("FragmentCourseHome", response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<PaymentNotice> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "updatePnId"
                        , "", "", t.getMessage());
                Logger.info("FragmentCourseHome", "onFailure " + t.getMessage());
            }
        });
    }


    /**
     * Fetches banner slides. The banner is styled from the cached theme first, then each slide
     * becomes a BannerItem with title, image URL and link. The banner and dots are hidden for an
     * empty list, and the auto-scroll delay comes from the server's cycle time.
     */
    private void loadBannerPictures() {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "BannerPictureAPI");
        Call<BannerPictureResponse> call = apiCommand.BannerPicture(AppConfig.brandId);
        call.enqueue(new Callback<BannerPictureResponse>() {
            @Override
            public void onResponse(Call<BannerPictureResponse> call, Response<BannerPictureResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "BannerPictureAPI"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.info("FragmentCourseHome", error);
                    } else {
                        if (response.errorBody() == null) {
                            String body = "";
                            if (response.body() != null) {
                                try {
                                    body = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("FragmentCourseHome", "Response", "BannerPictureAPI"
                                    , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                            // Styling comes first, so the new items render with the adapter's
                            // style and dot placement.
                            applyBannerTheme();
                            List<BannerItem> bannerItems = new ArrayList<>();
                            // The slide list is iterated directly, so it must not be null in a
                            // successful body.
                            for (BannerPictureResponse.SlideshowBean item : response.body().getSlideshow()) {
                                BannerItem model = new BannerItem();
                                model.setTitle(item.getPhoto().getTitle());
                                model.setImageUrl(item.getPhoto().getUrl());
                                model.setLink(item.getLinkURL());
                                bannerItems.add(model);
                            }
                            // One dot per slide.
                            bannerDotAdapter.setItemCount(bannerItems.size());
                            bannerRecycler.setVisibility(bannerItems.isEmpty() ? View.GONE : View.VISIBLE);
                            bannerStepRecycler.setVisibility(bannerItems.isEmpty() ? View.GONE : View.VISIBLE);

                            // The cast works because bannerItems was created as an ArrayList.
                            bannerAdapter.setItems((ArrayList<BannerItem>) bannerItems);

                            // Cycle time is in seconds; for example, 5 becomes a 5000 ms scroll
                            // delay.
                            bannerAdapter.setScrollDelay(response.body().getCycleTime() * 1000);
                        }
                    }
                } else {
                    String error = "";
                    if (response.body() != null) {
                        try {
                            error = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "BannerPictureAPI"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                }
            }

            // A network failure only logs; the banner keeps its previous items.
            @Override
            public void onFailure(Call<BannerPictureResponse> call, Throwable t) {

                ApiClient.logResponse("FragmentCourseHome", "Response", "BannerPictureAPI"
                        , "", "", t.getMessage());
                Logger.info("FragmentCourseHome", "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Fetches promotions and passes the body, null or not, to showPromoteList, which decides
     * visibility.
     */
    private void loadPromoteInfo() {
        // Create handler for the RetrofitInstance interface
        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);
        // Log out API request URL
        ApiClient.logRequest(TAG, "InfoPromoteAPI");
        // The response body is a plain list of DataBean items.
        Call<ArrayList<InfoPromoteResponse.DataBean>> call = service.getPromoteInfo(AppConfig.brandId);

        call.enqueue(new Callback<ArrayList<InfoPromoteResponse.DataBean>>() {

            @Override
            public void onResponse(Call<ArrayList<InfoPromoteResponse.DataBean>> call, Response<ArrayList<InfoPromoteResponse.DataBean>> response) {
                if (getActivity() == null) return;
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
                        // Reached only when there is no error body.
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

    /**
     * Requests the gift popup. GiftPopupCallback receives this fragment and the log name and
     * handles the response.
     */
    private void loadGiftPopup() {

        // Create handler for the RetrofitInstance interface
        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);
        // Log out API request URL
        ApiClient.logRequest(TAG, "GiftAPI");
        service.GiftPopup(AppConfig.brandId).enqueue(new GiftPopupCallback(this, "GiftAPI"));

    }

    /**
     * Package-private and final. It reports the gift popup as read, logs the outcome and shows an
     * ErrorDialog on a network failure while attached.
     */
    final void loadGiftPopupRead() {

        // Create handler for the RetrofitInstance interface
        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);
        // Log out API request URL
        ApiClient.logRequest(TAG, "GiftAPI");
        Call<Object> call = service.GiftPopupRead(AppConfig.brandId);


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
                if (getActivity() == null) return;
                //Log Response
                ApiClient.logResponse(TAG, "Response", "GiftAPI", "", "", t.getMessage());
                Logger.info(TAG, "onFailure " + t.getMessage());

                // The dialog is built with both flags false and no message.
                new ErrorDialog(getContext(), callbackHandler, false, false, null, 0);
            }
        });
    }

    /**
     * Downloads the theme logo on a new thread, because Android does not allow network I/O on the
     * main thread. The decoded bitmap is stored in cachedBitmap and message 1001 hands the drawing
     * back to the UI thread.
     */
    public static void loadBitmapFromUrl(URL imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection conn = imgUrl.openConnection();
                    conn.connect();

                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode. The message is still
                    // sent, and refreshLogo then shows an empty drawable.
                    cachedBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // Posted only after the bitmap is stored, so refreshLogo always reads the
                    // finished result.
                    mainHandler.sendEmptyMessage(1001);
                } catch (Exception e) {
                    // Any connection or read error is logged and no message is sent, so the logo
                    // keeps its previous image.
                    Logger.error(TAG, "GetURLBitmap exception : " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Turns the wallet response into PassCard items and opens the QR list, or the pass-card info
     * screen when there are none. A null response does nothing.
     */
    private void showCourseList(PassCardResponse passCardResponse) {

        if (passCardResponse != null) {
            ArrayList<PassCard> cards = new ArrayList<PassCard>();
            for (CourseDetail courseDetail : passCardResponse.getPassCardInfoList()) {
                PassCard data = new PassCard();
                // Pass type 1 is POINTS, 2 is COUNT and 3 is MONTH. Any other value leaves the
                // PassCard's default usage type.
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
                // The unit is taken from the card's beacon when present, otherwise null.
                data.setUnit(courseDetail.getBeacon() != null ? courseDetail.getBeacon().getUnit() : null);

                data.setTitle(courseDetail.getTitle());
                if (!TextUtils.isEmpty(courseDetail.getImageUrl()))
                    data.setImageUrl(courseDetail.getImageUrl());
                // With a start time, the content becomes the formatted date and the subtitle
                // becomes month and day joined by a dot. Without one, the card's own content is
                // used and the subtitle is empty.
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
                // Precedence for the notice: the response-level notice, then the card's content,
                // then null. Empty strings count as absent.
                data.setNoticeText(!TextUtils.isEmpty(passCardResponse.getPassCardNotice()) ? passCardResponse.getPassCardNotice() : (!TextUtils.isEmpty(courseDetail.getContent()) ? courseDetail.getContent() : null));
                // Same precedence for the detail text: the response-level hint, then the card's
                // detail text, then null.
                data.setDetailText(!TextUtils.isEmpty(passCardResponse.getPassCardHint()) ? passCardResponse.getPassCardHint() : (!TextUtils.isEmpty(courseDetail.getDetailText()) ? courseDetail.getDetailText() : null));

                // The full CourseDetail is attached for the screens that open next.
                data.setFace(courseDetail);

                cards.add(data);
            }

            // The field is replaced, not merged, so it always matches the latest response.
            bookingItems = cards;
            // An empty wallet opens the info screen. Otherwise the list opens with an empty first
            // argument, 1 and true.
            if (bookingItems.isEmpty()) {
                ((MainActivity) getActivity()).openPasscardInfos();
            } else {
                ((MainActivity) getActivity()).openPasscardListQr("", 1, bookingItems, true);
            }
        }
    }

    /**
     * Converts a scan result and stamps it with the current time. A device already in storeRecords
     * (case-insensitive id match) just has its time and RSSI refreshed and is not queued again;
     * any other device is appended to beaconRecords for reportBeaconRecords.
     */
    private void handleBeaconScan(BeaconScanResult result) {
        BeaconRecord curRecord = BeaconRecord.fromScanResult(result);
        curRecord.lastUpdate = System.currentTimeMillis();
        // Linear search by device id; the first match wins and the method returns.
        for (int i = 0; i < storeRecords.size(); i++) {
            if (curRecord.deviceId.equalsIgnoreCase(storeRecords.get(i).getDeviceId())) {
                storeRecords.get(i).setLastUpdate(curRecord.lastUpdate);
                storeRecords.get(i).setRssi(String.valueOf(curRecord.rssi));
                Logger.log(TAG, "[iBC][UPDATE][" + curRecord.lastUpdate + "] " + curRecord.deviceId);
                Logger.log(TAG, "[iBC] MJ MI : " + String.valueOf(curRecord.major) + " , " + String.valueOf(curRecord.minor));
                Logger.log(TAG, "[iBC] RSSI  : " + String.valueOf(curRecord.rssi));
                return;
            }
        }
        beaconRecords.add(curRecord);
    }

    /**
     * Drains beaconRecords from the front. Each record becomes a StoreRecord with an upper-cased
     * UUID and string fields, is appended to storeRecords, is logged, and is checked against the
     * configured beacon.
     */
    private void reportBeaconRecords() {
        // Nothing to report when no new devices were queued.
        if (beaconRecords.size() <= 0) {
            return;
        }
        Logger.error(TAG, "[iBC] * * * * * * * * * * * * * * ");
        // The loop condition tests emptiness, not the counter. i only numbers the log lines.
        for (int i = 0; !beaconRecords.isEmpty(); i++) {
            BeaconRecord tmpRecord = beaconRecords.remove(0);
            // The UUID is upper-cased here and again below, so the match is not sensitive to the
            // scanner's letter case.
            StoreRecord beaconRecord = new StoreRecord(tmpRecord.uuid.toUpperCase(), String.valueOf(tmpRecord.major),
                    String.valueOf(tmpRecord.minor), String.valueOf(tmpRecord.rssi), String.valueOf(tmpRecord.power), tmpRecord.deviceId, tmpRecord.lastUpdate);
            storeRecords.add(beaconRecord);
            Logger.log(TAG, "[iBC][ " + i + " ] " + tmpRecord.deviceId);
            Logger.log(TAG, "[iBC] update : " + tmpRecord.lastUpdate);
            Logger.log(TAG, "[iBC] UUID   : " + tmpRecord.uuid.toUpperCase());
            Logger.log(TAG, "[iBC] MJ MI  : " + String.valueOf(tmpRecord.major) + " , " + String.valueOf(tmpRecord.minor));
            Logger.log(TAG, "[iBC] RSSI   : " + String.valueOf(tmpRecord.rssi));
            Logger.log(TAG, "[iBC] POWER  : " + String.valueOf(tmpRecord.power));

            // Each drained record is checked, so the first matching device triggers the check-in
            // path.
            checkBeaconMatch(tmpRecord.uuid.toUpperCase(), String.valueOf(tmpRecord.major), String.valueOf(tmpRecord.minor));

        }
        Logger.error(TAG, "[iBC] * * * * * * * * * * * * * * ");
    }

    /**
     * matchId uses the same month_day_minute format as buildTimeKey. Month and day must both
     * match; the minute must match only while isScanActive. For example, stored "3_7_15" against
     * current "3_7_40" passes when scanning is inactive and fails when it is active. A null key
     * always fails.
     */
    private boolean isEntryNoticeConfirmed(String matchId) {
        if (matchId == null) return false;
        String[] cur = buildTimeKey().split("_");
        String[] match = matchId.split("_");
        return cur[0].equals(match[0])
                && cur[1].equals(match[1])
                && (!isScanActive || cur[2].equals(match[2]));
    }

    /**
     * All three values must equal the configured beacon exactly, major and minor as decimal
     * strings. On the first match since the last reset, scanning stops and the check-in dialog
     * opens for a logged-in user.
     */
    private void checkBeaconMatch(String uuid, String major, String minor) {
        if (uuid.equals(beaconUuid) && major.equals(beaconMajor) && minor.equals(beaconMinor)) {
            beaconInRange = true;
            // beaconDetected makes this one-shot until stopBeaconScan or onDestroy clears it.
            if (!beaconDetected) {
                beaconDetected = true;
                if (beaconInRange) {
                    stopBeaconScan();
                    showCourseHome();
                }
            }
        }
    }

    /**
     * Empties every index-aligned store list together, so they never drift apart in length.
     */
    private void clearStoreLists() {
        storeIds.clear();
        storeNames.clear();
        capacityEnabledFlags.clear();
        storeCapacities.clear();
        currentCounts.clear();
        orangeThresholds.clear();
        dangerThresholds.clear();
        focusFlags.clear();
    }

    /**
     * Cleared before showPromoteList rebuilds them, keeping the parallel lists aligned with
     * promoteItems.
     */
    private void clearPromoLists() {
        listStoreIds.clear();
        listStoreNames.clear();
        itemKeysPrimary.clear();
        headerNames.clear();
        itemKeysTertiary.clear();
        activeCounts.clear();
        listRedThresholds.clear();
        listVersions.clear();
        promoteItems.clear();
    }

    /**
     * Builds "month_day_minute" without padding. Calendar.MONTH is zero-based, hence the +1; the
     * hour is not included. For example, the 7th of March at any hour and minute 5 gives "3_7_5".
     */
    public static String buildTimeKey() {
        Calendar rightNow = Calendar.getInstance();
        int month = rightNow.get(Calendar.MONTH) + 1;
        int day = rightNow.get(Calendar.DAY_OF_MONTH);
        int minutes = rightNow.get(Calendar.MINUTE);
        return String.valueOf(month) + "_" + String.valueOf(day) + "_" + String.valueOf(minutes);
    }

    /**
     * Builds "yyyy/MM/dd HH:mm" with each field zero-padded to two digits. For example, month 4,
     * day 9, hour 8 and minute 3 become "/04/09 08:03" after the year.
     */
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
        // Only values below 10 get a leading zero; 10 to 59 are used as they are.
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

    /**
     * Width 0 with a weight lets the parent LinearLayout split the width by weight.
     * cardSpacingParams (9) is used when the entry-info block is shown beside the card, cardParams
     * (7.5) when the card stands alone, and defaultParams (0) collapses a card to zero width.
     */
    private void initLayoutParams() {
        cardSpacingParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 9.0f);
        cardParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 7.5f);
        defaultParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0f);
    }

    private void registerActionReceiver() {
        unregisterScanReceiver(); // one receiver at a time (onStart runs again after each onStop)
        // 廣播接收代行為的方法
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.info(TAG, "[Receive MSG] : " + intent.getAction());
                // Pass-card broadcast: loads the wallet and opens the QR list as if the entry item
                // had been tapped.
                if (intent.getAction().equals(ACTION_PASS_CARD_INFOS)) {
                    loadWalletPassCards();
                } else if (intent.getAction().equals(ACTION_REFRESH_MAIN_PAGE_POPULATION)) {
                    // 此時，取得的資料來源是 shared preference
                    focusFlags = PrefsUtils.getStringList(getContext(), "listFocus");
                    // Only the focus list is reloaded from preferences; the other store lists keep
                    // their last values before the redraw.
                    updatePopulationView();
                } else if (intent.getAction().equals(ACTION_UPDATE_PAGE_HEIGHT_HOME)) {
                    // Reapplies the spacer height for themes 1 to 3 after AppConfig.tabHeight
                    // changes.
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 ||
                            AppConfig.themeId == 3) {
                        RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.tabHeight / 1);
                        tabSpaceLayout.setLayoutParams(rl_lp);
                    }
                } else if (intent.getAction().equals(actionChangePageToCourseInfo)) {
                    ((MainActivity) getActivity()).openCourseTab();
                } else if (intent.getAction().equals(ACTION_ENTRY_COURSE_INFO)) {
                    // pendingClose is cleared before the booking record stored under
                    // "mBookingOrderID" is opened.
                    AppConfig.pendingClose = false;

                    String bookingOrderID = PrefsUtils.getPreference(getContext(), "mBookingOrderID", "string");
                    ((MainActivity) getActivity()).openBookingRecord(bookingOrderID);

                }
            }
        };
        // The same five actions the receiver tests for; ACTION_REFRESH_POPULATION_DATA is not
        // among them.
        IntentFilter iff = new IntentFilter();

        iff.addAction(ACTION_PASS_CARD_INFOS);
        iff.addAction(ACTION_REFRESH_MAIN_PAGE_POPULATION);
        iff.addAction(ACTION_UPDATE_PAGE_HEIGHT_HOME);
        iff.addAction(actionChangePageToCourseInfo);
        iff.addAction(ACTION_ENTRY_COURSE_INFO);
        // Registered on the attached context, so it is released with the same context in
        // unregisterScanReceiver.
        context.registerReceiver(myReceiver, iff);
    }

    /**
     * Hides all seven theme 1 function items; refreshFunctionButtons then shows three of them.
     */
    private void hideStatusLayouts() {

        itemEntryNum.setVisibility(View.GONE);
        itemCheckAll.setVisibility(View.GONE);
        itemIntroTeacher1.setVisibility(View.GONE);
        itemIntroBrand.setVisibility(View.GONE);
        itemEntryInfo.setVisibility(View.GONE);
        itemIntroTeacher2.setVisibility(View.GONE);
        itemEntry.setVisibility(View.GONE);

    }

    /**
     * The theme 2/3 counterpart. It hides the text items plus the shared entry-number container.
     */
    private void hideTextViews() {
        itemEntryNum.setVisibility(View.GONE);
        checkAllText.setVisibility(View.GONE);
        introTeacher1Text.setVisibility(View.GONE);
        introBrandText.setVisibility(View.GONE);
        entryInfoTitle.setVisibility(View.GONE);
        introTeacher2Text.setVisibility(View.GONE);
        entryText.setVisibility(View.GONE);

    }

    /**
     * Rebuilds the store lists from the population response, appending one stringified entry per
     * store to every list so that index i always describes the same store. It marks the focused
     * store with "1" and persists every list to preferences for other screens. A null list leaves
     * all of them empty.
     */
    private void saveStoreList(ArrayList<CurrentPopulationItem> currentPopulationItems) {
        // Cleared first, so repeated refreshes replace the lists rather than append to them.
        clearStoreLists();
        if (currentPopulationItems != null) {
            // The focus id comes from preferences, so the "1" flag follows whatever store the user
            // last focused.
            String cur_focusID = PrefsUtils.getPreference(getContext(), "store_focusID", "string");
            for (int i = 0; i < currentPopulationItems.size(); i++) {
                String storeID = currentPopulationItems.get(i).getStoreId();
                String storeName = currentPopulationItems.get(i).getStoreName();
                // The value stored in capacityEnabledFlags is the item's getFocus() result, turned
                // into a string.
                Boolean storeCapacitySet = currentPopulationItems.get(i).getFocus();
                int storeCapacity = currentPopulationItems.get(i).getCapacityLimit();
                int currentCount = currentPopulationItems.get(i).getTotal();
                int orangeThreshold = currentPopulationItems.get(i).getOrangeThreshold();
                int dangerThreshold = currentPopulationItems.get(i).getRedThreshold();
                storeIds.add(storeID);
                storeNames.add(storeName);
                capacityEnabledFlags.add(String.valueOf(storeCapacitySet));
                storeCapacities.add(String.valueOf(storeCapacity));
                currentCounts.add(String.valueOf(currentCount));
                orangeThresholds.add(String.valueOf(orangeThreshold));
                dangerThresholds.add(String.valueOf(dangerThreshold));
                // A null store id would throw here; a null focus preference simply matches no
                // store.
                if (storeID.equals(cur_focusID)) {
                    focusFlags.add("1");
                } else {
                    focusFlags.add("0");
                }
            }
            // Each list is persisted under its own key. The refresh broadcast reads "listFocus"
            // back.
            PrefsUtils.putStringList(getContext(), "listStoreId", storeIds);
            PrefsUtils.putStringList(getContext(), "listStoreName", storeNames);
            PrefsUtils.putStringList(getContext(), "listCapacityLimitEnabled", capacityEnabledFlags);
            PrefsUtils.putStringList(getContext(), "listCapacityLimit", storeCapacities);
            PrefsUtils.putStringList(getContext(), "listTotal", currentCounts);
            PrefsUtils.putStringList(getContext(), "listOrangeThreshold", orangeThresholds);
            PrefsUtils.putStringList(getContext(), "listRedThreshold", dangerThresholds);
            PrefsUtils.putStringList(getContext(), "listFocus", focusFlags);
        }
    }

    /**
     * 展開人口數相關 view
     */
    private void updatePopulationView() {
        // Chooses displayMode from the store count, the admission flag, AppConfig.multiStore, the
        // focused store and the last-entered store, then applies it. Themes 1 to 3 only update the
        // counter text and delegate item visibility to refreshFunctionButtons; the default layout
        // resizes and shows its population cards. It starts at 0 so that "nothing found yet" can
        // be told apart inside the search branches below.
        displayMode = 0;

        // 主題色
        int themeColor = Color.parseColor(AppConfig.themeColor);
        // 模式1/2/3 不使用人口卡片的 view
        if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
            // 無需
        } else {
            // The card views exist only in the default layout, so they are looked up only here.
            populationLayout = (LinearLayout) rootView.findViewById(R.id.llPopulation);
            populationType1Layout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Type1);
            populationType2Layout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Type2);
            entryTitle = (TextView) rootView.findViewById(R.id.txtStoreName);
            countNowView = (TextView) rootView.findViewById(R.id.txtCountNow);
            countTotalView = (TextView) rootView.findViewById(R.id.txtCountTotal);
            populationType3Layout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Type3);
            populationEntryInfoLayout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Entryinfo);
            entryInfoView = (TextView) rootView.findViewById(R.id.txtEntryInfo);
            couponCountView = (TextView) rootView.findViewById(R.id.txtEntryInfo_inBtn);
            entryCountDetailView = (TextView) rootView.findViewById(R.id.txtEntryInfo_CountDetail);
        }

        // The store count; it is 0 when population is off or the lists were cleared.
        int courseCapacityEnabledSize = capacityEnabledFlags.size();
        // Boolean.valueOf returns false for a null or non-"true" string, so a missing preference
        // counts as notice disabled.
        Boolean enterInfoUseStatus = Boolean.valueOf(PrefsUtils.getPreference(getContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean"));
        // 取出關注店家ID與最後進場店家ID
        String entryID = PrefsUtils.getPreference(getContext(), "store_focusID", "string");
        // The last-entered store is the fallback when the focused store is absent from the current
        // list.
        String latestEntryID = PrefsUtils.getPreference(getContext(), "store_LatestEntryID", "string");
        Logger.log("FragmentCourseHome", "關注店家     : " + entryID);
        Logger.log("FragmentCourseHome", "最後進場店家  : " + latestEntryID);

            // Defaults for the chosen store. A threshold of -1 disables that color, and 0
            // thresholds with 0 people color nothing because the card is hidden or store-less in
            // that case.
            String courseType_1 = ""; //店家名稱
            int defaultCourseEntryNow = 0; //目前入場人數
            int defaultCourseEntryTotal = 0; //最大容納人數
            int course_1OrangeColor = 0; //達到此人數顯示橘字，-1 為不使用
            int course_1RedColor = 0; //達到此人數顯示紅字，-1 為不使用

            // #region ===== 判斷並設定版型 displayMode =====
            if (courseCapacityEnabledSize == 0 && enterInfoUseStatus == false) {
                // 沒有類型且未開啟入場通知 -> 卡片隱藏
                displayMode = 0;
            } else if (courseCapacityEnabledSize == 0 && enterInfoUseStatus == true) {
                // 沒有類型但有開啟入場通知
                displayMode = 1;
            } else if (courseCapacityEnabledSize > 0 && enterInfoUseStatus == true && AppConfig.multiStore == false) {
                // 使用第一筆店家資料
                courseType_1 = storeNames.get(0);
                // Single-store setups always show the first store. Mode 2 adds the entry-info
                // block (notice on); mode 3 below omits it (notice off).
                defaultCourseEntryNow = Integer.valueOf(currentCounts.get(0));
                defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(0));
                course_1OrangeColor = Integer.valueOf(orangeThresholds.get(0));
                course_1RedColor = Integer.valueOf(dangerThresholds.get(0));
                displayMode = 2;
            } else if (courseCapacityEnabledSize > 0 && enterInfoUseStatus == false && AppConfig.multiStore == false) {
                // 使用第一筆店家資料
                courseType_1 = storeNames.get(0);
                defaultCourseEntryNow = Integer.valueOf(currentCounts.get(0));
                defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(0));
                course_1OrangeColor = Integer.valueOf(orangeThresholds.get(0));
                course_1RedColor = Integer.valueOf(dangerThresholds.get(0));
                displayMode = 3;
            } else if (AppConfig.multiStore == true) {
                // ===== 有開啟入場通知 =====
                if (enterInfoUseStatus == true) {
                    

                    // Multi-store with the notice on: one store, or a found focused or
                    // last-entered store, gives mode 6; otherwise mode 4. For example, 3 stores
                    // with the focus id equal to the second id give mode 6 with that store's
                    // counts.
                    if (courseCapacityEnabledSize == 1) {
                        //只有一個類型 -> 使用第一筆店家資料
                        courseType_1 = storeNames.get(0);
                        defaultCourseEntryNow = Integer.valueOf(currentCounts.get(0));
                        defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(0));
                        course_1OrangeColor = Integer.valueOf(orangeThresholds.get(0));
                        course_1RedColor = Integer.valueOf(dangerThresholds.get(0));
                        displayMode = 6;
                    } else if (entryID != null && !entryID.equals("")) {
                        // 有關注的店家
                        // 如果關注的店家有在開啟的店家中，就帶入到首頁
                        for (int i = 0; i < storeIds.size(); i++) {
                            // Values parsed at index i come from the same store, because
                            // saveStoreList keeps the lists aligned.
                            if (entryID.equals(storeIds.get(i)) == true) {
                                // 目前入場人數
                                defaultCourseEntryNow = Integer.valueOf(currentCounts.get(i));
                                // 最大容納人數
                                defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(i));
                                course_1OrangeColor = Integer.valueOf(orangeThresholds.get(i));
                                course_1RedColor = Integer.valueOf(dangerThresholds.get(i));
                                // 店家名稱
                                courseType_1 = storeNames.get(i);
                                Logger.log("FragmentCourseHome", "  -> 找到關注店家 : " + courseType_1);
                                displayMode = 6;
                                break;

                            }
                        }

                        // Still 0 means the focused store was not found, so the last-entered store
                        // is tried. This fallback does not check login.
                        if (displayMode == 0) {
                            // 關注的店家不在開啟的店家中 -> 找最後進場店家
                            if (latestEntryID != null && !latestEntryID.equals("")) {
                                // 找最後進場店家在第幾個
                                for (int j = 0; j < storeIds.size(); j++) {
                                    if (latestEntryID.equals(storeIds.get(j)) == true) {
                                        // 目前入場人數
                                        defaultCourseEntryNow = Integer.valueOf(currentCounts.get(j));
                                        // 最大容納人數
                                        defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(j));
                                        course_1OrangeColor = Integer.valueOf(orangeThresholds.get(j));
                                        course_1RedColor = Integer.valueOf(dangerThresholds.get(j));
                                        // 店家名稱
                                        courseType_1 = storeNames.get(j);
                                        Logger.log("FragmentCourseHome", "  -> 找到最後進場店家 : " + courseType_1);
                                        displayMode = 6;
                                        break;
                                    }
                                }

                                // Neither store was found: mode 4 shows the generic card without
                                // counts.
                                if (displayMode == 0) {
                                    // 最後進場店家不在開啟的店家中
                                    displayMode = 4;

                                }

                            } else {
                                // 沒有最後進場店家
                                displayMode = 4;

                            }
                        }
                    } else {
                        // 沒有關注的店家，找最後進場店家
                        if (PrefsUtils.getPreference(MainActivity.appContext, "sessionId", "string") != null) {
                            // 有登入
                            if (latestEntryID != null && !latestEntryID.equals("")) {
                                // 找最後進場店家在第幾個
                                for (int i = 0; i < storeIds.size(); i++) {
                                    if (latestEntryID.equals(storeIds.get(i)) == true) {
                                        // 目前入場人數
                                        defaultCourseEntryNow = Integer.valueOf(currentCounts.get(i));
                                        // 最大容納人數
                                        defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(i));
                                        course_1OrangeColor = Integer.valueOf(orangeThresholds.get(i));
                                        course_1RedColor = Integer.valueOf(dangerThresholds.get(i));
                                        // 店家名稱
                                        courseType_1 = storeNames.get(i);
                                        Logger.log("FragmentCourseHome", "  -> 找到最後進場店家 : " + courseType_1);
                                        displayMode = 6;
                                        break;

                                    }
                                }
                                // Without a focus id, the last-entered store is used only for a
                                // logged-in user; logged-out users always get mode 4.
                                if (displayMode == 0) {
                                    displayMode = 4;

                                }
                            } else {
                                // 沒有最後進場店家
                                displayMode = 4;
                            }
                        } else {
                            // 未登入
                            displayMode = 4;
                        }
                    }

                } else {
                    
                    // Notice off mirrors the branch above with mode 7 for a found store and mode 5
                    // otherwise.
                    if (courseCapacityEnabledSize == 1) {
                        //只有一個類型 -> 使用第一筆店家資料
                        courseType_1 = storeNames.get(0);
                        defaultCourseEntryNow = Integer.valueOf(currentCounts.get(0));
                        defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(0));
                        course_1OrangeColor = Integer.valueOf(orangeThresholds.get(0));
                        course_1RedColor = Integer.valueOf(dangerThresholds.get(0));
                        displayMode = 7;
                    } else if (entryID != null && !entryID.equals("")) {
                        // 有關注的店家 
                        // 如果關注的店家有在開啟的店家中，就帶入到首頁
                        for (int i = 0; i < storeIds.size(); i++) {
                            if (entryID.equals(storeIds.get(i)) == true) {
                                // 目前入場人數
                                defaultCourseEntryNow = Integer.valueOf(currentCounts.get(i));
                                // 最大容納人數
                                defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(i));
                                course_1OrangeColor = Integer.valueOf(orangeThresholds.get(i));
                                course_1RedColor = Integer.valueOf(dangerThresholds.get(i));
                                // 店家名稱
                                courseType_1 = storeNames.get(i);
                                Logger.log("FragmentCourseHome", "  -> 找到關注店家 : " + courseType_1);
                                displayMode = 7;
                                break;

                            }
                        }

                        if (displayMode == 0) {
                            // 關注的店家不在開啟的店家中 -> 找最後進場店家
                            if (latestEntryID != null && !latestEntryID.equals("")) {
                                // 找最後進場店家在第幾個
                                for (int j = 0; j < storeIds.size(); j++) {
                                    if (latestEntryID.equals(storeIds.get(j)) == true) {
                                        // 目前入場人數
                                        defaultCourseEntryNow = Integer.valueOf(currentCounts.get(j));
                                        // 最大容納人數
                                        defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(j));
                                        course_1OrangeColor = Integer.valueOf(orangeThresholds.get(j));
                                        course_1RedColor = Integer.valueOf(dangerThresholds.get(j));
                                        // 店家名稱
                                        courseType_1 = storeNames.get(j);
                                        Logger.log("FragmentCourseHome", "  -> 找到最後進場店家 : " + courseType_1);
                                        displayMode = 7;
                                        break;
                                    }
                                }

                                if (displayMode == 0) {
                                    // 最後進場店家不在開啟的店家中
                                    displayMode = 5;

                                }

                            } else {
                                // 沒有最後進場店家
                                displayMode = 5;

                            }
                        }
                    } else {
                        // 沒有關注的店家，找最後進場店家
                        if (PrefsUtils.getPreference(MainActivity.appContext, "sessionId", "string") != null) {
                            // 有登入
                            if (latestEntryID != null && !latestEntryID.equals("")) {
                                // 找最後進場店家在第幾個
                                for (int i = 0; i < storeIds.size(); i++) {
                                    if (latestEntryID.equals(storeIds.get(i)) == true) {
                                        // 目前入場人數
                                        defaultCourseEntryNow = Integer.valueOf(currentCounts.get(i));
                                        // 最大容納人數
                                        defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(i));
                                        course_1OrangeColor = Integer.valueOf(orangeThresholds.get(i));
                                        course_1RedColor = Integer.valueOf(dangerThresholds.get(i));
                                        // 店家名稱
                                        courseType_1 = storeNames.get(i);
                                        Logger.log("FragmentCourseHome", "  -> 找到最後進場店家 : " + courseType_1);
                                        displayMode = 7;
                                        break;

                                    }
                                }
                                if (displayMode == 0) {
                                    displayMode = 5;

                                }
                            } else {
                                // 沒有最後進場店家
                                displayMode = 5;
                            }
                        } else {
                            // 未登入
                            displayMode = 5;
                        }
                    }



                }
            }
        // #endregion

        // #region ===== 根據 displayMode 設定 UI 可見性與版型佈局 =====
        if (displayMode == 0) {
            // ===== 版型: 卡片隱藏 =====
            // 模式1/2/3 不使用人口卡片
            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                // Themes 1 to 3 have no population card; their function bar is rebuilt instead.
                refreshFunctionButtons();
            } else {
                //隱藏整個區域
                populationLayout.setVisibility(View.GONE);
            }

        } else if (displayMode == 1) {
            // ===== 版型: 只顯示 Type1 區塊 =====
            // 模式1/2/3 不使用人口卡片
            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                refreshFunctionButtons();
            } else {
                // Mode 1 shows only the Type1 card at weight 7.5 and collapses Type2 and Type3 to
                // zero width.
                populationLayout.setVisibility(View.VISIBLE);
                // setLayoutParams replaces any earlier params, so a card widened in a previous
                // mode is collapsed again by defaultParams.
                populationType1Layout.setLayoutParams(cardParams);
                populationType1Layout.setOnClickListener(navClickListener);
                ViewStyler.setTextColor(couponCountView, themeColor);
                // 恢復預設寬度
                populationType2Layout.setLayoutParams(defaultParams);

                populationType3Layout.setLayoutParams(defaultParams);
                // 隱藏入場資訊
                populationEntryInfoLayout.setVisibility(View.GONE);

            }


        } else if (displayMode == 2) {
            // ===== 版型: 店家人數 + 入場資訊 =====
            // 模式1/2/3 只更新人數文字
            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                refreshFunctionButtons();
                altCountNowView.setText(String.valueOf(defaultCourseEntryNow));
                altCountTotalView.setText(String.valueOf(defaultCourseEntryTotal));
                // Colors are checked red first. For example, with orange 30 and red 50: 45 people
                // give orange, 50 give red and 20 give the theme color. A -1 threshold is skipped,
                // so red -1 with 99 people and orange 30 gives orange.
                if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
                    altCountNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
                    altCountNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    altCountNowView.setTextColor(Color.parseColor(AppConfig.themeColor));
                }
            } else {
                // Mode 2: the Type2 card at weight 9 shows store name and counts next to the
                // visible entry-info block.
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(defaultParams);
                // The click listener is set only on the card that is shown.
                populationType2Layout.setLayoutParams(cardSpacingParams);
                populationType2Layout.setOnClickListener(navClickListener);
                // #region ===== 顯示入場數量資訊 =====
                // 店家名稱
                entryTitle.setText(courseType_1);
                // 目前入場人數
                countNowView.setText(String.valueOf(defaultCourseEntryNow));
                // 最大容納人數
                countTotalView.setText(String.valueOf(defaultCourseEntryTotal));

                // 當現在人數達到紅字門檻顯示紅字
                if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
                    // The default layout falls back to the standard content color instead of the
                    // theme color.
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
                    // 當現在人數達到橘字門檻顯示橘字
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    // 其餘顯示預設文字顏色
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));

                }
                // #endregion


                populationType3Layout.setLayoutParams(defaultParams);
                // The entry-info block is tappable and opens the population screen on tab 2.
                populationEntryInfoLayout.setVisibility(View.VISIBLE);
                populationEntryInfoLayout.setOnClickListener(navClickListener);
                ViewStyler.setTextColor(entryInfoView, themeColor);



            }


        } else if (displayMode == 3) {
            // ===== 版型: 人數（固定標題），不顯示入場資訊 =====
            // 模式1/2/3 只更新人數文字
            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                refreshFunctionButtons();
                altCountNowView.setText(String.valueOf(defaultCourseEntryNow));
                altCountTotalView.setText(String.valueOf(defaultCourseEntryTotal));
                if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
                    altCountNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
                    altCountNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    altCountNowView.setTextColor(Color.parseColor(AppConfig.themeColor));
                }
            } else {
                populationLayout.setVisibility(View.VISIBLE);
                // Mode 3: Type2 alone at weight 7.5. Its title is a fixed string rather than the
                // store name, and there is no entry-info block.
                populationType1Layout.setLayoutParams(defaultParams);
                // The weight 7.5 matches cardParams, used whenever the entry-info block is hidden.
                populationType2Layout.setLayoutParams(cardParams);
                populationType2Layout.setOnClickListener(navClickListener);
                // #region ===== 顯示入場數量資訊 =====
                // 固定標題
                entryTitle.setText(R.string.fragment_entry_info_check_population_title);

                // 目前入場人數
                countNowView.setText(String.valueOf(defaultCourseEntryNow));
                // 最大容納人數
                countTotalView.setText(String.valueOf(defaultCourseEntryTotal));

                // 當現在人數達到紅字門檻顯示紅字
                if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
                    // 當現在人數達到橘字門檻顯示橘字
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    // 其餘顯示預設文字顏色
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));

                }
                // #endregion


                populationType3Layout.setLayoutParams(defaultParams);
                // Hidden because the admission notice is off in this mode.
                populationEntryInfoLayout.setVisibility(View.GONE);

            }

        } else if (displayMode == 4) {
            // ===== 版型: Type3 區塊 + 入場資訊 =====
            // 模式1/2/3 不使用人口卡片
            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                refreshFunctionButtons();
            } else {
                // Mode 4: the Type3 card at weight 9 with the entry-info block; no counts are
                // shown.
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(defaultParams);
                populationType2Layout.setLayoutParams(defaultParams);

                // Type3 gets the wider weight because the entry-info block sits beside it.
                populationType3Layout.setLayoutParams(cardSpacingParams);
                populationType3Layout.setOnClickListener(navClickListener);

                ViewStyler.setTextColor(entryCountDetailView, themeColor);
                populationEntryInfoLayout.setVisibility(View.VISIBLE);
                populationEntryInfoLayout.setOnClickListener(navClickListener);
                ViewStyler.setTextColor(entryInfoView, themeColor);

            }

        } else if (displayMode == 5) {
            // ===== 版型: Type3 區塊，不顯示入場資訊 =====
            // 模式1/2/3 不使用人口卡片
            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                refreshFunctionButtons();
            } else {
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(defaultParams);
                populationType2Layout.setLayoutParams(defaultParams);

                // Mode 5: Type3 alone at weight 7.5 with no entry-info block.
                populationType3Layout.setLayoutParams(cardParams);
                populationType3Layout.setOnClickListener(navClickListener);

                ViewStyler.setTextColor(entryCountDetailView, themeColor);
                populationEntryInfoLayout.setVisibility(View.GONE);

            }

        } else if (displayMode == 6) {
            // ===== 版型: 店家人數 + 入場資訊 =====
            // 模式1/2/3 只更新人數文字
            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                // Mode 6 has the same layout and colors as mode 2, but the store comes from the
                // multi-store search.
                refreshFunctionButtons();
                altCountNowView.setText(String.valueOf(defaultCourseEntryNow));
                altCountTotalView.setText(String.valueOf(defaultCourseEntryTotal));
                if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
                    altCountNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
                    altCountNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    altCountNowView.setTextColor(Color.parseColor(AppConfig.themeColor));
                }
            } else {
                // Same card arrangement as mode 2, using the store picked by the multi-store
                // search.
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(defaultParams);
                populationType2Layout.setLayoutParams(cardSpacingParams);
                populationType2Layout.setOnClickListener(navClickListener);
                // #region ===== 顯示入場數量資訊 =====
                // 店家名稱
                entryTitle.setText(courseType_1);
                // 目前入場人數
                countNowView.setText(String.valueOf(defaultCourseEntryNow));
                // 最大容納人數
                countTotalView.setText(String.valueOf(defaultCourseEntryTotal));

                // 當現在人數達到紅字門檻顯示紅字
                if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
                    // 當現在人數達到橘字門檻顯示橘字
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    // 其餘顯示預設文字顏色
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));

                }
                // #endregion


                populationType3Layout.setLayoutParams(defaultParams);
                populationEntryInfoLayout.setVisibility(View.VISIBLE);
                populationEntryInfoLayout.setOnClickListener(navClickListener);
                ViewStyler.setTextColor(entryInfoView, themeColor);



            }


        } else if (displayMode == 7) {
            // ===== 版型: 店家人數，不顯示入場資訊 =====
            // 模式1/2/3 只更新人數文字
            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                refreshFunctionButtons();
                altCountNowView.setText(String.valueOf(defaultCourseEntryNow));
                altCountTotalView.setText(String.valueOf(defaultCourseEntryTotal));
                if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
                    altCountNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
                    altCountNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    altCountNowView.setTextColor(Color.parseColor(AppConfig.themeColor));
                }
            } else {
                // Mode 7 matches mode 3's layout but shows the found store's name rather than the
                // fixed title.
                populationLayout.setVisibility(View.VISIBLE);
                populationType1Layout.setLayoutParams(defaultParams);
                populationType2Layout.setLayoutParams(cardParams);
                populationType2Layout.setOnClickListener(navClickListener);
                // #region ===== 顯示入場數量資訊 =====
                // 店家名稱
                entryTitle.setText(courseType_1);

                // 目前入場人數
                countNowView.setText(String.valueOf(defaultCourseEntryNow));
                // 最大容納人數
                countTotalView.setText(String.valueOf(defaultCourseEntryTotal));

                // 當現在人數達到紅字門檻顯示紅字
                if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF0000));
                } else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
                    // 當現在人數達到橘字門檻顯示橘字
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_FFFF9100));
                } else {
                    // 其餘顯示預設文字顏色
                    countNowView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));

                }
                // #endregion


                populationType3Layout.setLayoutParams(defaultParams);
                populationEntryInfoLayout.setVisibility(View.GONE);


            }

        }
        // #endregion
    }

    /**
     * Styles the banner from the cached theme JSON. With no theme, the dots go to a default spot.
     * Otherwise the theme 2 title is set, the dots are placed by dot style and banner position,
     * and the frame and dot styles are passed to the two adapters.
     */
    private void applyBannerTheme() {
        Gson gson = new Gson();
        // Gson returns null for a null JSON string, so a cleared THEME_DATA cache takes the first
        // branch.
        ThemeInfoResponse themeInfoResponse = gson.fromJson(CacheStore.get(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse == null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerStepRecycler.getLayoutParams();
            params.horizontalBias = 0.5f;
            // Constraint biases above 1 place the dots beyond the bottom of their constraint span,
            // below the banner.
            params.verticalBias = 1.38f;
            bannerStepRecycler.setLayoutParams(params);
        } else {
            // These getters assume the theme contains a banner section.
            String bannerTitle = themeInfoResponse.getBanner().getBannerTitle();
            int bannerPosition = themeInfoResponse.getBanner().getBannerPosition();
            String bannerFrameColor = themeInfoResponse.getBanner().getBannerFrameColor();
            int bannerFrameStyle = themeInfoResponse.getBanner().getBannerFrameStyle();
            int bannerDotStyle = themeInfoResponse.getBanner().getBannerDotStyle();
            if (AppConfig.themeId == 2) {
                // An empty title hides the label. Otherwise the text is the theme color blended
                // half and half with the color_black_30 resource.
                if ("".equals(bannerTitle)) {
                    this.bannerTitle.setVisibility(View.GONE);
                } else {
                    this.bannerTitle.setText(bannerTitle);
                    this.bannerTitle.setTextColor(ColorUtils.blendARGB(Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_black_30), 0.5f));
                }
            }
            // Place the page indicator by dot style and banner position
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerStepRecycler.getLayoutParams();
            // The bias table is keyed by dot style (1, 2, 3, other) and position (0 to 3, other).
            // For example, style 2 with position 1 gives horizontal 0.12 and vertical 0.92, and
            // style 3 with position 0 gives 0.5 and 0.06.
            if (bannerDotStyle == 1) {
                if (bannerPosition == 0) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                } else if (bannerPosition == 1) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.92f;
                } else if (bannerPosition == 2) {
                    params.horizontalBias = 0.4f;
                    params.verticalBias = 0.95f;
                } else if (bannerPosition == 3) {
                    params.horizontalBias = 0.6f;
                    params.verticalBias = 0.95f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                }
            } else if (bannerDotStyle == 2) {
                if (bannerPosition == 0) {
                    params.horizontalBias = 0.04f;
                    params.verticalBias = 0.98f;
                } else if (bannerPosition == 1) {
                    params.horizontalBias = 0.12f;
                    params.verticalBias = 0.92f;
                } else if (bannerPosition == 2) {
                    params.horizontalBias = 0.04f;
                    params.verticalBias = 0.95f;
                } else if (bannerPosition == 3) {
                    params.horizontalBias = 0.12f;
                    params.verticalBias = 0.95f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                }
            } else if (bannerDotStyle == 3) {
                if (bannerPosition == 0) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.06f;
                } else if (bannerPosition == 1) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.03f;
                } else if (bannerPosition == 2) {
                    params.horizontalBias = 0.4f;
                    params.verticalBias = 0.04f;
                } else if (bannerPosition == 3) {
                    params.horizontalBias = 0.6f;
                    params.verticalBias = 0.04f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.94f;
                }
            } else {
                // Dot styles other than 1 to 3 use the biases above 1, so the dots sit below the
                // banner.
                if (bannerPosition == 0) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 1.38f;
                } else if (bannerPosition == 1) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 1.12f;
                } else if (bannerPosition == 2) {
                    params.horizontalBias = 0.4f;
                    params.verticalBias = 1.45f;
                } else if (bannerPosition == 3) {
                    params.horizontalBias = 0.6f;
                    params.verticalBias = 1.45f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 1.28f;
                }
            }
            // The params object is changed in place, but setLayoutParams is what makes the new
            // biases take effect.
            bannerStepRecycler.setLayoutParams(params);
            // Both adapters receive their style here, before loadBannerPictures hands over the
            // items.
            bannerAdapter.setStyle(bannerPosition, bannerFrameStyle, bannerFrameColor);
            bannerDotAdapter.setStep(AppConfig.themeId, bannerDotStyle);
        }
    }

    /**
     * Styles the contact ad from the cached theme. Without a theme it does nothing and the adapter
     * keeps its default style.
     */
    private void applyAdTheme() {
        Gson gson = new Gson();
        ThemeInfoResponse themeInfoResponse = gson.fromJson(CacheStore.get(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        // Gson gives null when THEME_DATA is missing.
        if (themeInfoResponse != null) {
            String adTitle = themeInfoResponse.getAd().getADTitle();
            String adFrameColor = themeInfoResponse.getAd().getADFrameColor();
            int adPosition = themeInfoResponse.getAd().getADPosition();
            int adFrameStyle = themeInfoResponse.getAd().getADFrameStyle();
            String adBtnBackgroundColor = themeInfoResponse.getAd().getADBtnBackgroundColor();
            String adBtnTitleColor = themeInfoResponse.getAd().getADBtnTitleColor();
            if (AppConfig.themeId == 2) {
                if ("".equals(adTitle)) {
                    adTitleView.setVisibility(View.GONE);
                } else {
                    adTitleView.setText(adTitle);
                    adTitleView.setTextColor(ColorUtils.blendARGB(Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_black_30), 0.5f));
                }
            }
            // The frame style, frame color, position and button colors all go to the adapter,
            // which handles their layout.
            adAdapter.setStyle(adFrameStyle, adFrameColor, adPosition, adBtnBackgroundColor, adBtnTitleColor);
        }
    }

    /**
     * Styles the recent-booking section. Without a theme, a plain adapter is attached and the
     * see-all link and hint are hidden. With a theme, this picks the title, container background,
     * see-all or empty hint (from the booking count in bannerIndex), corner radii and colors, then
     * configures and attaches bookingAdapter.
     */
    private void applyBookingTheme() {
        Gson gson = new Gson();
        ThemeInfoResponse themeInfoResponse = gson.fromJson(CacheStore.get(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        // The replacement adapter behaves like the one in onCreateView. loadHomeAfterLogin fills
        // it after this returns.
        if (themeInfoResponse == null) {
            bookingAdapter = new CourseRecentAdapter(new ArrayList<CourseRecentAdapter.CourseRecord>()) {

                @Override
                public void onItemSelected(CourseRecentAdapter.CourseRecord item) {
                    if (TextUtils.isEmpty(item.getId())) {
                        ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.MY, 1);
                    } else {
                        ((MainActivity) getActivity()).openBookingRecord(item.getId());
                    }
                }
            };
            // Both are INVISIBLE, so they keep their space in the layout.
            seeAllText.setVisibility(View.INVISIBLE);
            bookingHintView.setVisibility(View.INVISIBLE);
            bookingList.setAdapter(bookingAdapter);
        } else {
            // These getters assume the theme contains a booking section.
            String bookingTitle = themeInfoResponse.getBooking().getBookingTitle();
            int bookingStyle = themeInfoResponse.getBooking().getBookingStyle();
            int bookingBoxShadow = themeInfoResponse.getBooking().getBookingBoxShadow();
            int bookingFrameStyle = themeInfoResponse.getBooking().getBookingFrameStyle();
            int bookingCoachStyle = themeInfoResponse.getBooking().getBookingCoachStyle();
            boolean isCustomColorUse = themeInfoResponse.getBooking().getIsCustomColorUse();
            // Theme 2 uses the server title blended with black at alpha 0x4C, which is 76 of 255.
            // Other themes use the fixed recent-order string colored by booking style.
            if (AppConfig.themeId == 2) {
                if ("".equals(bookingTitle)) {
                    bookingTitleView.setVisibility(View.GONE);
                } else {
                    bookingTitleView.setText(bookingTitle);
                    // An empty theme title hides the label instead.
                    bookingTitleView.setTextColor(ColorUtils.blendARGB(Color.parseColor(AppConfig.themeColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x4C), 0.5f));
                }
            } else {
                // Style 1 gets white text, styles 2 and 3 black at alpha 0x8E (142), and any other
                // style black at alpha 0xDD (221).
                if (bookingStyle == 1) {
                    bookingTitleView.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleView.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFFFF));
                } else if (bookingStyle == 2) {
                    bookingTitleView.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleView.setTextColor(ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x8E));
                } else if (bookingStyle == 3) {
                    bookingTitleView.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleView.setTextColor(ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x8E));
                } else {
                    bookingTitleView.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleView.setTextColor(ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0xDD));
                }
            }
            // Styles 1 and 2 clear the container background and style 3 sets the rounded shadow.
            // Other styles keep the current background.
            if (bookingStyle == 1 || bookingStyle == 2) {
                bookingContainer.setBackgroundResource(0);
            } else {
                if (bookingStyle == 3) {
                    bookingContainer.setBackgroundResource(R.drawable.background_item_round_shadow);
                }
            }
            // With at least one booking, the see-all link shows in the theme color and the hint
            // hides. Style 0 then hides the link again. For example, 2 bookings with style 0 show
            // neither.
            if (bannerIndex > 0) {
                if (bookingStyle == 0 || bookingStyle == 1 || bookingStyle == 2 || bookingStyle == 3) {
                    if (AppConfig.themeId == 0 || AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                        seeAllText.setVisibility(View.VISIBLE);
                        bookingHintView.setVisibility(View.INVISIBLE);
                    }
                    if (AppConfig.themeId == 1) {
                        seeAllText.setTextColor(Color.parseColor(AppConfig.themeColor));
                    } else if (AppConfig.themeId == 2) {
                        seeAllText.setTextColor(Color.parseColor(AppConfig.themeColor));
                    } else if (AppConfig.themeId == 3) {
                        seeAllText.setTextColor(Color.parseColor(AppConfig.themeColor));
                    }
                }
                // Runs after the block above, so for style 0 the INVISIBLE setting wins.
                if (bookingStyle == 0) {
                    seeAllText.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no bookings, only style 1 shows the empty hint, in the theme color; the
                // other listed styles hide both.
                if (bookingStyle == 1) {
                    seeAllText.setVisibility(View.INVISIBLE);
                    bookingHintView.setVisibility(View.VISIBLE);
                    bookingHintView.setTextColor(Color.parseColor(AppConfig.themeColor));
                } else if (bookingStyle == 0 || bookingStyle == 2 || bookingStyle == 3) {
                    seeAllText.setVisibility(View.INVISIBLE);
                    bookingHintView.setVisibility(View.INVISIBLE);
                }
            }
            int colorNoticeLeft;
            int colorNoticeRight;
            int colorHintLeft;
            int colorHintRight;
            int colorRadius;
            int coachCornerRadius;
            int coachBorder;
            // Frame style 1, 2 or 3 gives a corner radius of 10, 24 or 200; anything else gives 0.
            // The coach style below uses the same mapping.
            if (bookingFrameStyle == 1) {
                colorRadius = 10;
            } else if (bookingFrameStyle == 2) {
                colorRadius = 24;
            } else if (bookingFrameStyle == 3) {
                colorRadius = 200;
            } else {
                colorRadius = 0;
            }
            // Same radius mapping as the frame style.
            if (bookingCoachStyle == 1) {
                coachCornerRadius = 10;
            } else if (bookingCoachStyle == 2) {
                coachCornerRadius = 24;
            } else if (bookingCoachStyle == 3) {
                coachCornerRadius = 200;
            } else {
                coachCornerRadius = 0;
            }
            // With custom colors, styles 1 to 3 blend the theme color half and half with black at
            // alpha 0x33 (51) for the notice. The hint starts from the theme color at alpha 0x7F
            // or 0x66, and the border is 7. Other styles use the layout background and no border.
            if (isCustomColorUse) {
                if (bookingStyle == 1) {
                    // Left and right notice colors are the same in every branch.
                    colorNoticeLeft = ColorUtils.blendARGB(Color.parseColor(AppConfig.themeColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x33), 0.5f);
                    colorNoticeRight = colorNoticeLeft;
                    colorHintLeft = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 0x7F);
                    colorHintRight = getContext().getResources().getColor(R.color.color_FF000000);
                    coachBorder = 7;
                } else if (bookingStyle == 2) {
                    colorNoticeLeft = ColorUtils.blendARGB(Color.parseColor(AppConfig.themeColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x33), 0.5f);
                    colorNoticeRight = colorNoticeLeft;
                    colorHintLeft = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 0x66);
                    colorHintRight = getContext().getResources().getColor(R.color.color_FFFFFFFF);
                    coachBorder = 7;
                } else if (bookingStyle == 3) {
                    colorNoticeLeft = ColorUtils.blendARGB(Color.parseColor(AppConfig.themeColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x33), 0.5f);
                    colorNoticeRight = colorNoticeLeft;
                    colorHintLeft = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 0x66);
                    colorHintRight = getContext().getResources().getColor(R.color.color_FF000000);
                    coachBorder = 7;
                } else {
                    colorNoticeLeft = getContext().getResources().getColor(R.color.color_layout_background);
                    colorNoticeRight = colorNoticeLeft;
                    colorHintLeft = colorHintRight = getContext().getResources().getColor(R.color.color_layout_background);
                    coachBorder = 0;
                }
            } else {
                // Without custom colors, the notice uses the layout background and both hint ends
                // use the theme color at alpha 0x80 (128).
                colorNoticeLeft = getContext().getResources().getColor(R.color.color_layout_background);
                colorNoticeRight = colorNoticeLeft;
                colorHintLeft = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 0x80);
                colorHintRight = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 0x80);
                coachBorder = 7;
            }
            // The 0 passed in the fifth position is a fixed value for every style.
            bookingAdapter.configure(bookingStyle, colorRadius, colorNoticeLeft, colorNoticeRight, 0, coachCornerRadius, colorHintLeft, colorHintRight, coachBorder, bookingBoxShadow, isCustomColorUse);
            // Re-attaching ensures the list uses this configured adapter, which may be the
            // instance loadHomeAfterLogin fills next.
            bookingList.setAdapter(bookingAdapter);
        }
    }

    /**
     * Builds the custom buttons from the cached theme and picks a layout manager by count. When
     * the control style is 0 and there are more than eight buttons, they are split into pages of
     * eight shown in a ViewPager with a dot indicator; otherwise the single recycler is used.
     * Without a theme nothing changes.
     */
    private void applyCustomButtons() {
        int btnStyle, shadowStyle;
        Gson gson = new Gson();
        ThemeInfoResponse themeInfoResponse = gson.fromJson(CacheStore.get(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse != null) {
            // Ctrl style is kept in a field because the page logic below and the adapters both use
            // it.
            btnStyle = themeInfoResponse.getCustomBtn().getCustomBtnStyle();
            customBtnCtrlStyle = themeInfoResponse.getCustomBtn().getCustomBtnCtrlStyle();
            shadowStyle = themeInfoResponse.getCustomBtn().getCustomBtnShadowStyle();
            // A new list of copied beans replaces the old one, and setItems below hands it to the
            // adapter.
            customButtons = new ArrayList<>();
            for (int i = 0; i < themeInfoResponse.getCustomBtn().getcustomBtns().size(); i++) {
                ThemeInfoResponse.customBtnBean.btnBean btn = new ThemeInfoResponse.customBtnBean.btnBean();
                btn.setBtnId(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnId());
                btn.setbBtnColor(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnColor());
                btn.setBackgroundColor(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBackgroundColor());
                btn.setBtnFunc(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnFunc());
                btn.setBtnName(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnName());
                btn.setBtnInfo(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnInfo());
                btn.setBtnFrameColor(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnFrameColor());
                customButtons.add(btn);
            }
            // Seven buttons use a flex row whose ROW direction, CENTER justification and CENTER
            // alignment are the values 0, 2 and 2. This centers the shorter second row.
            if (customButtons.size() == 7) {
                FlexboxLayoutManager manager = new FlexboxLayoutManager(customButtonRecycler.getContext());
                manager.setFlexDirection(0);
                manager.setJustifyContent(2);
                manager.setAlignItems(2);
                customButtonRecycler.setLayoutManager(manager);
            } else if (customButtons.size() == 6) {
                // Six buttons form a three-column grid, which is two rows of three.
                GridLayoutManager manager = new GridLayoutManager(context, 3);
                customButtonRecycler.setLayoutManager(manager);
            } else if (customButtons.size() == 5) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                // Five buttons get 145 px side margins and the same centered flex row, which
                // narrows the row so the items wrap.
                params.setMargins(145, 10, 145, 10);
                customButtonRecycler.setLayoutParams(params);
                FlexboxLayoutManager manager = new FlexboxLayoutManager(customButtonRecycler.getContext());
                manager.setFlexDirection(0);
                manager.setJustifyContent(2);
                manager.setAlignItems(2);
                customButtonRecycler.setLayoutManager(manager);
            } else if (customButtons.size() > 0 && customButtons.size() <= 4) {
                // One to four buttons share a single row, one column per button.
                GridLayoutManager manager = new GridLayoutManager(context, customButtons.size());
                customButtonRecycler.setLayoutManager(manager);
            } else if (customButtons.size() == 0) {
                // With no buttons, a one-column grid keeps the recycler valid.
                GridLayoutManager manager = new GridLayoutManager(context, 1);
                customButtonRecycler.setLayoutManager(manager);
            } else {
                // Eight or more buttons use four columns. For example, 8 buttons make two rows of
                // four.
                GridLayoutManager manager = new GridLayoutManager(context, 4);
                customButtonRecycler.setLayoutManager(manager);
            }
            // Style is set before the items so the first bind uses it.
            customButtonAdapter.setStyle(btnStyle, customBtnCtrlStyle, shadowStyle);
            customButtonAdapter.setItems(customButtons);
            // With control style 0, the pages are (n - 1) / 8 + 1 using integer division. For
            // example, 17 buttons give 3 pages, 8 give 1, and 0 give 1 because -1 / 8 truncates to
            // 0.
            if (customBtnCtrlStyle == 0) {
                // Eight buttons per page
                pageCount = (customButtons.size() - 1) / 8 + 1;
                pageViews = new ArrayList<>();
                // Only more than one page switches to the pager and hides the single recycler.
                if (pageCount > 1) {
                    customButtonRecycler.setVisibility(View.GONE);
                    for (int i = 0; i < pageCount; i++) {
                        // Each page is an inflated GridView. Its item listener only logs, so taps
                        // are left to the page adapter.
                        GridView gridView = (GridView) View.inflate(getActivity(), R.layout.custom_button_gridview, null);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Logger.log("FragmentCourseHome", "position : " + position);
                            }
                        });
                        List<ThemeInfoResponse.customBtnBean.btnBean> btnlabel = new ArrayList<>();
                        for (int k = 0; k < customButtons.size(); k++) {
                            // Page i takes buttons 8i to 8i + 7. For example, page 1 holds indexes
                            // 8 to 15.
                            if (k < 8 * (i + 1) && k >= 8 * i) {
                                btnlabel.add(customButtons.get(k));
                            }
                        }
                        // Each page gets its own adapter with the same style.
                        CustomButtonPageAdapter adapter = new CustomButtonPageAdapter(context, getFragmentManager(), btnlabel);
                        gridView.setAdapter(adapter);
                        adapter.setStyle(btnStyle, customBtnCtrlStyle, shadowStyle);
                        pageViews.add(gridView);
                    }
                    // The pager adapter receives the page views built above.
                    CustomButtonPagerAdapter pagerAdapter = new CustomButtonPagerAdapter(pageViews);
                    customButtonPager.setAdapter(pagerAdapter);
                    // A separate dot adapter shows one dot per page.
                    classAdapter = new BannerAdapter(0);
                    classRecycler.setAdapter(classAdapter);
                    classAdapter.setStep(AppConfig.themeId, currentPage);
                    classAdapter.setItemCount(pageCount);
                    // Only onPageSelected is used; it moves the selected dot to match the page.
                    customButtonPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            classAdapter.setSelectedIndex(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                } else {
                    // A single page hides the pager and its dots and refreshes the recycler.
                    classRecycler.setVisibility(View.GONE);
                    customButtonPager.setVisibility(View.GONE);
                    customButtonRecycler.setVisibility(View.VISIBLE);
                    customButtonAdapter.notifyDataSetChanged();
                }
            } else {
                // Control styles other than 0 never page and always use the recycler.
                classRecycler.setVisibility(View.GONE);
                customButtonPager.setVisibility(View.GONE);
                customButtonRecycler.setVisibility(View.VISIBLE);
                customButtonAdapter.notifyDataSetChanged();
            }
        }
    }

    /*****************************************************************************************/

    public void stopPopulationTimer() {
        // Cancels and drops the timer and clears isLoading, so the next startTimer can create a
        // fresh one.
        if (populationTimer != null) {
            Logger.log("FragmentCourseHome", "~ stopTimer_getCurrentPopulation ～ ");
            isLoading = false;
            populationTimer.cancel();
            populationTimer = null;
        }
    }

    /**
     * 依设定,作展示或隐藏调整
     */
    private void refreshFunctionButtons() {
        // Rebuilds the theme 1 to 3 function bar. Every item is hidden first, then three are shown
        // depending on login, the QR sign-in module, AppConfig.multiStore and displayMode. When
        // logged in with QR sign-in, the third item is the entry (pass-card) item; otherwise it is
        // the second teacher item.
        if (AppConfig.themeId == 1) {
            hideStatusLayouts();
        } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
            hideTextViews();
        }
        // Theme 3 resets the bar's weight sum to 3.0. The branches that show the entry-number item
        // raise it to 3.1.
        if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.0);
        // 2. 登录后
        if (PrefsUtils.getPreference(MainActivity.appContext, "sessionId", "string") != null) {
            // Logged-in users see the active-days zone, and theme 1 switches to the icon set
            // ending in 0/1. Logged-out users get the 1/2/3 set.
            activeDaysZone.setVisibility(View.VISIBLE);
            if (AppConfig.themeId == 1) {
                imgSearch.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_search0));
                imgNews.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice0));
                imgNewsRecv.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice1));
            }
            // Only the logged-in QR branch below can set the bar back to VISIBLE. The other
            // branches show items but leave the bar's visibility as it was.
            if (AppConfig.qrCodeSignInModule) {
                // Mode 0 with QR sign-in shows teacher 1, brand and entry.
                if (displayMode == 0) {
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3)
                        functionBar.setVisibility(View.VISIBLE);
                    if (AppConfig.themeId == 1) {
                        itemIntroTeacher1.setVisibility(View.VISIBLE);
                        itemIntroBrand.setVisibility(View.VISIBLE);
                        itemEntry.setVisibility(View.VISIBLE);
                    } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                        introTeacher1Text.setVisibility(View.VISIBLE);
                        introBrandText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (displayMode == 1) {
                    // Mode 1 (notice only) shows brand, entry info and entry.
                    if (AppConfig.themeId == 1) {
                        itemIntroBrand.setVisibility(View.VISIBLE);
                        itemEntryInfo.setVisibility(View.VISIBLE);
                        itemEntry.setVisibility(View.VISIBLE);
                    } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                        introBrandText.setVisibility(View.VISIBLE);
                        entryInfoTitle.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Multi-store modes: 4 gives check-all and entry info, 5 gives check-all and
                    // brand, 6 gives entry number and entry info, 3/7 give entry number and brand,
                    // each followed by the entry item.
                    if (AppConfig.multiStore) {
                        if (displayMode == 4) {
                            if (AppConfig.themeId == 1) {
                                itemCheckAll.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                checkAllText.setVisibility(View.VISIBLE);
                                entryInfoTitle.setVisibility(View.VISIBLE);
                                entryText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 5) {
                            if (AppConfig.themeId == 1) {
                                itemCheckAll.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                checkAllText.setVisibility(View.VISIBLE);
                                introBrandText.setVisibility(View.VISIBLE);
                                entryText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 6) {
                            // Mode 6 in theme 1 shows entry number, entry info and entry.
                            if (AppConfig.themeId == 1) {
                                itemEntryNum.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                // Theme 3 widens the sum to 3.1 whenever the entry-number item is
                                // shown.
                                if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                                itemEntryNum.setVisibility(View.VISIBLE);
                                entryInfoTitle.setVisibility(View.VISIBLE);
                                entryText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 3 || displayMode == 7) {
                            if (AppConfig.themeId == 1) {
                                itemEntryNum.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                                itemEntryNum.setVisibility(View.VISIBLE);
                                introBrandText.setVisibility(View.VISIBLE);
                                entryText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (AppConfig.themeId == 1) {
                                itemIntroTeacher1.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                introTeacher1Text.setVisibility(View.VISIBLE);
                                introBrandText.setVisibility(View.VISIBLE);
                                entryText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Single-store modes 2 and 6 show entry number and entry info; mode 3
                        // shows entry number and brand; any other mode falls back to teacher 1 and
                        // brand.
                        if (displayMode == 2 || displayMode == 6) {
                            if (AppConfig.themeId == 1) {
                                itemEntryNum.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                                itemEntryNum.setVisibility(View.VISIBLE);
                                entryInfoTitle.setVisibility(View.VISIBLE);
                                entryText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 3) {
                            if (AppConfig.themeId == 1) {
                                itemEntryNum.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                                itemEntryNum.setVisibility(View.VISIBLE);
                                introBrandText.setVisibility(View.VISIBLE);
                                entryText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (AppConfig.themeId == 1) {
                                itemIntroTeacher1.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                introTeacher1Text.setVisibility(View.VISIBLE);
                                introBrandText.setVisibility(View.VISIBLE);
                                entryText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                // Without QR sign-in, mode 0 hides the whole bar.
                if (displayMode == 0) {
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3)
                        functionBar.setVisibility(View.GONE);
                } else if (displayMode == 1) {
                    // Same item choices as the QR branch, with the second teacher item in the
                    // third slot.
                    if (AppConfig.themeId == 1) {
                        itemIntroBrand.setVisibility(View.VISIBLE);
                        itemEntryInfo.setVisibility(View.VISIBLE);
                        itemIntroTeacher2.setVisibility(View.VISIBLE);
                    } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                        introBrandText.setVisibility(View.VISIBLE);
                        entryInfoTitle.setVisibility(View.VISIBLE);
                        introTeacher2Text.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Multi-store modes without QR sign-in; modes that have no entry below hide
                    // the whole bar.
                    if (AppConfig.multiStore) {
                        if (displayMode == 4) {
                            if (AppConfig.themeId == 1) {
                                itemCheckAll.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                itemIntroTeacher2.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                checkAllText.setVisibility(View.VISIBLE);
                                entryInfoTitle.setVisibility(View.VISIBLE);
                                introTeacher2Text.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 5) {
                            if (AppConfig.themeId == 1) {
                                itemCheckAll.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemIntroTeacher2.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                checkAllText.setVisibility(View.VISIBLE);
                                introBrandText.setVisibility(View.VISIBLE);
                                introTeacher2Text.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 6) {
                            if (AppConfig.themeId == 1) {
                                itemEntryNum.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                itemIntroTeacher2.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                                itemEntryNum.setVisibility(View.VISIBLE);
                                entryInfoTitle.setVisibility(View.VISIBLE);
                                introTeacher2Text.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 3 || displayMode == 7) {
                            if (AppConfig.themeId == 1) {
                                itemEntryNum.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemIntroTeacher2.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                                itemEntryNum.setVisibility(View.VISIBLE);
                                introBrandText.setVisibility(View.VISIBLE);
                                introTeacher2Text.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any other mode in this branch hides the bar.
                            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3)
                                functionBar.setVisibility(View.GONE);
                        }
                    } else {
                        // Single-store without QR sign-in: modes 2 and 6 show entry number and
                        // entry info, and mode 3 shows entry number and brand. Anything else hides
                        // the bar.
                        if (displayMode == 2 || displayMode == 6) {
                            if (AppConfig.themeId == 1) {
                                itemEntryNum.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                itemIntroTeacher2.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                                itemEntryNum.setVisibility(View.VISIBLE);
                                entryInfoTitle.setVisibility(View.VISIBLE);
                                introTeacher2Text.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 3) {
                            if (AppConfig.themeId == 1) {
                                itemEntryNum.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemIntroTeacher2.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                                if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                                itemEntryNum.setVisibility(View.VISIBLE);
                                introBrandText.setVisibility(View.VISIBLE);
                                introTeacher2Text.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3)
                                functionBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // 未持有session
            activeDaysZone.setVisibility(View.GONE);
            // Logged out: the theme 1 icons use the 1/2/3 set. The item rules match the logged-in,
            // no-QR branch, and the entry item is never shown.
            if (AppConfig.themeId == 1) {
                imgSearch.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_search1));
                imgNews.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice2));
                imgNewsRecv.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice3));
            }
            // Mode 0 hides the bar for logged-out users.
            if (displayMode == 0) {
                if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3)
                    functionBar.setVisibility(View.GONE);
            } else if (displayMode == 1) {
                if (AppConfig.themeId == 1) {
                    itemIntroBrand.setVisibility(View.VISIBLE);
                    itemEntryInfo.setVisibility(View.VISIBLE);
                    itemIntroTeacher2.setVisibility(View.VISIBLE);
                } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                    introBrandText.setVisibility(View.VISIBLE);
                    entryInfoTitle.setVisibility(View.VISIBLE);
                    introTeacher2Text.setVisibility(View.VISIBLE);
                }
            } else {
                // Same multi-store table as the no-QR branch, with the second teacher item third.
                if (AppConfig.multiStore) {
                    if (displayMode == 4) {
                        if (AppConfig.themeId == 1) {
                            itemCheckAll.setVisibility(View.VISIBLE);
                            itemEntryInfo.setVisibility(View.VISIBLE);
                            itemIntroTeacher2.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                            checkAllText.setVisibility(View.VISIBLE);
                            entryInfoTitle.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (displayMode == 5) {
                        if (AppConfig.themeId == 1) {
                            itemCheckAll.setVisibility(View.VISIBLE);
                            itemIntroBrand.setVisibility(View.VISIBLE);
                            itemIntroTeacher2.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                            checkAllText.setVisibility(View.VISIBLE);
                            introBrandText.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (displayMode == 6) {
                        if (AppConfig.themeId == 1) {
                            itemEntryNum.setVisibility(View.VISIBLE);
                            itemEntryInfo.setVisibility(View.VISIBLE);
                            itemIntroTeacher2.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                            if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                            itemEntryNum.setVisibility(View.VISIBLE);
                            entryInfoTitle.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (displayMode == 3 || displayMode == 7) {
                        if (AppConfig.themeId == 1) {
                            itemEntryNum.setVisibility(View.VISIBLE);
                            itemIntroBrand.setVisibility(View.VISIBLE);
                            itemIntroTeacher2.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                            if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                            itemEntryNum.setVisibility(View.VISIBLE);
                            introBrandText.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3)
                            functionBar.setVisibility(View.GONE);
                    }
                } else {
                    if (displayMode == 2 || displayMode == 6) {
                        if (AppConfig.themeId == 1) {
                            itemEntryNum.setVisibility(View.VISIBLE);
                            itemEntryInfo.setVisibility(View.VISIBLE);
                            itemIntroTeacher2.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                            if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                            itemEntryNum.setVisibility(View.VISIBLE);
                            entryInfoTitle.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else if (displayMode == 3) {
                        if (AppConfig.themeId == 1) {
                            itemEntryNum.setVisibility(View.VISIBLE);
                            itemIntroBrand.setVisibility(View.VISIBLE);
                            itemIntroTeacher2.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                            if (AppConfig.themeId == 3) functionBar.setWeightSum((float) 3.1);
                            itemEntryNum.setVisibility(View.VISIBLE);
                            introBrandText.setVisibility(View.VISIBLE);
                            introTeacher2Text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3)
                            functionBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Applies the cached theme's logo and brand name to the theme 1 to 3 header. An empty logo URL
     * hides the image; otherwise it is downloaded in the background. An empty name hides the title
     * row; otherwise it gets a theme-specific font and the theme's logo color. Without a cached
     * theme nothing changes.
     */
    private void applyThemeInfo() {
        Gson gson = new Gson();
        // THEME_DATA is the Gson JSON of ThemeInfoResponse; a missing cache gives null below.
        String json = CacheStore.get(getContext(), "THEME_DATA");
        // The TypeToken gives Gson the full generic type to deserialize into.
        ThemeInfoResponse response = gson.fromJson(json, new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (response != null) {
            String logoUrl = response.getLogo().getLogoUrl();
            String logoName = response.getLogo().getLogoName();
            String logoColor = response.getLogo().getLogoColor();

            // Only an exact empty string hides the image.
            if ("".equals(logoUrl)) headerImage.setVisibility(View.GONE);
            else {
                try {
                    // The URL goes through Uri.parse and back to a string. A MalformedURLException
                    // is printed and the logo keeps its layout image.
                    loadBitmapFromUrl(new URL(Uri.parse(logoUrl).toString()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            // Only an exact empty name hides the row.
            if ("".equals(logoName)) headerLayout.setVisibility(View.GONE);
            else {
                Typeface typeface = null;
                // Themes 1 and 2 get their own bundled fonts and the default layout gets the bold
                // serif. Theme 3 sets no font and instead colors contentLayout.
                if (themeId == 1)
                    typeface = ResourcesCompat.getFont(getContext(), R.font.staatliches_regular);
                else if (themeId == 2)
                    typeface = ResourcesCompat.getFont(getContext(), R.font.notoseriftc_regular);
                else if (themeId == 3) {
                    typeface = null;
                    // Theme 3 only: parseColor needs a valid color string from the theme response.
                    contentLayout.setBackgroundColor(Color.parseColor(response.getBaseBackgroundColor2()));
                } else
                    typeface = ResourcesCompat.getFont(getContext(), R.font.notoseriftc_bold);
                // Theme 3 uses the default family in bold; the others use the font chosen above.
                if (themeId == 3) headerTitle.setTypeface(null, Typeface.BOLD);
                else headerTitle.setTypeface(typeface);
                headerTitle.setText(logoName);
                // logoColor must be a valid color string or parseColor throws.
                headerTitle.setTextColor(Color.parseColor(logoColor));
            }
        }
    }

    // 推荐项目列表
    private void showPromoteList(ArrayList<InfoPromoteResponse.DataBean> promotes) {
        // Rebuilds the promotion lists and adapter. Courses and teachers are kept only with an
        // active count above 0, passes and tickets only when available; any other type is kept as
        // is. A null or empty list hides the section.
        clearPromoLists();
        if (promotes != null) {
            // An empty response hides both the title and the list.
            if (promotes.size() == 0) {
                emptyPromoteText.setVisibility(View.GONE);
                promoteList.setVisibility(View.GONE);
            } else {
                // Kept items are appended to every parallel list and to promoteItems at the same
                // time, so their indexes stay aligned.
                for (int i = 0; i < promotes.size(); i++) {
                    String coverId = promotes.get(i).getTargetId();
                    String courseName = promotes.get(i).getTargetName();
                    String planInfo = promotes.get(i).getTargetDesc();
                    String coverPath = promotes.get(i).getTargetImageUrl();
                    String countActive = promotes.get(i).getActiveCount();
                    String coverCategory = promotes.get(i).getPromoteType();
                    // The order number is stored in the list named listRedThresholds.
                    int redThreshold = promotes.get(i).getOrderNum();
                    String isAvailability = promotes.get(i).getPlanAvailable();
                    // 课程/老师需有生效数目,票券需可用
                    if (coverCategory.equals("course") || coverCategory.equals("teacher")) {
                        // Integer.valueOf needs a numeric count. For example, a course with "0" is
                        // skipped and one with "2" is kept.
                        if (Integer.valueOf(countActive) <= 0) continue;
                    } else if (coverCategory.equals("passcard") || coverCategory.equals("ticket")) {
                        // Boolean.valueOf is true only for "true" (any case). For example, a
                        // ticket with "false" or null is skipped.
                        if (!Boolean.valueOf(isAvailability)) continue;
                    }
                    listStoreIds.add(coverId);
                    listStoreNames.add(courseName);
                    itemKeysPrimary.add(String.valueOf(planInfo));
                    headerNames.add(String.valueOf(coverPath));
                    activeCounts.add(String.valueOf(countActive));
                    itemKeysTertiary.add(coverCategory);
                    listRedThresholds.add(redThreshold);
                    listVersions.add(isAvailability);
                    promoteItems.add(promotes.get(i));
                }
                // Three rows laid out horizontally, so the list scrolls sideways in columns of
                // three.
                GridLayoutManager gridLayout = new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false);
                promoteList.setLayoutManager(gridLayout);
                // The adapter gets the filtered promoteItems; onItemAction's item is one of those
                // DataBean objects.
                promoteAdapter = new RecyclerPromoteInfoAdapter(context, getParentFragmentManager(), promoteItems) {
                    @Override
                    public void onItemAction(Object item, int action) {
                        // item: the promotion (InfoPromoteResponse.DataBean), action: its position
                        InfoPromoteResponse.DataBean promote = (InfoPromoteResponse.DataBean) item;
                        // Course and teacher open their info screens by target id; ticket and
                        // passcard open a web dialog.
                        switch (promote.getPromoteType()) {
                            case "course":
                                ((MainActivity) CourseHomeFragment.this.getActivity()).openCourseInfo(promote.getTargetId());
                                break;
                            case "teacher":
                                ((MainActivity) CourseHomeFragment.this.getActivity()).openTeacherInfo(promote.getTargetId());
                                break;
                            case "ticket":
                            case "passcard":
                                WebDialogFragment dialog = new WebDialogFragment();
                                dialog.setTitle(getString(R.string.ec_title));
                                // The path segment is "/point/" for tickets and "/passcard/" for
                                // passes. For example, a pass with target id 42 becomes ecUrl +
                                // "/passcard/42?from=app".
                                dialog.setUrl(AppConfig.ecUrl + ("ticket".equals(promote.getPromoteType()) ? "/point/" : "/passcard/") + promote.getTargetId() + "?from=app");
                                dialog.setShareVisible(true);
                                dialog.show(CourseHomeFragment.this.getParentFragmentManager(), "FragmentCourseHome");
                                break;
                            default:
                                break;
                        }
                    }
                };
                // The parallel lists are handed over in addition to the item list.
                promoteAdapter.setData(listStoreIds, listStoreNames, itemKeysPrimary, headerNames, itemKeysTertiary, activeCounts, listRedThresholds, listVersions);
                promoteList.setAdapter(promoteAdapter);
                customButtonAdapter.notifyDataSetChanged();
            }
        } else {
            // A null body is treated like an empty one.
            emptyPromoteText.setVisibility(View.GONE);
            promoteList.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the check-in dialog after a beacon match, only for a logged-in user.
     */
    private void showCourseHome() {
        if (PrefsUtils.getPreference(getContext(), "sessionId", "string") != null) {
            new CheckIODialogFragment().show(getParentFragmentManager(), "FragmentCourseHome");
        }
    }

    /**
     * Starts scanning for the studio's beacon (a logged-in member): binds ScannerService, stopBeaconScan unbinds it
     */
    public void startBeaconScan() {
        // Binds only when not already connected and a session exists. BIND_AUTO_CREATE starts the
        // service if needed, and beaconReady becomes true in onServiceConnected.
        if (!beaconReady && AppConfig.sessionId != null) {
            // The shared beaconConnection is bound so stopBeaconScan can unbind the same object.
            getActivity().bindService(new Intent(getActivity(), ScannerService.class), beaconConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 停止扫描 Beacon
     */
    public void stopBeaconScan() {
        // Unbinds only after a connection was made, then clears all three flags and both record
        // lists so the next scan starts fresh.
        if (beaconReady) {
            getActivity().unbindService(beaconConnection);
            beaconReady = false;
            beaconDetected = false;
            beaconInRange = false;
            clearBeaconData(); Logger.log("FragmentCourseHome", "[iBC] \u505c \u6b62 \u6383 \u63cf Beacon");
        }
    }

    /**
     * Asks the server for a cover reminder for the current user and shows a DeductFailDialog built
     * from the response when it says to.
     */
    public void requestCoverRemind() {
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "CoverRemindAPI");
        // Uses AppConfig.userId; message 301 is the only trigger in this class.
        Call<CoverRemindResponse> call = apiService.CheckCoverRemind(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<CoverRemindResponse>() {
            @Override
            public void onResponse(Call<CoverRemindResponse> call, Response<CoverRemindResponse> response) {
                if (getActivity() == null) return;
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
                        // The dialog is shown only when shouldShow() is true; otherwise the
                        // response is only logged.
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

    /**
     * Loads member details. The mobile carrier is stored only when the e-invoice module is on (an
     * empty string otherwise). HTTP errors and network failures build an ErrorDialog with
     * callbackHandler.
     */
    public void requestMemberInformation() {
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "GetMemberInformationAPI");
        // Requires AppConfig.userId; message -1 calls this only when it is set.
        Call<UserProfile> call = apiService.GetMemberInformation(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                if (getActivity() == null) return;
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
                                // The preference is always written, so turning the module off
                                // clears any earlier carrier.
                                if (AppConfig.einvoiceModule) {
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

                    // 400, 401 and 403 build the dialog with true and the error body; other codes
                    // build the generic version.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        ErrorDialog dialog = new ErrorDialog(context, callbackHandler, true, response.isSuccessful(), errorBodyString, 0);
                    } else {
                        ErrorDialog dialog = new ErrorDialog(context, callbackHandler, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("FragmentCourseHome", "Response", "GetMemberInformationAPI", "", "", t.getMessage());
                Logger.error("FragmentCourseHome", "onFailure " + t.getMessage());
                // A network failure while attached also builds the generic error dialog.
                ErrorDialog dialog = new ErrorDialog(context, callbackHandler, false, false, null, 0);
            }
        });
    }

    /**
     * Empties both record lists. removeAll with the list itself removes every element.
     */
    public void clearBeaconData() {

        if (storeRecords.size() > 0) {
            storeRecords.removeAll(storeRecords);
        }
        if (beaconRecords.size() > 0) {
            beaconRecords.removeAll(beaconRecords);
        }

        Logger.info("FragmentCourseHome", "[iBC] clear Beacon Data");

    }

    public void startTimer() {
        // A Timer exists only while isLoading is true, so repeated onStart calls and callbacks
        // never stack timers.
        if (!this.isLoading) {
            populationTimer = new Timer();
            Logger.log("FragmentCourseHome", "~ startTimer_getCurrentPopulation ～ ");
            this.isLoading = true;
            schedulePopulationRefresh();
        }
    }

    private void refreshLogo() {
        Bitmap bitmap = cachedBitmap;
        // A null bitmap gives an empty BitmapDrawable, which clears the logo.
        headerImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Runs loadCurrentPopulation on the Timer's thread every populationRefreshMillis; the first
     * run comes one period after scheduling, not immediately.
     */
    private void schedulePopulationRefresh() {
        populationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.log("FragmentCourseHome", "~ 取容留資訊 ～ ");
                loadCurrentPopulation();
            }
        }, populationRefreshMillis, populationRefreshMillis);
    }

    /**
     * Public entry that reloads only the gift popup.
     */
    public void reloadData() {
        loadGiftPopup();
    }


    /**
     * Serves both as the ServiceConnection for ScannerService and as its scan callback, so binding
     * and scan results share one object.
     */
    private class BeaconConnection implements ServiceConnection, ScannerService.BeaconScanCallback
    {

        @Override
        public void onScanDeviceResponse(BeaconScanResult result)
        {
            System.out.println("onScanDeviceResponse");
            // While the target beacon is not in range, every new result starts from empty lists,
            // so each scan is matched afresh.
            if (!beaconInRange) {
                CourseHomeFragment. this.clearBeaconData();
            }


            // Update-or-queue first, then drain and match, so a new device is checked on the same
            // callback.
            CourseHomeFragment. this.handleBeaconScan(result);
            CourseHomeFragment. this.reportBeaconRecords();
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The binder cast assumes the service returns its ScannerBinder.
            ScannerService.ScannerBinder binder = (ScannerService.ScannerBinder) service;
            CourseHomeFragment. this.scannerService = binder.getService(); // get reference to bound service
            // set service callback
            CourseHomeFragment. this.scannerService.setScanCallback(this);
            // Marked ready only after the callback is set; stopBeaconScan relies on this flag to
            // unbind.
            CourseHomeFragment. beaconReady = true;


            Logger.info(TAG, "[iBC] Service Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; beaconReady keeps its value until stopBeaconScan.
            CourseHomeFragment. this.scannerService = null;
        }

        /**
         * Scan errors are ignored; no state changes.
         */
        @Override
        public void onBeaconError(ScanStatus status) {}
    }
}
