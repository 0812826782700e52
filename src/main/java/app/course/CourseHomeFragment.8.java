package app.course;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import com.galdetia.doraemon.service.ibeacon.ScannerService;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.beacon.BeaconScanResult;
import app.beacon.ScanStatus;
import config.AppConfig;
import app.helper.ButtonActionHandler;
import app.helper.DrawableFactory;
import app.helper.Logger;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import app.banner.BannerAdapter;
import app.banner.BannerCardAdapter;
import app.banner.BannerItem;
import phone.PhoneDialer;
import adapters.AdAdapter;
import adapters.CourseRecentAdapter;
import adapters.CourseShortcutAdapter;
import adapters.ShortcutAdapter;
import app.setting.WebDialogFragment;
import keyboard.KeyboardHideFragment;
import ui.custombtn.CustomButtonAdapter;
import ui.recycler.OnItemMoveListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CourseHomeFragment extends KeyboardHideFragment {

    public static Handler mainHandler;
    public static String ACTION_PASS_CARD_INFOS = "newpos.starwars.actPassCardInfos";
    public static String ACTION_REFRESH_POPULATION_DATA = "newpos.starwars.actRefreshPopulationData";
    public static String ACTION_REFRESH_MAIN_PAGE_POPULATION = "newpos.starwars.actRefreshMainPagePopulationData";
    public static String ACTION_UPDATE_PAGE_HEIGHT_HOME = "newpos.starwars.actUpdatePageHeight_Home";
    public static String ACTION_ENTRY_COURSE_INFO = "newpos.starwars.actEntryCourseInfo";
    private static Bitmap cachedBitmap;
    public static String beaconKey = "dObRplRKm1";
    public static boolean beaconReady;
    public static boolean beaconDetected;
    public static boolean beaconInRange;

    private View v;

    private Timer populationTimer;
    private int populationRefreshMillis = 180000;
    private boolean isLoading = false;
    private Context context;

    // Header
    ImageView headerImage;
    LinearLayout headerLayout;
    TextView headerTitle;
    LinearLayout contentLayout;

    private SimpleDraweeView avatarView;
    ImageView imgGiftBox;
    private ImageView iconView;

    private LinearLayout functionBar;
    private LinearLayout actionBar;
    private TextView altCountNowView, avatarName, classTitle, altCountTotalView, passcardText;
    private LinearLayout itemCheckAll, footerBar, itemIntroBrand, itemEntryInfo, cardLayout, itemEntry;
    private ImageView headerIcon, imgIntroTeacher1, imgIntroBrand, imgEntryInfo, cardIcon, imgEntry;
    private ImageView imgSearchAndNews, imgSearch, imgActiveDaysNum, backgroundImage, imgNewsRecv;
    private LinearLayout loggedInPanel;
    private TextView levelVlaue;

    private TextView giftBoxText, labelA, homeSubtitleView, entryInfoTitle, labelD, durationText, dayText;
    FrameLayout frameBottom;
    FrameLayout newsFrame;
    ImageView imgStrokeLeft;
    ImageView imgStrokeRight;
    View bottomDivider;

    private ViewGroup bannerContainer;
    private TextView checkAllText;
    private ImageView activeDaysIcon;
    private TextView boldTextTab2;
    private ImageView entryIcon;
    private TextView entryNumberText1;
    private TextView newsText;
    private ImageView entryNumIcon;

    private CourseShortcutAdapter headerAdapter;
    private RecyclerView shortcutRecycler;
    private ViewGroup shortcutInfoLayout;
    private TextView recentCounterText;
    private TextView shortcutTeacherText, shortcutClassText, shortcutStoreText;
    private ShortcutAdapter customShortcutAdapter;
    private RecyclerView customShortcutRecycler;

    // Banner
    private TextView bannerTitle;
    private RecyclerView bannerRecycler;
    private BannerCardAdapter bannerAdapter;
    private RecyclerView bannerContainer2;
    private BannerAdapter bannerDotAdapter;
    private int bannerIndex;

    private RecyclerView brandRecycler;
    private CustomButtonAdapter customButtonAdapter;
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtons;
    private ViewPager customButtonPager;
    private View customButtonPagerBg;
    private RecyclerView classRecycler;

    // My Booking
    private TextView bookingTitleView, bookingNoticeView, bookingHintView;
    private RecyclerView bookingList;
    private CourseRecentAdapter bookingAdapter;
    private ConstraintLayout bookingContainer;

    // AD Section
    private TextView adTitleView;
    private RecyclerView adsRecycler;
    private AdAdapter adAdapter;

    private View logoutDivider;

    // Promote Section
    private TextView emptyPromoteText;
    private RecyclerView promoteList;

    private LinearLayout layoutMain;

    private int themeId;
    private int baseBackgroundColor1;
    private int baseBackgroundColor2;

    ButtonActionHandler pageHelper;

    private ScannerService scannerService;

    private ArrayList<String> itemKeysPrimary = new ArrayList<>();
    private ArrayList<String> itemKeysTertiary = new ArrayList<>();
    private ArrayList<String> headerNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        int primaryColor = Color.parseColor(AppConfig.primaryColor);
        themeId = Integer.valueOf(PrefsUtils.getPreference(t(), "THEME_themeId", "integer"));
        baseBackgroundColor1 = Color.parseColor(PrefsUtils.getPreference(t(), "THEME_baseBackgroundColor1", "string"));
        baseBackgroundColor2 = Color.parseColor(PrefsUtils.getPreference(t(), "THEME_baseBackgroundColor2", "string"));

        if (themeId == 1) {
            view = inflater.inflate(R.layout.fragment_home1, container, false);
            view.setBackgroundColor(t().getResources().getColor(R.color.color_layout_background));
            v = view;

            headerImage = view.findViewById(R.id.imgtitle_logo);
            headerLayout = view.findViewById(R.id.lltitle_brandname);
            headerTitle = view.findViewById(R.id.txttitle_brandname);

            applyThemeInfo();
        } else if (themeId == 2) {
            view = inflater.inflate(R.layout.fragment_home2, container, false);
            view.setBackgroundColor(t().getResources().getColor(R.color.color_layout_background));
            v = view;

            headerImage = view.findViewById(R.id.imgtitle_logo);
            headerLayout = view.findViewById(R.id.lltitle_brandname);
            headerTitle = view.findViewById(R.id.txttitle_brandname);

            applyThemeInfo();
        } else if (themeId == 3) {
            view = inflater.inflate(R.layout.fragment_home3, container, false);
            view.setBackgroundColor(t().getResources().getColor(R.color.color_layout_background));
            v = view;

            headerImage = view.findViewById(R.id.imgtitle_logo);
            headerLayout = view.findViewById(R.id.lltitle_brandname);
            headerTitle = view.findViewById(R.id.txttitle_brandname);
            contentLayout = view.findViewById(R.id.titleLayout);

            applyThemeInfo();
        } else {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            view.setBackgroundColor(primaryColor);
            v = view;

            avatarView = view.findViewById(R.id.imageView_member);
            avatarView.setOnClickListener(navClickListener);
            Drawable d = H().getDrawable(R.drawable.ico_user);
            d.setColorFilter(new PorterDuffColorFilter(t().getResources().getColor(R.color.color_course_home_icon_tint), PorterDuff.Mode.SRC_IN));
            avatarView.getHierarchy().w(d);

            FrameLayout layoutSearch = v.findViewById(R.id.layout_search);
            layoutSearch.setOnClickListener(navClickListener);
            ViewStyler.setBackground(layoutSearch, DrawableFactory.createFilledRoundedButton(
                    50,
                    t().getResources().getColor(R.color.color_search_background),
                    t().getResources().getColor(R.color.color_disable_background)));

            TextView textSearch = view.findViewById(R.id.txt_search);
            textSearch.setTextColor(DrawableFactory.createRippleColorStateList(
                    t().getResources().getColor(R.color.color_search_textView_content_disable),
                    t().getResources().getColor(R.color.color_search_textView_content),
                    t().getResources().getColor(R.color.color_search_textView_content),
                    t().getResources().getColor(R.color.color_search_textView_content),
                    t().getResources().getColor(R.color.color_search_textView_content)));

            ViewStyler.tintCompoundDrawables(textSearch, t().getResources().getColor(R.color.color_icon_tint));

            imgGiftBox = view.findViewById(R.id.img_gift_box);
            imgGiftBox.setOnClickListener(navClickListener);

            StateListDrawable giftState = new StateListDrawable();
            giftState.addState(new int[]{android.R.attr.state_activated}, t().getResources().getDrawable(R.drawable.ico_gift));
            giftState.addState(new int[]{}, t().getResources().getDrawable(R.drawable.ico_gift_no));
            imgGiftBox.setImageDrawable(giftState);

            iconView = view.findViewById(R.id.img_message_center);
            iconView.setOnClickListener(navClickListener);

            StateListDrawable state2 = new StateListDrawable();
            state2.addState(new int[]{android.R.attr.state_activated}, t().getResources().getDrawable(R.drawable.icon_alert_new));
            state2.addState(new int[]{}, t().getResources().getDrawable(R.drawable.icon_alert));
            iconView.setImageDrawable(state2);
        }
        if (themeId == 1) {

            functionBar = view.findViewById(R.id.zone_function);

            actionBar = view.findViewById(R.id.item_entry_num);
            actionBar.setOnClickListener(itemClickListener);

            altCountNowView = view.findViewById(R.id.txt_counter_now);
            altCountNowView.setTextColor(Color.parseColor(AppConfig.textColor));

            avatarName = view.findViewById(R.id.txt_counter);
            avatarName.setTextColor(Color.parseColor(AppConfig.textColor));

            classTitle = view.findViewById(R.id.txt_slash);
            classTitle.setTextColor(Color.parseColor(AppConfig.textColor));

            altCountTotalView = view.findViewById(R.id.txt_counter_total);
            altCountTotalView.setTextColor(Color.parseColor(AppConfig.textColor));

            passcardText = view.findViewById(R.id.txt_people);
            passcardText.setTextColor(Color.parseColor(AppConfig.textColor));

            itemCheckAll = view.findViewById(R.id.item_check_all);
            itemCheckAll.setOnClickListener(itemClickListener);

            headerIcon = view.findViewById(R.id.img_check_all);
            ViewStyler.setTint(headerIcon, Color.parseColor(AppConfig.textColor));

            footerBar = view.findViewById(R.id.item_intro_teacher1);
            footerBar.setOnClickListener(itemClickListener);

            imgIntroTeacher1 = view.findViewById(R.id.img_intro_teacher1);
            ViewStyler.setTint(imgIntroTeacher1, Color.parseColor(AppConfig.textColor));

            itemIntroBrand = view.findViewById(R.id.item_intro_brand);
            itemIntroBrand.setOnClickListener(itemClickListener);

            imgIntroBrand = view.findViewById(R.id.img_intro_brand);
            ViewStyler.setTint(imgIntroBrand, Color.parseColor(AppConfig.textColor));

            itemEntryInfo = view.findViewById(R.id.item_entry_info);
            itemEntryInfo.setOnClickListener(itemClickListener);

            imgEntryInfo = view.findViewById(R.id.img_entry_info);
            ViewStyler.setTint(imgEntryInfo, Color.parseColor(AppConfig.textColor));

            cardLayout = view.findViewById(R.id.item_intro_teacher2);
            cardLayout.setOnClickListener(itemClickListener);

            cardIcon = view.findViewById(R.id.img_intro_teacher2);
            ViewStyler.setTint(cardIcon, Color.parseColor(AppConfig.textColor));

            itemEntry = view.findViewById(R.id.item_entry);
            itemEntry.setOnClickListener(itemClickListener);

            imgEntry = view.findViewById(R.id.img_entry);
            ViewStyler.setTint(imgEntry, Color.parseColor(AppConfig.textColor));

            imgSearchAndNews = view.findViewById(R.id.img_search_and_news);
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(24f);
            border.setStroke(4, Color.parseColor(AppConfig.textColor));
            ViewStyler.setBackground(imgSearchAndNews, border);

            imgSearch = view.findViewById(R.id.img_search);
            ViewStyler.setTint(imgSearch, Color.parseColor(AppConfig.textColor));
            imgSearch.setOnClickListener(itemClickListener);

            loggedInPanel = view.findViewById(R.id.zone_activedays);
            levelVlaue = view.findViewById(R.id.txt_activedays_num);
            levelVlaue.setText("0");
            levelVlaue.setTextColor(Color.parseColor(AppConfig.textColor));

            imgActiveDaysNum = view.findViewById(R.id.img_activedays_num);
            ViewStyler.setTint(imgActiveDaysNum, Color.parseColor(AppConfig.textColor));

            backgroundImage = view.findViewById(R.id.img_news);
            ViewStyler.setTint(backgroundImage, Color.parseColor(AppConfig.textColor));
            backgroundImage.setOnClickListener(itemClickListener);

            imgNewsRecv = view.findViewById(R.id.img_news_recv);

        } else if (themeId == 2) {

            functionBar = view.findViewById(R.id.zone_function);

            actionBar = view.findViewById(R.id.item_entry_num);
            actionBar.setOnClickListener(itemClickListener);

            altCountNowView = view.findViewById(R.id.txt_counter_now);
            altCountNowView.setTextColor(Color.parseColor(AppConfig.textColor));

            classTitle = view.findViewById(R.id.txt_slash);
            classTitle.setTextColor(Color.parseColor(AppConfig.textColor));

            altCountTotalView = view.findViewById(R.id.txt_counter_total);
            altCountTotalView.setTextColor(Color.parseColor(AppConfig.textColor));

            giftBoxText = view.findViewById(R.id.txt_check_all);
            giftBoxText.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(giftBoxText, Color.parseColor(AppConfig.textColor));

            labelA = view.findViewById(R.id.txt_intro_teacher1);
            labelA.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(labelA, Color.parseColor(AppConfig.textColor));

            homeSubtitleView = view.findViewById(R.id.txt_intro_brand);
            homeSubtitleView.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(homeSubtitleView, Color.parseColor(AppConfig.textColor));

            entryInfoTitle = view.findViewById(R.id.txt_entry_info);
            entryInfoTitle.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(entryInfoTitle, Color.parseColor(AppConfig.textColor));

            labelD = view.findViewById(R.id.txt_intro_teacher2);
            labelD.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(labelD, Color.parseColor(AppConfig.textColor));

            durationText = view.findViewById(R.id.txt_entry);
            durationText.setOnClickListener(itemClickListener);
            ViewStyler.tintCompoundDrawables(durationText, Color.parseColor(AppConfig.textColor));

            loggedInPanel = view.findViewById(R.id.zone_activedays);
            ViewStyler.setBackgroundColor(loggedInPanel, t.a_2.e(Color.parseColor(AppConfig.accentColor), 102)); // 0.40f 透明度

            levelVlaue = view.findViewById(R.id.txt_activedays_num);
            levelVlaue.setText("0");
            levelVlaue.setTextColor(Color.parseColor(AppConfig.textColor));

            dayText = view.findViewById(R.id.txt_day);
            dayText.setTextColor(Color.parseColor(AppConfig.textColor));

            frameBottom = view.findViewById(R.id.item_search);
            frameBottom.setOnClickListener(itemClickListener);

            imgStrokeLeft = view.findViewById(R.id.imgStrokeL);
            GradientDrawable borderDrawable1 = new GradientDrawable();
            borderDrawable1.setCornerRadius(100f);
            borderDrawable1.setStroke(5, Color.parseColor(AppConfig.accentColor));
            ViewStyler.setBackground(imgStrokeLeft, borderDrawable1);

            newsFrame = view.findViewById(R.id.item_news);
            newsFrame.setOnClickListener(itemClickListener);

            imgStrokeRight = view.findViewById(R.id.imgStrokeR);
            GradientDrawable borderDrawable2 = new GradientDrawable();
            borderDrawable2.setCornerRadius(100f);
            borderDrawable2.setStroke(5, Color.parseColor(AppConfig.accentColor));
            ViewStyler.setBackground(imgStrokeRight, borderDrawable2);

            imgNewsRecv = view.findViewById(R.id.item_notice_recv);
            bottomDivider = view.findViewById(R.id.item_divider);

        } else if (themeId == 3) {

            bannerContainer = view.findViewById(R.id.layout_functions);
            bannerContainer.setBackgroundColor(Color.parseColor(AppConfig.accentColor));

            functionBar = view.findViewById(R.id.zone_function);

            actionBar = view.findViewById(R.id.item_entry_num);
            actionBar.setOnClickListener(itemClickListener);

            altCountNowView = view.findViewById(R.id.txt_counter_now);
            altCountNowView.setTextColor(Color.parseColor(AppConfig.primaryColor));

            classTitle = view.findViewById(R.id.txt_slash);
            classTitle.setTextColor(Color.parseColor(AppConfig.primaryColor));

            altCountTotalView = view.findViewById(R.id.txt_counter_total);
            altCountTotalView.setTextColor(Color.parseColor(AppConfig.primaryColor));

            checkAllText = view.findViewById(R.id.txt_entrynum);
            checkAllText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            giftBoxText = view.findViewById(R.id.txt_check_all);
            giftBoxText.setOnClickListener(itemClickListener);
            giftBoxText.setTextColor(Color.parseColor(AppConfig.primaryColor));
            ViewStyler.tintCompoundDrawables(giftBoxText, Color.parseColor(AppConfig.primaryColor));

            labelA = view.findViewById(R.id.txt_intro_teacher1);
            labelA.setOnClickListener(itemClickListener);
            labelA.setTextColor(Color.parseColor(AppConfig.primaryColor));
            ViewStyler.tintCompoundDrawables(labelA, Color.parseColor(AppConfig.primaryColor));

            homeSubtitleView = view.findViewById(R.id.txt_intro_brand);
            homeSubtitleView.setOnClickListener(itemClickListener);
            homeSubtitleView.setTextColor(Color.parseColor(AppConfig.primaryColor));
            ViewStyler.tintCompoundDrawables(homeSubtitleView, Color.parseColor(AppConfig.primaryColor));

            entryInfoTitle = view.findViewById(R.id.txt_entry_info);
            entryInfoTitle.setOnClickListener(itemClickListener);
            entryInfoTitle.setTextColor(Color.parseColor(AppConfig.primaryColor));
            ViewStyler.tintCompoundDrawables(entryInfoTitle, Color.parseColor(AppConfig.primaryColor));

            labelD = view.findViewById(R.id.txt_intro_teacher2);
            labelD.setOnClickListener(itemClickListener);
            labelD.setTextColor(Color.parseColor(AppConfig.primaryColor));
            ViewStyler.tintCompoundDrawables(labelD, Color.parseColor(AppConfig.primaryColor));

            durationText = view.findViewById(R.id.txt_entry);
            durationText.setOnClickListener(itemClickListener);
            durationText.setTextColor(Color.parseColor(AppConfig.primaryColor));
            ViewStyler.tintCompoundDrawables(durationText, Color.parseColor(AppConfig.primaryColor));

            loggedInPanel = view.findViewById(R.id.zone_activedays);
            ViewStyler.setBackgroundColor(loggedInPanel, t.a_2.e(t().getResources().getColor(R.color.color_FFFFFFFF), 191));  // 0.75f → 191

            levelVlaue = view.findViewById(R.id.txt_activedays_num);
            levelVlaue.setText("0");
            levelVlaue.setTextColor(Color.parseColor(AppConfig.primaryColor));

            dayText = view.findViewById(R.id.txt_day);
            dayText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            activeDaysIcon = view.findViewById(R.id.zone_activedays_iv);
            ViewStyler.setTint(activeDaysIcon, Color.parseColor(AppConfig.primaryColor));

            boldTextTab2 = view.findViewById(R.id.zone_activedays_tv);
            boldTextTab2.setTextColor(Color.parseColor(AppConfig.primaryColor));

            frameBottom = view.findViewById(R.id.item_search);
            frameBottom.setOnClickListener(itemClickListener);

            entryIcon = view.findViewById(R.id.item_search_iv);
            entryNumberText1 = view.findViewById(R.id.item_search_tv);

            ViewStyler.setTint(entryIcon, Color.parseColor(AppConfig.primaryColor));
            entryNumberText1.setTextColor(Color.parseColor(AppConfig.primaryColor));

            newsFrame = view.findViewById(R.id.item_news);
            newsFrame.setOnClickListener(itemClickListener);

            newsText = view.findViewById(R.id.item_news_tv);
            entryNumIcon = view.findViewById(R.id.item_notice);
            ViewStyler.setTint(entryNumIcon, Color.parseColor(AppConfig.textColor));
            imgNewsRecv = view.findViewById(R.id.item_notice_recv);

            newsText.setTextColor(Color.parseColor(AppConfig.primaryColor));

            bottomDivider = view.findViewById(R.id.item_divider);

            ColorStateList colorStateList = r.a_2.d(m(), R.color.color_FFFFFFFF);
            frameBottom.setBackgroundTintList(colorStateList);
            newsFrame.setBackgroundTintList(colorStateList);
            actionBar.setBackgroundTintList(colorStateList);
            giftBoxText.setBackgroundTintList(colorStateList);
            labelA.setBackgroundTintList(colorStateList);
            homeSubtitleView.setBackgroundTintList(colorStateList);
            entryInfoTitle.setBackgroundTintList(colorStateList);
            labelD.setBackgroundTintList(colorStateList);
            durationText.setBackgroundTintList(colorStateList);
        } else {
            headerAdapter = new CourseShortcutAdapter() {
                @Override
                public void onItemClick(CourseShortcutAdapter.Shortcut item) {
                    switch (item.getType()) {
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
                            ((MainActivity) CourseHomeFragment.this.m()).switchTab(MainActivity.TabType.MY, 1);
                            break;
                        case TICKET:
                            ((MainActivity) CourseHomeFragment.this.m()).switchTab(MainActivity.TabType.MY, 0);
                            break;
                        case BARCODE:
                            // 入場須知啟用時，尚未確認者先顯示須知
                            if (Boolean.valueOf(PrefsUtils.getPreference(CourseHomeFragment.this.t(), "storeNotice_isAdmissionNoticeEnabled", "boolean"))) {
                                String confirmDate = PrefsUtils.getPreference(CourseHomeFragment.this.t(), "EntryNoticeConfirmDate", "string");
                                if (isEntryNoticeConfirmed(confirmDate)) {
                                    showEntryBarcode();
                                    break;
                                }
                                ((MainActivity) CourseHomeFragment.this.m()).showEntryNotice();
                                break;
                            }
                            showEntryBarcode();
                            break;
                        default:
                            break;
                    }
                }
            };
            shortcutRecycler = view.findViewById(R.id.recycler_shortcut);
            shortcutRecycler.setAdapter(headerAdapter);
            shortcutInfoLayout = view.findViewById(R.id.layout_shortcut_info);

            recentCounterText = view.findViewById(R.id.txt_recent_counter);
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

            customShortcutAdapter = new ShortcutAdapter(new ArrayList<>()) {
                @Override
                public void onItemClick(ShortcutAdapter.ShortcutItem item) {
                    switch (item.getType()) {
                        case web:
                            WebDialogFragment dialog = new WebDialogFragment();
                            dialog.setTitle(item.getTitle());
                            dialog.setUrl(item.getLink());
                            dialog.setShareVisible(true);
                            dialog.O1(CourseHomeFragment.this.s(), "FragmentCourseHome");
                            break;
                        case phone:
                            PhoneDialer.getInstance().showCallDialog(CourseHomeFragment.this.s(), item.getLink());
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
            customShortcutRecycler = view.findViewById(R.id.recycler_custom_shortcut);
            customShortcutRecycler.setAdapter(customShortcutAdapter);
        }

        if (AppConfig.homeLayoutStyle == 2) {
            bannerTitle = view.findViewById(R.id.txt_banner_title);
        }

        (bannerAdapter = new BannerCardAdapter(t(), new ArrayList<>()) {
            @Override
            public void onItemClick(BannerItem item) {
                Analytics.getInstance().getTracker().logEvent(AnalyticsEvent.CourseMain_BannerAD);
                if (!TextUtils.isEmpty(item.getLink())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                    CourseHomeFragment.this.z1(intent);
                }
            }
        }).setPageListener(new OnItemMoveListener() {
            @Override
            public void onItemMove(int fromPosition, int position) {
                bannerDotAdapter.setSelectedIndex(fromPosition);
            }
        });
        bannerRecycler = view.findViewById(R.id.recycler_banner);
        bannerRecycler.setAdapter(bannerAdapter);

        bannerDotAdapter = new BannerAdapter(0);
        bannerContainer2 = view.findViewById(R.id.recycler_banner_step);
        bannerContainer2.setAdapter(bannerDotAdapter);

        customButtonPagerBg = view.findViewById(R.id.layout_custom_button_viewpager_bg);
        customButtonPager = view.findViewById(R.id.layout_custom_button_viewpager);
        classRecycler = view.findViewById(R.id.recycler_pager);

        customButtonAdapter = new CustomButtonAdapter(context, s(), customButtons) {
        };

        if (AppConfig.homeLayoutStyle == 1 || AppConfig.homeLayoutStyle == 2) {
            customButtonPagerBg.setVisibility(View.GONE);
            brandRecycler = view.findViewById(R.id.layout_custom_button);
            brandRecycler.setAdapter(customButtonAdapter);
            applyCustomButtons();
        } else if (AppConfig.homeLayoutStyle == 3) {
            ViewStyler.setBackgroundColor(customButtonPagerBg, Color.parseColor(AppConfig.accentColor));

            brandRecycler = view.findViewById(R.id.layout_custom_button);
            brandRecycler.setAdapter(customButtonAdapter);
            applyCustomButtons();
        }
        bannerIndex = 0;

        bookingTitleView = view.findViewById(R.id.txt_recent_title);
        if (AppConfig.homeLayoutStyle == 0 || AppConfig.homeLayoutStyle == 1 || AppConfig.homeLayoutStyle == 2 || AppConfig.homeLayoutStyle == 3) {
            bookingNoticeView = view.findViewById(R.id.txt_see_all);
            bookingNoticeView.setOnClickListener(navClickListener);
            bookingHintView = view.findViewById(R.id.item_no_order);
        }

        bookingAdapter = new CourseRecentAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(CourseRecentAdapter.CourseRecord item) {
                // 無 id 時改切換至 MY 分頁
                if (TextUtils.isEmpty(item.getId())) {
                    ((MainActivity) CourseHomeFragment.this.m()).switchTab(MainActivity.TabType.MY, 1);
                } else {
                    ((MainActivity) CourseHomeFragment.this.m()).openBookingRecord(item.getId());
                }
            }
        };
        bookingList = view.findViewById(R.id.recycler_recent);
        bookingContainer = view.findViewById(R.id.layout_mybooking);
        pageHelper = new ButtonActionHandler(t());

        adAdapter = new AdAdapter(t()) {
            @Override
            public void onItemClick(AdAdapter.AdItem item) {
                switch (item.getType()) {
                    case web:
                        WebDialogFragment dialog = new WebDialogFragment();
                        dialog.setTitle(item.getText());
                        dialog.setUrl(item.getLink());
                        dialog.setShareVisible(false);
                        dialog.O1(CourseHomeFragment.this.s(), "FragmentCourseHome");
                        break;
                    case phone:
                        PhoneDialer.getInstance().showCallDialog(CourseHomeFragment.this.s(), item.getLink());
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
        if (AppConfig.homeLayoutStyle == 2) {
            adTitleView = view.findViewById(R.id.txt_ads_title);
        }
        adsRecycler = view.findViewById(R.id.recycler_ads);
        adsRecycler.setAdapter(adAdapter);

        if (AppConfig.homeLayoutStyle == 1) {
            logoutDivider = view.findViewById(R.id.view_background);
            ViewStyler.setBackgroundColor(logoutDivider, Color.parseColor(AppConfig.textColor));
        } else if (AppConfig.homeLayoutStyle == 2 || AppConfig.homeLayoutStyle == 3) {
            logoutDivider = view.findViewById(R.id.view_background);
            ViewStyler.setBackgroundColor(logoutDivider, Color.parseColor(AppConfig.accentColor));
        }
        emptyPromoteText = view.findViewById(R.id.txt_promote_title);
        promoteList = view.findViewById(R.id.recycler_promote_info);

        if (themeId == 1) {
            layoutMain = view.findViewById(R.id.tab_space);
            layoutMain.setBackgroundColor(baseBackgroundColor1);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, AppConfig.tabSpaceHeight / 1);
            layoutMain.setLayoutParams(layoutParams);
        } else if (themeId == 2) {
            layoutMain = view.findViewById(R.id.tab_space);
            layoutMain.setBackgroundColor(baseBackgroundColor2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, AppConfig.tabSpaceHeight / 1);
            layoutMain.setLayoutParams(layoutParams);
        } else {
            layoutMain = view.findViewById(R.id.tab_space);
        }
        initLayoutParams();

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mainHandler.sendEmptyMessage(-1);
                refreshLayout.setRefreshing(false);
            }
        });
        mainHandler.sendEmptyMessage(-1);
        return view;
    }

    private class BeaconConnection implements ServiceConnection, ScannerService.BeaconScanCallback {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            scannerService = ((ScannerService.ScannerBinder) service).getService();
            scannerService.setCallback(this);
            beaconReady = true;
            Logger.log("FragmentCourseHome", "[iBC] Service Connected");
        }

        @Override
        public void onBeaconError(ScanStatus status) {

        }

        @Override
        public void onScanDeviceResponse(BeaconScanResult result) {
            System.out.println("onScanDeviceResponse");
            if (!beaconInRange)
                clearBeaconData();
            handleBeaconScan(result);
            reportBeaconRecords();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            scannerService = null;
        }
    }

    @Override
    public void q0() {
        super.q0();
        beaconDetected = false;
    }

    public void startTimer() {
        populationTimer = new Timer();
        if (!this.isLoading) {
            Logger.log("FragmentCourseHome", "~ startTimer_getCurrentPopulation ～ ");
            this.isLoading = true;
            schedulePopulationRefresh();
        }
    }

    private void refreshLogo() {
        Bitmap bitmap = cachedBitmap;
        headerImage.setImageDrawable(new BitmapDrawable(H(), bitmap));
    }

    private void schedulePopulationRefresh() {
        populationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.log("FragmentCourseHome", "~ 取容留資訊 ～ ");
                loadCurrentPopulation();
            }
        }, populationRefreshMillis, populationRefreshMillis);
    }

    public void reloadData() {
        loadGiftPopup();
    }
}
