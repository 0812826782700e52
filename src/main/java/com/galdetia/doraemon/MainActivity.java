/*
 * Hosts the app's main screen. It has a bottom tab bar driven by a view pager of tab fragments, a
 * floating center button with a bobbing hint, a no-network banner and a loading overlay. It also
 * has a main_root container where detail pages are swapped in with named back-stack entries.
 * onCreate binds views, opens the logo page, registers the tab-size listeners and creates the
 * static mainHandler. The tabs are built by setupTabs when back is pressed over the logo; a timer
 * then pops the logo and replays any notification payload. tabTypes fixes tab order and must match
 * the fragment order in the adapter. AppConfig.themeId picks one of four tab-bar styles, and a
 * non-null sessionId preference counts as logged in.
 */
package com.galdetia.doraemon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import fragment.course.AboutCourseInfoFragment;
import fragment.course.AboutCourseTypeFragment;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.main.BaseActivity;
import event.EventBus;
import config.AppConfig;
import common.EventMessage;
import app.course.CourseAllFragment;
import app.course.CourseCancelFragment;
import app.course.CourseHomeFragment;
import app.course.CourseInfoFragment;
import app.course.CoursePayFragment;
import courses.CourseGroupAdapter;
import gift.GiftBoxFragment;
import introduction.IntroductionFragment;
import keyboard.KeyboardHideFragment;
import app.login.LoginDialogFragment;
import app.login.LoginListener;
import app.logo.LogoFragment;
import app.member.edit.EditMemberInfoFragment;
import app.message.MessageCenterFragment;
import app.adapter.PassCardAdapter;
import app.adapter.CourseSearchAdapter;
import app.fragments.my.AppointmentRecordFragment;
import app.fragments.my.FragmentMyAccountInfo;
import app.fragments.my.MyFragment;
import app.fragments.my.TicketInvalidFragment;
import ui.recycler.FragmentListPagerAdapter;
import passcard.PasscardDecreaseFragment;
import passcard.PasscardIncreaseFragment;
import passcard.PasscardRecordFragment;
import passcarddetail.PassCardDetailDialog;
import passcardinfo.PasscardInfosFragment;
import population.EntryNoticeFragment;
import population.PopulationInfoFragment;
import population.PopulationTabFragment;
import population.StoreListHost;
import qrscanner.QrControlFragment;
import search.ui.ItemSelectListener;
import search.ui.SearchDetailFragment;
import search.ui.SearchFilterDialogFragment;
import search.ui.SearchState;
import app.setting.SettingFragment;
import app.setting.WebDialogFragment;
import app.fragments.store.StoreInfoFragment;
import about.teacher.TeacherInfoFragment;
import ticket.TicketDecreaseFragment;
import ticket.TicketIncreaseFragment;
import ticket.TicketRecordFragment;
import app.ticket.program.TicketProgramFragment;
import app.helper.ContextHolder;
import app.helper.DrawableFactory;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends BaseActivity {
    /**
     * Static reference set to this activity in onCreate. logout, initTabIcons, the layout runnable
     * and the 902 broadcasts all use it as their Context, so it must be assigned before any of
     * them run.
     */
    public static Context appContext;
    /**
     * Main-looper handler created at the end of onCreate. Other code sends it 900 to re-register
     * the layout listeners, 901 to rebuild the tab icons, 902 to broadcast page-height updates and
     * 911 to remove the global-layout listener. It is null until onCreate has run.
     */
    public static Handler mainHandler;
    /**
     * The tab types list, which is the same order as in the UI tab bar and the
     * order will be initialized during {@link #setupTabs()}
     */
    public ArrayList<TabType> tabTypes = new ArrayList<TabType>();
    /**
     * Indicate the previously and the currently selected tab type
     */
    public TabType previousTab;
    /**
     * The chained assignment starts both fields at INDEX. handleTabSelection copies currentTab
     * into previousTab before changing it, so previousTab is always the tab to return to when the
     * My-tab login dialog is dismissed.
     */
    public TabType currentTab = previousTab = TabType.INDEX;
    // Measured size of the tab layout
    public int tabLayoutHeight;
    /**
     * Instance copies of the measured tab bar size. The global-layout runnable fills them once per
     * activity, while tabLayoutWidth is still 0. They are the base size of the floating tab
     * background for themes 1 to 3, separate from the static AppConfig copies.
     */
    public int tabLayoutWidth;
    /**
     * Detail-page fragments are created lazily by their open methods and reused on later opens,
     * with fresh arguments each time. courseDetailFragment is rebuilt on every open,
     * giftBoxFragment is cleared when backing out of it, and logout replaces qrControlFragment
     * with a new instance.
     */
    private MessageCenterFragment messageCenterFragment;
    private CourseInfoFragment courseReserveFragment;
    private CoursePayFragment coursePayFragment;
    private CourseCancelFragment bookingRecordFragment;
    private QrControlFragment qrControlFragment;
    private TeacherInfoFragment teacherInfoFragment;
    private AboutCourseInfoFragment courseInfoFragment;
    private StoreInfoFragment storeInfoFragment;
    private TicketInvalidFragment ticketInvalidFragment;
    private TicketRecordFragment ticketRecordFragment;
    private PasscardRecordFragment passcardRecordFragment;
    private GiftBoxFragment giftBoxFragment;
    private PasscardInfosFragment passcardInfosFragment;
    private EditMemberInfoFragment memberInfoFragment;
    private LogoFragment logoFragment;
    private SettingFragment settingsFragment;
    private AboutCourseTypeFragment courseDetailFragment;
    private SearchFilterDialogFragment infoDialog;
    private SearchDetailFragment selectionFragment;
    private EntryNoticeFragment entryNoticeFragment;
    private PopulationTabFragment populationTabFragment;
    /**
     * Selected-state icon resource ids. initTabIcons looks them up only for theme 3 and uses them
     * to fill each tab's tabs_icon_selected view; for the other themes they stay 0 and are not
     * read.
     */
    private int homeSelectedIconRes, courseSelectedIconRes, ecSelectedIconRes, mineSelectedIconRes, infoSelectedIconRes;
    /**
     * Kept so removeLayoutListener, triggered by message 911, can detach the same global-layout
     * listener instance that setupLayoutListener registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The derived {@link FragmentListPagerAdapter} to bind each Fragment to the
     * {@link #mainViewPager}
     */
    FragmentListPagerAdapter tabPagerAdapter;
    // No network banner and loading animation
    RelativeLayout noNetworkLayout;
    /**
     * Bound in bindViews. The banner's cancel button does not just hide the banner: it goes
     * through onNoNetworkCancelClick to reloadFromNetwork, which posts a reload event.
     */
    public ImageView noNetworkCancelButton;
    public View actionButton;
    ViewGroup loadingLayout;
    ImageView loadingImage;

    // setup tab UI
    ImageView centerTabIcon;
    TextView centerTabText;

    /**
     * Intrinsic width of the last tab icon drawable inflated in initTabIcons; each loop pass
     * overwrites it. setupTabs uses it as both the width and the height of the center icon for
     * themes 1 to 3.
     */
    private int tabIconWidth;
    FrameLayout centerTabLayout;
    /**
     * Drives the bobbing hint above the center button. It is started after the logo closes when
     * both ecModule and ecUpdateRequired are set, and stopped by its five-second timer or by a tap
     * on the center button.
     */
    private TabHintAnimator tabHintAnimator;

    /**
     * The bottom tab bar
     */
    TabLayout tabLayout;
    /**
     * The container which would be loaded the fragments selected by the above
     * {@link #tabLayout}
     */
    ViewPager mainViewPager;
    /**
     * The shadow for the {@link #tabLayout}
     */
    TabLayout tabShadow;
    /**
     * The bottom layout to set the background image and tab background view
     */
    RelativeLayout tabBackground;
    LinearLayout tabBackgroundView;
    /**
     * The tab selection listener added to the {@link #tabLayout}
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // A single dialog instance is reused for every My-tab selection made without a session.
        // Its login listener is replaced before each show.
        final LoginDialogFragment loginDialog = new LoginDialogFragment();

        // Identifies the tab by comparing its text with the title strings, because the tabs were
        // created from page titles. The untitled EMPTY tab matches no branch, so only previousTab
        // is refreshed and currentTab stays as it was. Selection and reselection share this path
        // and differ only in the analytics event sent.
        private void handleTabSelection(TabLayout.Tab tab, boolean reselected) {
            previousTab = currentTab;
            if (tab.getText().toString().equals(getString(R.string.fragment_main_tab_home_title))) {
                Analytics.getInstance().getTracker().track(!reselected ? AnalyticsEvent.TabBar_Home_Selected : AnalyticsEvent.TabBar_Home_Reselected);
                // Themes 1 and 2 give the home tab the layout-background status bar with dark
                // icons. Theme 3 and the default go through updateStatusBar(true), which picks the
                // base background color for theme 3 and the theme color with light icons
                // otherwise.
                switch (AppConfig.themeId) {
                    case 1:
                    case 2:
                        setStatusBar(getResources().getColor(R.color.color_layout_background), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        break;
                    case 3:
                        updateStatusBar(true);
                        break;
                    default:
                        updateStatusBar(true);
                }
                currentTab = TabType.INDEX;
            } else if (tab.getText().toString().equals(getString(R.string.fragment_main_tab_course_title))) {
                Analytics.getInstance().getTracker().track(!reselected ? AnalyticsEvent.TabBar_Course_Selected : AnalyticsEvent.TabBar_Course_Reselected);
                updateStatusBar(false);
                currentTab = TabType.COURSE;
            } else if (tab.getText().toString().equals(getString(R.string.fragment_main_tab_my_title))) {
                Analytics.getInstance().getTracker().track(!reselected ? AnalyticsEvent.TabBar_My_Selected : AnalyticsEvent.TabBar_My_Reselected);
                updateStatusBar(false);
                currentTab = TabType.MY;
                // A non-null sessionId preference counts as logged in. Without it, the My page is
                // selected but a login dialog is shown over it.
                if (null != PrefsUtils.getPreference(getBaseContext(), "sessionId", "string")) {
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.TabBar_My_Is_Login);
                } else {
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.TabBar_My_Not_Login);
                    loginDialog.setLoginListener(new LoginListener() {

                        @Override
                        public void onDismiss() {
                            // Switches back to the tab that was active before. Example: tapping My
                            // from Home sets previousTab INDEX and currentTab MY; on dismiss
                            // currentTab becomes INDEX. Selecting that tab runs handleTabSelection
                            // again, which leaves both fields at INDEX.
                            selectTab(currentTab = previousTab, false);
                        }

                        @Override
                        public void onStateChanged(boolean isSuccess) {
                        }
                    });
                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                }
            } else if (tab.getText().toString().equals(getString(R.string.fragment_main_tab_about_title))) {
                Analytics.getInstance().getTracker().track(!reselected ? AnalyticsEvent.TabBar_Introduction_Selected : AnalyticsEvent.TabBar_Introduction_Reselected);
                updateStatusBar(false);
                currentTab = TabType.INTRODUCTION;
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            handleTabSelection(tab, false);
            // Theme 3 shows a separate selected-icon view. Every tab is first restored to its
            // unselected look, then the new position swaps its normal icon layout for the selected
            // one.
            if (AppConfig.themeId == 3) {
                resetTabIcons();
                showSelectedTabIcon(tab.getPosition());
            }
            // Block further tab clicks for a short moment
            tabLayout.setEnabled(false);
            // Re-enables the bar after 500 ms. The Handler binds to the calling thread's looper,
            // which is the main thread that delivers tab callbacks.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setEnabled(true);
                }
            }, 500);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            handleTabSelection(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Restores each tab's unselected look. The first child of the TabLayout is treated as the
     * strip holding one view per tab, and each view must contain tabs_layout, tabs_text and
     * tabs_icon_selected. Only the tabs_main_item2 views inflated by initTabIcons for themes 1 to
     * 3 have that shape. Titles reappear only when navigationIconWithTitle is set.
     */
    private void resetTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).findViewById(R.id.tabs_layout).setVisibility(View.VISIBLE);
            if (AppConfig.navigationIconWithTitle) {
                ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).findViewById(R.id.tabs_text).setVisibility(View.VISIBLE);
            }
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).findViewById(R.id.tabs_icon_selected).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the status bar color and replaces the decor view's system UI flags as a whole. Passing
     * 0 therefore drops the light-status-bar flag and gives light icons.
     */
    private void setStatusBar(int color, int flags) {
        getWindow().setStatusBarColor(color);
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Single-position counterpart of resetTabIcons. It hides the tab's normal icon layout and
     * shows its selected icon, relying on the same strip and child layout.
     */
    private void showSelectedTabIcon(int position) {
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position).findViewById(R.id.tabs_layout).setVisibility(View.GONE);
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position).findViewById(R.id.tabs_icon_selected).setVisibility(View.VISIBLE);
    }

    /**
     * With home true, theme 3 uses the base background color with dark icons and other themes use
     * the theme color with light icons. With home false, every theme gets the layout background
     * with dark icons. The AppConfig color strings must be accepted by Color.parseColor, which
     * throws otherwise.
     */
    private void updateStatusBar(boolean home) {
        if (home) {
            if (AppConfig.themeId == 3) {
                setStatusBar(Color.parseColor(AppConfig.baseBackgroundColor), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                setStatusBar(Color.parseColor(AppConfig.themeColor), 0);
            }
        } else {
            setStatusBar(getResources().getColor(R.color.color_layout_background), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Must run before setupTabs, setupLayoutListener and the loading and banner methods, since all
     * of them dereference these fields.
     */
    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mainViewPager = (ViewPager) findViewById(R.id.main_tab_content);
        // With at most five tab pages, a limit of four on each side keeps every page alive while
        // switching tabs, so tab fragments are not recreated.
        mainViewPager.setOffscreenPageLimit(4);

        tabShadow = (TabLayout) findViewById(R.id.tab_shadow);
        tabBackground = (RelativeLayout) findViewById(R.id.tab_background);
        tabBackgroundView = (LinearLayout) findViewById(R.id.tab_background_view);

        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        noNetworkCancelButton = (ImageView) findViewById(R.id.img_no_network_cancel);
        noNetworkCancelButton.setOnClickListener(v -> onNoNetworkCancelClick(v));
        loadingLayout = (ViewGroup) findViewById(R.id.layoutLoading);
        actionButton = findViewById(R.id.action_button);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
    }

    /**
     * This function setup the {@link FragmentListPagerAdapter} to manage
     * sub-fragments. During this period, the {@link FragmentListPagerAdapter}
     * need {@link Fragment} list and {@link TabType} list (mainly use for
     * enumerating the titles for final tabs) to update the
     * {@link #mainViewPager}
     */
    private void setupTabs() {
        // These views come from the activity layout. The center label is found by the id
        // tabs_text, the same id each tab view uses for its own title.
        ConstraintLayout ecHintLayout = (ConstraintLayout) findViewById(R.id.layout_ec_hint);
        TextView ecHintText = (TextView) findViewById(R.id.txt_ec_hint);
        centerTabLayout = (FrameLayout) findViewById(R.id.layout_tab_center);
        centerTabIcon = (ImageView) findViewById(R.id.img_tab_center);
        centerTabText = (TextView) findViewById(R.id.tabs_text);

        // The center button and its label start hidden. initTabIcons reveals them only when it
        // meets the untitled EMPTY tab, which exists only with ecModule on.
        centerTabLayout.setVisibility(View.GONE);
        centerTabText.setVisibility(View.GONE);

        // The hint appears when its animation starts, and the listener's countdown stops it after
        // 5 s. Stopping clears the animation, whose end callback hides the layout and cancels the
        // countdown. A stop from a center-button tap therefore also leaves no timer running.
        tabHintAnimator = new TabHintAnimator(ecHintLayout);
        tabHintAnimator.setAnimationListener(new Animation.AnimationListener() {
            final CountDownTimer hideTimer = new CountDownTimer(5000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    tabHintAnimator.stopAnimation();
                }

            };

            @Override
            public void onAnimationEnd(Animation animation) {
                ecHintLayout.setVisibility(View.GONE);
                hideTimer.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                ecHintLayout.setVisibility(View.VISIBLE);
                hideTimer.start();
            }
        });

        // Only the default style (theme 0 and unknown ids) tints the center button with the theme
        // color; the other themes pass 0.
        switch (AppConfig.themeId) {
            case 0:
                ViewStyler.setBackgroundTint(centerTabLayout, Color.parseColor(AppConfig.themeColor));
                break;
            case 1:
                ViewStyler.setBackgroundTint(centerTabLayout, 0);
                break;
            case 2:
                ViewStyler.setBackgroundTint(centerTabLayout, 0);
                break;
            case 3:
                ViewStyler.setBackgroundTint(centerTabLayout, 0);
                break;
            default:
                ViewStyler.setBackgroundTint(centerTabLayout, 0);
        }
        centerTabLayout.setOnClickListener(new CenterTabClickListener());

        // Init tabTypes
        this.tabTypes = new ArrayList<TabType>();
        // tabTypes fixes tab positions: INDEX 0, COURSE 1, then with ecModule the untitled EMPTY
        // slot, then MY and INTRODUCTION. Example: with ecModule off, MY is at 2 and INTRODUCTION
        // at 3; with it on, they move to 3 and 4. tabIndex and getPageTitle index into this list,
        // so the fragments below must be added in the same order.
        tabTypes.add(TabType.INDEX);
        tabTypes.add(TabType.COURSE);
        if (AppConfig.ecModule)
            tabTypes.add(TabType.EMPTY);
        tabTypes.add(TabType.MY);
        tabTypes.add(TabType.INTRODUCTION);

        // Titles come from getTabTitle for the TabType at the same position. The EMPTY slot
        // therefore gets a null title and an empty tab label.
        this.tabPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(tabTypes.get(position));
            }
        };

        // This sequence followed the above tabType order
        tabPagerAdapter.addFragment(new CourseHomeFragment());
        tabPagerAdapter.addFragment(new CourseAllFragment());
        if (AppConfig.ecModule) {
            // Page behind the EMPTY slot. initTabIcons disables its tab view, and taps go to the
            // floating center button instead.
            tabPagerAdapter.addFragment(new KeyboardHideFragment());
        }
        tabPagerAdapter.addFragment(new MyFragment());
        tabPagerAdapter.addFragment(new IntroductionFragment());

        mainViewPager.setAdapter(tabPagerAdapter);
        // setupWithViewPager creates one tab per adapter page using its page title and selects the
        // first. The listener added next and initTabIcons therefore see the complete tab list.
        tabLayout.setupWithViewPager(mainViewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Must follow setupWithViewPager, because it sets a custom view on each existing tab by
        // position.
        initTabIcons();

        if (tabLayout.getTabCount() != 0) {
            TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            // The fallback height is the display width divided by the tab count, minus 8. Example:
            // 1080 px and 5 tabs give 216 - 8 = 208. initTabIcons has just set a custom view on
            // the first tab, so its unconstrained measured height normally replaces this value.
            // The result sizes the bar height and both sides of the square center button.
            int mTabHeight = getWindowManager().getDefaultDisplay().getWidth() / tabLayout.getTabCount() - 8;

            if (firstTab.getCustomView() != null) {
                View tab = firstTab.getCustomView();
                tab.measure(0, 0);
                mTabHeight = tab.getMeasuredHeight(); // get tab height
            }
            tabLayout.getLayoutParams().height = mTabHeight;
            tabLayout.requestLayout();
            centerTabLayout.getLayoutParams().width = mTabHeight;
            centerTabLayout.getLayoutParams().height = mTabHeight;
            centerTabLayout.requestLayout();

            // Themes 1 to 3 size the center icon to tabIconWidth and push the center button down
            // by a share of the tab height, more when titles are hidden. Example: with mTabHeight
            // 150, 0.36 gives 54 px and 0.52 gives 78 px. Other themes use 0.4, which is 60 px,
            // and keep the icon size from the layout.
            switch (AppConfig.themeId) {
                case 1:
                    centerTabIcon.getLayoutParams().width = tabIconWidth;
                    centerTabIcon.getLayoutParams().height = tabIconWidth;
                    tabLayout.requestLayout();
                    if (AppConfig.navigationIconWithTitle)
                        centerTabLayout.setTranslationY((int) (mTabHeight * 0.36));
                    else
                        centerTabLayout.setTranslationY((int) (mTabHeight * 0.52));
                    centerTabText.setTranslationY(-6);
                    break;
                case 2:
                    centerTabIcon.getLayoutParams().width = tabIconWidth;
                    centerTabIcon.getLayoutParams().height = tabIconWidth;
                    tabLayout.requestLayout();
                    if (AppConfig.navigationIconWithTitle)
                        centerTabLayout.setTranslationY((int) (mTabHeight * 0.36));
                    else
                        centerTabLayout.setTranslationY((int) (mTabHeight * 0.5));
                    centerTabText.setTranslationY(-6);
                    break;
                case 3:
                    centerTabIcon.getLayoutParams().width = tabIconWidth;
                    centerTabIcon.getLayoutParams().height = tabIconWidth;
                    tabLayout.requestLayout();
                    if (AppConfig.navigationIconWithTitle)
                        centerTabLayout.setTranslationY((int) (mTabHeight * 0.36));
                    else
                        centerTabLayout.setTranslationY((int) (mTabHeight * 0.52));
                    centerTabText.setTranslationY(-6);
                    break;
                default:
                    centerTabLayout.setTranslationY((int) (mTabHeight * 0.4));
            }
        }

        // Tab 0 is normally already selected by setupWithViewPager, so this fires onTabReselected.
        // That path sets analytics and the status bar but leaves the icons alone, which is why
        // theme 3 marks position 0 explicitly.
        selectTab(TabType.INDEX, false);
        if (AppConfig.themeId == 3)
            showSelectedTabIcon(0);
    }

    /**
     * Clears the cached session state and resets the tab selection
     *
     * @param rememberConfirm whether the remembered password is kept
     */
    public void logout(boolean rememberConfirm) {
        // Reset the global variables
        AppConfig.sessionId = null;
        // Clears the in-memory session fields. The stored copy is cleared next by
        // PrefsUtils.clearUserSession, and the tab state fields are reset without selecting a tab
        // on screen.
        AppConfig.userId = null;
        AppConfig.accessToken = null;
        AppConfig.refreshToken = null;

        // Reset the tab selection to the index page

        currentTab = previousTab = TabType.INDEX;

        // 確認是否需清除帳號密碼
        PrefsUtils.clearUserSession(appContext, rememberConfirm);

        // Posts -1 to the static handlers of the course list and course home fragments. Both
        // handlers must already exist when logout runs, or these calls throw.
        CourseAllFragment.messageHandler.sendEmptyMessage(-1);
        CourseHomeFragment.mainHandler.sendEmptyMessage(-1);

        // Start with a fresh QR control page
        qrControlFragment = new QrControlFragment();

    }

    /**
     * Convenient function for other fragments to select a specific tab Note:
     * this is not the index of the tab, but the enumerate values of tab so far
     *
     * @param type the tab which should be selected
     */
    public void selectTab(TabType type, boolean first) {
        // Maps the enum to a position through tabTypes. A type not in the list, such as EMPTY with
        // ecModule off, gives -1; getTabAt then returns null and select would throw, so callers
        // must pass a type that is present.
        int tabPosition = tabIndex(type);
        // Tab selection will trigger tabSelectedListener
        TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
        // Selecting a different tab fires onTabSelected through tabSelectedListener. Selecting the
        // tab that is already selected fires onTabReselected instead, which skips the theme 3 icon
        // swap and the click block.
        tab.select();
    }

    /**
     * The derived reloading function from network available notification
     */
    public void reloadFromNetwork() {
        // Only records analytics and posts an EventMessage with code 500 on the shared EventBus.
        // Subscribers outside this class do any reloading, and the banner is not hidden here.
        Analytics.getInstance().getTracker().track(AnalyticsEvent.NoInternetConnection_ReloadBtn);
        EventMessage event = new EventMessage();
        event.setCode(500);
        EventBus.getInstance().post(event);
    }

    /**
     * Restores the status bar for the given page and clears the no-limits layout flag
     */
    public void restoreStatusBar(Boolean home) {
        // Undoes enterFullScreen by restoring the status bar and clearing the no-limits flag.
        // onBackPressed calls it with true when leaving the QR page.
        updateStatusBar(home);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Registers the tab layout listeners so that the sizes are taken once the
     * layout has been done
     */
    public void setupLayoutListener() {

        // Runs before every draw for as long as it stays registered. Only the global-layout
        // listener below is stored and removed through message 911, so this one keeps copying the
        // bar's layout-param height into AppConfig.
        tabLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                AppConfig.tabLayoutHeight = MainActivity.this.tabLayout.getLayoutParams().height;
                return true;
            }
        });

        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Posting defers the work until after the current layout pass, so getWidth and
                // getHeight report the finished layout.
                MainActivity.this.tabLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        // Only initialize the static tab sizes once
                        if (AppConfig.tabWidth == 0) {
                            AppConfig.tabWidth = tabLayout.getWidth();
                            AppConfig.tabHeight = tabLayout.getHeight();
                            AppConfig.tabLayoutWidth = tabLayout.getLayoutParams().width;
                            AppConfig.tabLayoutHeight = tabLayout.getLayoutParams().height;
                        }
                        // The instance copy is taken once per activity, even when an earlier
                        // instance already filled the static sizes.
                        if (tabLayoutWidth == 0) {
                            tabLayoutWidth = tabLayout.getWidth();
                            tabLayoutHeight = tabLayout.getHeight();
                        }

                        // If the measured height exceeds the layout-param height, 48 px is added
                        // to the measured height; otherwise the params height is used. Example:
                        // measured 180 against params 160 gives 228. The result becomes the
                        // pager's bottom padding in the default style.
                        if (tabLayout.getHeight() > tabLayout.getLayoutParams().height)
                            AppConfig.tabLayoutHeight = tabLayout.getHeight() + 48;
                        else
                            AppConfig.tabLayoutHeight = tabLayout.getLayoutParams().height;
                        // Lay out the pager and the tab background for the current tab style
                        switch (AppConfig.themeId) {
                            // The solid style pads the pager so content ends above the tab bar,
                            // shows the shadow bar and hides the floating background.
                            case 0:
                                mainViewPager.setPadding(0, 0, 0, AppConfig.tabLayoutHeight);
                                tabShadow.setVisibility(View.VISIBLE);
                                tabBackground.setVisibility(View.GONE);
                                break;
                            // Theme 1 floats the bar over the content with no pager padding. The
                            // background view is inset 16 dp on each side, and the tab bar is
                            // narrowed by the same total. Example: if dpToPx(16) is 48, a 1080 px
                            // bar becomes 984 px.
                            case 1:
                                mainViewPager.setPadding(0, 0, 0, 0);
                                tabShadow.setVisibility(View.GONE);
                                tabBackground.setVisibility(View.VISIBLE);
                                int px = dpToPx(16);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tabLayoutWidth, tabLayoutHeight);
                                lp.setMargins(px, 0, px, 0);
                                lp.height = MainActivity.this.tabLayout.getLayoutParams().height;
                                tabBackgroundView.setLayoutParams(lp);

                                AppConfig.tabLayoutWidth = tabLayoutWidth - px * 2;
                                tabLayout.getLayoutParams().width = AppConfig.tabLayoutWidth;
                                tabLayout.requestLayout();
                                int tabIconColor = getResources().getColor(R.color.color_tab_icon_tint);
                                int tabBackgroundColor = getResources().getColor(R.color.color_theme_1_navigation_color);
                                tabBackgroundView.setBackground(ViewStyler.tint(ContextCompat.getDrawable(appContext, R.drawable.tab_rectangle_1), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabIconColor, tabIconColor, tabIconColor, tabBackgroundColor)));
                                break;
                            // Same layout as theme 1, plus a 10 px bottom margin and the capsule
                            // drawable, tinted with a ripple list whose first color is the tab
                            // icon tint.
                            case 2:
                                mainViewPager.setPadding(0, 0, 0, 0);
                                tabShadow.setVisibility(View.GONE);
                                tabBackground.setVisibility(View.VISIBLE);
                                int px1 = dpToPx(16);
                                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(tabLayoutWidth, tabLayoutHeight);
                                lp1.setMargins(px1, 0, px1, 10);
                                lp1.height = MainActivity.this.tabLayout.getLayoutParams().height;
                                tabBackgroundView.setLayoutParams(lp1);

                                AppConfig.tabLayoutWidth = tabLayoutWidth - px1 * 2;
                                tabLayout.getLayoutParams().width = AppConfig.tabLayoutWidth;
                                tabLayout.requestLayout();
                                int tabIconColor1 = getResources().getColor(R.color.color_tab_icon_tint);
                                int tabBackgroundColor1 = getResources().getColor(R.color.color_theme_1_navigation_color);
                                tabBackgroundView.setBackground(ViewStyler.tint(ContextCompat.getDrawable(appContext, R.drawable.shape_button_capsule), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_tab_icon_tint), tabIconColor1, tabIconColor1, tabIconColor1, tabBackgroundColor1)));
                                break;
                            // Theme 3 insets by 12 dp and pads the pager by the instance tab
                            // height. It sets the bar height to the theme's actionBarSize, or 0 if
                            // the attribute does not resolve. Its background drawable is tinted
                            // with the theme color in every state.
                            case 3:
                                mainViewPager.setPadding(0, 0, 0, tabLayoutHeight);
                                tabShadow.setVisibility(View.GONE);
                                tabBackground.setVisibility(View.VISIBLE);
                                int px2 = dpToPx(12);
                                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(tabLayoutWidth, tabLayoutHeight);
                                lp2.setMargins(px2, 0, px2, 0);
                                lp2.height = MainActivity.this.tabLayout.getLayoutParams().height;

                                int actionBarHeight = 0;
                                TypedValue tv = new TypedValue();

                                if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                                }

                                AppConfig.tabLayoutWidth = tabLayoutWidth - px2 * 2;
                                tabLayout.getLayoutParams().width = AppConfig.tabLayoutWidth;
                                tabLayout.getLayoutParams().height = actionBarHeight;
                                tabLayout.requestLayout();
                                int tabIconColor2 = Color.parseColor(AppConfig.themeColor);
                                tabBackgroundView.setBackground(ViewStyler.tint(ContextCompat.getDrawable(appContext, R.drawable.shape_tab_background), DrawableFactory.createRippleColorStateList(tabIconColor2, tabIconColor2, tabIconColor2, tabIconColor2, tabIconColor2)));
                                break;
                            default:
                                mainViewPager.setPadding(0, 0, 0, AppConfig.tabLayoutHeight);
                                tabShadow.setVisibility(View.VISIBLE);
                                tabBackground.setVisibility(View.GONE);
                                break;
                        }
                        // Broadcast the page height update, then remove this layout listener
                        mainHandler.sendEmptyMessage(902);
                        // 911 removes the global-layout listener, so this runnable stops after the
                        // first layout that reaches the handler. Message 900 re-registers both
                        // this listener and a new pre-draw listener.
                        mainHandler.sendEmptyMessage(911);
                    }
                });
            }
        });
    }

    /**
     * Builds a custom view for each entry of tabTypes, choosing drawables and color lists by
     * theme. Each tab is matched to its icon by title text, and the empty title marks the center
     * slot. It is called from setupTabs and by message 901.
     */
    public void initTabIcons() {
        int iconResImage = 0;
        // Both theme color preferences must hold strings that Color.parseColor accepts, such as
        // #RRGGBB, or it throws. The text-visibility preference is parsed with Boolean.valueOf.
        int baseBackgroundColor1 = Color.parseColor(PrefsUtils.getPreference(appContext, "THEME_baseBackgroundColor1", "string"));
        int baseBackgroundColor2 = Color.parseColor(PrefsUtils.getPreference(appContext, "THEME_baseBackgroundColor2", "string"));
        boolean isTabbarTextVisible = Boolean.valueOf(PrefsUtils.getPreference(appContext, "THEME_isTabbarTextVisible", "boolean"));
        LayoutInflater inflater = getLayoutInflater();
        int homeIconRes, courseIconRes, ecIconRes, mineIconRes, infoIconRes;

        // getIdentifier returns 0 when a drawable name is absent, and loading id 0 below throws.
        // Each theme therefore needs its full set of nav drawables, and theme 3 also needs the
        // selected variants.
        if (AppConfig.themeId == 1) {
            homeIconRes = getResources().getIdentifier("t1_nav_home", "drawable", getPackageName());
            courseIconRes = getResources().getIdentifier("t1_nav_course", "drawable", getPackageName());
            ecIconRes = getResources().getIdentifier("t1_nav_ec", "drawable", getPackageName());
            mineIconRes = getResources().getIdentifier("t1_nav_mine", "drawable", getPackageName());
            infoIconRes = getResources().getIdentifier("t1_nav_info", "drawable", getPackageName());
        } else if (AppConfig.themeId == 2) {
            homeIconRes = getResources().getIdentifier("t2_nav_home", "drawable", getPackageName());
            courseIconRes = getResources().getIdentifier("t2_nav_course", "drawable", getPackageName());
            ecIconRes = getResources().getIdentifier("t2_nav_ec", "drawable", getPackageName());
            mineIconRes = getResources().getIdentifier("t2_nav_mine", "drawable", getPackageName());
            infoIconRes = getResources().getIdentifier("t2_nav_info", "drawable", getPackageName());
        } else if (AppConfig.themeId == 3) {
            homeIconRes = getResources().getIdentifier("t3_nav_home", "drawable", getPackageName());
            courseIconRes = getResources().getIdentifier("t3_nav_course", "drawable", getPackageName());
            ecIconRes = getResources().getIdentifier("t3_nav_ec", "drawable", getPackageName());
            mineIconRes = getResources().getIdentifier("t3_nav_mine", "drawable", getPackageName());
            infoIconRes = getResources().getIdentifier("t3_nav_info", "drawable", getPackageName());
            homeSelectedIconRes = getResources().getIdentifier("t3_nav_home_selected", "drawable", getPackageName());
            courseSelectedIconRes = getResources().getIdentifier("t3_nav_course_selected", "drawable", getPackageName());
            ecSelectedIconRes = getResources().getIdentifier("t3_nav_ec_selected", "drawable", getPackageName());
            mineSelectedIconRes = getResources().getIdentifier("t3_nav_mine_selected", "drawable", getPackageName());
            infoSelectedIconRes = getResources().getIdentifier("t3_nav_info_selected", "drawable", getPackageName());
        } else {
            homeIconRes = getResources().getIdentifier("ico_tabbar_index", "drawable", getPackageName());
            courseIconRes = getResources().getIdentifier("ico_tabbar_class", "drawable", getPackageName());
            ecIconRes = getResources().getIdentifier("tab_icon_ec", "drawable", getPackageName());
            mineIconRes = getResources().getIdentifier("ico_tabbar_my", "drawable", getPackageName());
            infoIconRes = getResources().getIdentifier("ico_tabbar_introduction", "drawable", getPackageName());
        }


        // Loops over tabTypes and sets a custom view on tab i, so a tab must already exist for
        // every entry; that is why setupWithViewPager runs first.
        for (int i = 0; i < tabTypes.size(); i++) {
            View tabView;
            ImageView iconSelected = null;

            if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                // Themes 1 to 3 inflate tabs_main_item2, which carries the selected-icon view
                // needed by resetTabIcons and showSelectedTabIcon. The default style inflates a
                // layout without it, so iconSelected stays null.
                tabView = inflater.inflate(R.layout.tabs_main_item2, null);
                iconSelected = (ImageView) tabView.findViewById(R.id.tabs_icon_selected);
            } else {
                tabView = inflater.inflate(R.layout.tabs_main_item, null);
            }

            ImageView icon = (ImageView) tabView.findViewById(R.id.tabs_icon);
            TextView tabText = (TextView) tabView.findViewById(R.id.tabs_text);
            // Requires the inflated tabs_icon to have a default drawable. The value is overwritten
            // on each pass, so the last tab's icon width is kept.
            tabIconWidth = icon.getDrawable().getIntrinsicWidth();
            // The EMPTY slot's null page title becomes an empty string here, and that empty title
            // routes it into the center-button branch below.
            String title = TextUtils.isEmpty(tabPagerAdapter.getPageTitle(i)) ? ("") : tabPagerAdapter.getPageTitle(i).toString();
            tabText.setText(title);

            switch (AppConfig.themeId) {
                case 1:
                    int tabTextColor1 = getResources().getColor(R.color.color_FF000000);
                    if (isTabbarTextVisible) {
                        tabText.setVisibility(View.VISIBLE);
                        tabText.setTextColor(DrawableFactory.createRippleColorStateList(tabTextColor1, baseBackgroundColor1, baseBackgroundColor1, baseBackgroundColor1, tabTextColor1));
                    } else {
                        tabText.setVisibility(View.GONE);
                    }
                    // Tabs are recognised by title text, so the four title strings must differ
                    // from one another in every locale.
                    if (title.equals(getString(R.string.fragment_main_tab_home_title))) {
                        iconResImage = homeIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseBackgroundColor1, baseBackgroundColor1, baseBackgroundColor1, tabTextColor1)));
                    } else if (title.equals(getString(R.string.fragment_main_tab_course_title))) {
                        iconResImage = courseIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseBackgroundColor1, baseBackgroundColor1, baseBackgroundColor1, tabTextColor1)));
                    } else if (title.equals(getString(R.string.fragment_main_tab_my_title))) {
                        iconResImage = mineIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseBackgroundColor1, baseBackgroundColor1, baseBackgroundColor1, tabTextColor1)));
                    } else if (title.equals(getString(R.string.fragment_main_tab_about_title))) {
                        iconResImage = infoIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseBackgroundColor1, baseBackgroundColor1, baseBackgroundColor1, tabTextColor1)));
                    } else {
                        // For the untitled tab, the icon is cleared and its strip view disabled so
                        // it cannot be tapped. The floating center button is shown with the EC
                        // icon, plus the plan title when tab text is visible.
                        icon.setImageDrawable(null);
                        // Initial the central button
                        if (TextUtils.isEmpty(title)) {
                            LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                            strip.getChildAt(i).setEnabled(false);
                            centerTabLayout.setVisibility(View.VISIBLE);
                            iconResImage = ecIconRes;
                            centerTabIcon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseBackgroundColor1, baseBackgroundColor1, baseBackgroundColor1, tabTextColor1)));
                            if (isTabbarTextVisible) {
                                centerTabText.setVisibility(View.VISIBLE);
                                centerTabText.setText(R.string.fragment_main_tab_plan_title);
                                centerTabText.setTextColor(DrawableFactory.createRippleColorStateList(tabTextColor1, baseBackgroundColor1, baseBackgroundColor1, baseBackgroundColor1, tabTextColor1));
                            } else {
                                centerTabText.setVisibility(View.GONE);
                            }
                        }
                    }

                    break;
                case 2:
                    // Theme 2 blends the base background color halfway toward black at alpha 76.
                    // That blend tints selected and pressed text and icons.
                    int tabTextColorPressed2 = ColorUtils.blendARGB(baseBackgroundColor1, ColorUtils.setAlphaComponent(getResources().getColor(R.color.color_FF000000), 76), 0.5f);
                    if (isTabbarTextVisible) {
                        tabText.setVisibility(View.VISIBLE);
                        tabText.setTextColor(DrawableFactory.createRippleColorStateList(baseBackgroundColor1, tabTextColorPressed2, tabTextColorPressed2, tabTextColorPressed2, baseBackgroundColor1));
                    } else {
                        tabText.setVisibility(View.GONE);
                    }
                    if (title.equals(getString(R.string.fragment_main_tab_home_title))) {
                        iconResImage = homeIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabTextColorPressed2, tabTextColorPressed2, tabTextColorPressed2, baseBackgroundColor1)));
                    } else if (title.equals(getString(R.string.fragment_main_tab_course_title))) {
                        iconResImage = courseIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabTextColorPressed2, tabTextColorPressed2, tabTextColorPressed2, baseBackgroundColor1)));
                    } else if (title.equals(getString(R.string.fragment_main_tab_my_title))) {
                        iconResImage = mineIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabTextColorPressed2, tabTextColorPressed2, tabTextColorPressed2, baseBackgroundColor1)));
                    } else if (title.equals(getString(R.string.fragment_main_tab_about_title))) {
                        iconResImage = infoIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabTextColorPressed2, tabTextColorPressed2, tabTextColorPressed2, baseBackgroundColor1)));
                    } else {
                        icon.setImageDrawable(null);
                        // Initial the central button
                        if (TextUtils.isEmpty(title)) {
                            LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                            strip.getChildAt(i).setEnabled(false);
                            centerTabLayout.setVisibility(View.VISIBLE);
                            iconResImage = ecIconRes;
                            centerTabIcon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabTextColorPressed2, tabTextColorPressed2, tabTextColorPressed2, baseBackgroundColor1)));
                            if (isTabbarTextVisible) {
                                centerTabText.setVisibility(View.VISIBLE);
                                centerTabText.setText(R.string.fragment_main_tab_plan_title);
                                centerTabText.setTextColor(DrawableFactory.createRippleColorStateList(baseBackgroundColor1, tabTextColorPressed2, tabTextColorPressed2, tabTextColorPressed2, baseBackgroundColor1));
                            } else {
                                centerTabText.setVisibility(View.GONE);
                            }
                        }
                    }

                    break;
                case 3:
                    // Theme 3 uses white for text and for both icon states. It also fills each
                    // tab's selected-icon view, which is non-null here because tabs_main_item2 was
                    // inflated.
                    int baseTabBackgroundColor4 = getResources().getColor(R.color.color_FFFFFFFF);
                    int baseTabTextColor4 = getResources().getColor(R.color.color_FFFFFFFF);
                    if (isTabbarTextVisible) {
                        tabText.setVisibility(View.VISIBLE);
                        tabText.setTextColor(DrawableFactory.createRippleColorStateList(baseTabTextColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4));
                    } else {
                        tabText.setVisibility(View.GONE);
                    }
                    if (title.equals(getString(R.string.fragment_main_tab_home_title))) {
                        iconResImage = homeIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4)));
                        iconSelected.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, homeSelectedIconRes), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4)));
                    } else if (title.equals(getString(R.string.fragment_main_tab_course_title))) {
                        iconResImage = courseIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4)));
                        iconSelected.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, courseSelectedIconRes), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4)));
                    } else if (title.equals(getString(R.string.fragment_main_tab_my_title))) {
                        iconResImage = mineIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4)));
                        iconSelected.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, mineSelectedIconRes), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4)));
                    } else if (title.equals(getString(R.string.fragment_main_tab_about_title))) {
                        iconResImage = infoIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4)));
                        iconSelected.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, infoSelectedIconRes), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4)));
                    } else {
                        icon.setImageDrawable(null);
                        // Initial the central button
                        if (TextUtils.isEmpty(title)) {
                            LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                            strip.getChildAt(i).setEnabled(false);
                            centerTabLayout.setVisibility(View.VISIBLE);
                            iconResImage = ecIconRes;
                            centerTabIcon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4)));
                            if (isTabbarTextVisible) {
                                centerTabText.setVisibility(View.VISIBLE);
                                centerTabText.setText(R.string.fragment_main_tab_plan_title);
                                centerTabText.setTextColor(DrawableFactory.createRippleColorStateList(baseTabTextColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabBackgroundColor4, baseTabTextColor4));
                            } else {
                                centerTabText.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                default:
                    // Default for none theme
                    int tabTextHomeColor5 = Color.parseColor(AppConfig.themeColor);
                    int tabTextColorUnselected5 = ContextCompat.getColor(this, R.color.color_tab_textView_content);
                    tabText.setTextColor(DrawableFactory.createRippleColorStateList(tabTextColorUnselected5, tabTextHomeColor5, tabTextHomeColor5, tabTextHomeColor5, tabTextColorUnselected5));
                    if (title.equals(getString(R.string.fragment_main_tab_home_title))) {
                        iconResImage = homeIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabTextHomeColor5, tabTextHomeColor5, tabTextHomeColor5, getResources().getColor(R.color.color_tab_icon_tint))));
                    } else if (title.equals(getString(R.string.fragment_main_tab_course_title))) {
                        iconResImage = courseIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabTextHomeColor5, tabTextHomeColor5, tabTextHomeColor5, getResources().getColor(R.color.color_tab_icon_tint))));
                    } else if (title.equals(getString(R.string.fragment_main_tab_my_title))) {
                        iconResImage = mineIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabTextHomeColor5, tabTextHomeColor5, tabTextHomeColor5, getResources().getColor(R.color.color_tab_icon_tint))));
                    } else if (title.equals(getString(R.string.fragment_main_tab_about_title))) {
                        iconResImage = infoIconRes;
                        icon.setImageDrawable(ViewStyler.tint(ContextCompat.getDrawable(this, iconResImage), DrawableFactory.createRippleColorStateList(getResources().getColor(R.color.color_icon_disable_tint), tabTextHomeColor5, tabTextHomeColor5, tabTextHomeColor5, getResources().getColor(R.color.color_tab_icon_tint))));
                    } else {
                        icon.setImageDrawable(null);
                        // Initial the central button
                        if (TextUtils.isEmpty(title)) {
                            LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                            strip.getChildAt(i).setEnabled(false);
                            centerTabLayout.setVisibility(View.VISIBLE);
                        }
                    }

            }
            // The tab keeps this view; setupTabs then measures the first tab's view to size the
            // bar and the center button.
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
    }

    /**
     * Makes the status bar transparent and lets the window draw without layout limits
     */
    public void enterFullScreen() {
        // A transparent status bar with cleared flags, plus FLAG_LAYOUT_NO_LIMITS, lets content
        // draw under the system bars; restoreStatusBar undoes both.
        setStatusBar(Color.TRANSPARENT, 0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Switches to the given tab and selects a sub tab of its fragment
     */
    public void navigateToTab(final TabType targetTab, final int position) {

        // The main tab switch happens now. The sub-tab choice is posted to the main queue so it
        // runs after the switch is handled, and the fragment at the selected position is cast to
        // the expected type. position must be a valid index in that fragment's own TabLayout.
        selectTab(targetTab, false);

        // Only MY, and only with a session, and INTRODUCTION pick a sub tab; any other type, such
        // as COURSE from openCourseTab, just selects the main tab.
        switch (targetTab) {
            case MY:
                // Only when the user is logged in
                if (null != PrefsUtils.getPreference(getBaseContext(), "sessionId", "string")) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            MyFragment targetFragment = (MyFragment) tabPagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                            TabLayout.Tab tab = targetFragment.getTabLayout().getTabAt(position);
                            tab.select();
                        }
                    });
                }
                break;

            case INTRODUCTION:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        IntroductionFragment targetFragment = (IntroductionFragment) tabPagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                        TabLayout.Tab tab = targetFragment.getTabLayout().getTabAt(position);
                        tab.select();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Enable or disable the no network layout banner
     *
     * @param enabled its visibility
     * @param message not used
     */
    public void toggleNoNetworkBanner(boolean enabled, String message) {
        // Each branch returns at once if the banner is already in the requested state. Showing
        // makes the banner visible when the slide-up starts; hiding keeps it visible until the
        // slide-down ends, then sets it GONE.
        Animation slideAnimation = null;
        if (enabled) {
            if (noNetworkLayout.getVisibility() == View.VISIBLE)
                return;
            slideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.no_network_slide_up);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            noNetworkLayout.startAnimation(slideAnimation);
        } else {
            if (noNetworkLayout.getVisibility() == View.GONE)
                return;
            slideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.no_network_slide_down);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    noNetworkLayout.setVisibility(View.GONE);
                }
            });
            noNetworkLayout.startAnimation(slideAnimation);
        }
    }

    /**
     * Shows the loading view animation
     */
    public void showLoading() {
        // A call while the overlay is visible does nothing. Otherwise it shows the overlay, spins
        // the image and sets FLAG_NOT_TOUCHABLE so the window ignores touches until hideLoading
        // clears it. onBackPressed also ignores back while loading.
        if (loadingLayout.getVisibility() == View.VISIBLE)
            return;
        loadingLayout.setVisibility(View.VISIBLE);
        Animation progressAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_loading_animation);
        loadingImage.startAnimation(progressAnimation);
        // Block touches while loading
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Pop up all the fragments back to HomeTab
     */
    public void popToHome() {
        // popBackStack is asynchronous and queues one pop per call, so one call per entry empties
        // the whole stack before INDEX is selected.
        for (int i = getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
            getSupportFragmentManager().popBackStack();
        }
        selectTab(TabType.INDEX, true);
    }

    /**
     * The open methods share one pattern: record analytics, reuse or create the fragment, set its
     * arguments, replace the main_root content and add a named back-stack entry. Back or popToHome
     * then returns to the tabs.
     */
    public void openCourseInfo(String courseId) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.SingleCourseInfo);
        if (courseInfoFragment == null) courseInfoFragment = new AboutCourseInfoFragment();
        Bundle args = new Bundle();
        args.putString("COURSE_ID", courseId);
        courseInfoFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, courseInfoFragment);
        fragmentTransaction.addToBackStack("FragmentAboutCourseInfo");
        fragmentTransaction.commit();
    }

    public void openCourseDetail(CourseGroupAdapter.CourseGroup group) {
        // Built afresh on every call because the group's name and items are passed through the
        // constructor rather than through arguments.
        courseDetailFragment = new AboutCourseTypeFragment(group.getName(), group.getAllItems());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, courseDetailFragment);
        fragmentTransaction.addToBackStack("FragmentAboutCourseInfo");
        fragmentTransaction.commit();
    }

    public void openStoreInfo(String storeId) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.SingleStoreInfo);
        if (storeInfoFragment == null) storeInfoFragment = new StoreInfoFragment();
        Bundle args = new Bundle();
        args.putString("STORE_ID", storeId);
        storeInfoFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.main_root, storeInfoFragment);
        fragmentTransaction.addToBackStack("FragmentAboutStoreInfo");
        fragmentTransaction.commit();
    }

    public void openTeacherInfo(String teacherId) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.SingleInstructor);
        if (teacherInfoFragment == null) teacherInfoFragment = new TeacherInfoFragment();
        Bundle args = new Bundle();
        args.putString("TEACHER_ID", teacherId);
        teacherInfoFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.main_root, teacherInfoFragment);
        fragmentTransaction.addToBackStack("FragmentAboutTeacherInfo");
        fragmentTransaction.commit();
    }

    public void openBookingRecord(String bookingOrderId) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord);
        if (bookingRecordFragment == null) bookingRecordFragment = new CourseCancelFragment();
        Bundle args = new Bundle();
        args.putString("BOOKING_ORDER_ID", bookingOrderId);
        bookingRecordFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, bookingRecordFragment);
        fragmentTransaction.addToBackStack("CourseCancelFragment");
        fragmentTransaction.commit();
    }

    public void openCourseReserve(String scheduleId) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseReserve);
        if (courseReserveFragment == null) courseReserveFragment = new CourseInfoFragment();
        Bundle args = new Bundle();
        args.putString("SCHEDULE_ID", scheduleId);
        courseReserveFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, courseReserveFragment);
        fragmentTransaction.addToBackStack("CourseInfoFragment");
        fragmentTransaction.commit();
    }

    /**
     * showInvoice is stored as an int under STORE_HAS_INVOICE, next to the schedule, course name
     * and store ids.
     */
    public void openCoursePay(String scheduleId, String courseName, String storeId, int showInvoice) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout);
        if (coursePayFragment == null) coursePayFragment = new CoursePayFragment();
        Bundle args = new Bundle();
        args.putString("SCHEDULE_ID", scheduleId);
        args.putString("COURSE_NAME", courseName);
        args.putString("STORE_ID", storeId);
        args.putInt("STORE_HAS_INVOICE", showInvoice);
        coursePayFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, coursePayFragment);
        fragmentTransaction.addToBackStack("CoursePayFragment");
        fragmentTransaction.commit();
    }

    public void openMemberInfo() {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.UserProfile);
        if (memberInfoFragment == null) memberInfoFragment = new EditMemberInfoFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, memberInfoFragment);
        fragmentTransaction.addToBackStack("EditMemberInfoFragment");
        fragmentTransaction.commit();
    }

    public void openEntryNotice() {
        if (entryNoticeFragment == null) entryNoticeFragment = new EntryNoticeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, entryNoticeFragment);
        fragmentTransaction.addToBackStack("FragmentEntryNotice");
        fragmentTransaction.commit();
    }

    public void openGiftBox() {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.GiftBox);
        if (giftBoxFragment == null) giftBoxFragment = new GiftBoxFragment();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, giftBoxFragment);
        // The transaction is prepared first. Without a session it is committed only when the login
        // dialog reports success and is simply dropped otherwise, so the gift box opens only with
        // a session.
        transaction.addToBackStack("GiftBoxFragment");

        // Require login before showing the gift box
        if (null == PrefsUtils.getPreference(getBaseContext(), "sessionId", "string")) {
            final LoginDialogFragment loginDialog = new LoginDialogFragment();
            loginDialog.setLoginListener(new LoginListener() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onStateChanged(boolean isSuccess) {
                    if (isSuccess) {
                        transaction.commit();
                    }
                }
            });
            loginDialog.show(getSupportFragmentManager(), "MainActivity");
        } else {
            transaction.commit();
        }
    }

    public void openLogo() {
        if (logoFragment == null) logoFragment = new LogoFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Enter and exit animations are 0, and the pop animations fade. The logo therefore appears
        // at once and fades out when popped.
        fragmentTransaction.setCustomAnimations(0, 0, android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.main_root, logoFragment);
        fragmentTransaction.addToBackStack("FragmentLogo");
        fragmentTransaction.commit();
    }

    public void openMessageCenter() {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.MessageCenter);

        if (messageCenterFragment == null) messageCenterFragment = new MessageCenterFragment();
        // Uses the same deferred-commit scheme as openGiftBox: the message center opens right away
        // with a session, or only after a successful login.
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, messageCenterFragment);
        fragmentTransaction.addToBackStack("MessageCenterFragment");

        // 未登入時，轉去登入畫面
        if (null == PrefsUtils.getPreference(getBaseContext(), "sessionId", "string")) {
            final LoginDialogFragment loginDialog = new LoginDialogFragment();
            loginDialog.setLoginListener(new LoginListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onStateChanged(boolean isSuccess) {
                    if (isSuccess) {
                        fragmentTransaction.commit();
                    }
                }
            });
            loginDialog.show(getSupportFragmentManager(), "MainActivity");
        } else {
            fragmentTransaction.commit();
        }
    }

    public void openPasscardInfos() {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.PasscardInfos);

        if (passcardInfosFragment == null) passcardInfosFragment = new PasscardInfosFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, passcardInfosFragment);
        fragmentTransaction.addToBackStack("PasscardInfosFragment");
        fragmentTransaction.commit();
    }

    public void openActivityLog() {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.ActivityLog);
        if (passcardRecordFragment == null) passcardRecordFragment = new PasscardRecordFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, passcardRecordFragment);
        fragmentTransaction.addToBackStack("PasscardRecordFragment");
        fragmentTransaction.commit();
    }

    public void openPopulation() {
        if (populationTabFragment == null) populationTabFragment = new PopulationTabFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, populationTabFragment);
        fragmentTransaction.addToBackStack("FragmentPopulation_Tab");
        fragmentTransaction.commit();
    }

    /**
     * Opens the QR control page
     *
     * @param type           0 when opened with check ids, 1 when opened from a passcard list
     * @param id             the data id
     * @param passcardsPos   the data count
     * @param passcardsId    the check ids
     * @param isInSignTime   stored as DATA_IS_PAST
     * @param passcardsList  the passcard list, or null
     * @param listPosition   the position in the passcard list
     * @param isComeFromHome whether the page is opened from the home page
     */
    public void openQrControl(int type, String id, int passcardsPos, ArrayList<String> passcardsId, Boolean isInSignTime, ArrayList<PassCardAdapter.PassCard> passcardsList, int listPosition, Boolean isComeFromHome) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.QRControl);
        // The passcard list is handed to the fragment directly. Check ids are copied into a new
        // list before going into the bundle, and a null id list stays null.
        if (qrControlFragment == null) qrControlFragment = new QrControlFragment();

        // Save for temporary
        qrControlFragment.setPasscardList(passcardsList);

        ArrayList<String> checkIdsTmp = null;
        if (passcardsId != null) checkIdsTmp = new ArrayList<>(passcardsId);
        Bundle args = new Bundle();
        // For type 0 the flag is always false. Otherwise it comes from the usePasscardQRPassive
        // preference, where Boolean.valueOf gives false for a missing value. isInSignTime and
        // isComeFromHome are unboxed below, so they must not be null.
        args.putBoolean("QRControlFragment", type == 0 ? false : Boolean.valueOf(PrefsUtils.getPreference(appContext, "usePasscardQRPassive", "string")));
        args.putInt("DATA_TYPE", type);
        args.putString("DATA_ID", id);
        args.putInt("DATA_COUNT", passcardsPos);
        args.putStringArrayList("DATA_CHECK_IDs", checkIdsTmp);
        args.putBoolean("DATA_IS_PAST", isInSignTime);
        args.putBoolean("IS_FROM_HOME", isComeFromHome);
        // True exactly when a passcard list was given, which happens only through the list-based
        // entry points with type 1.
        args.putBoolean("HOME_PAGE_PASSCARD", (passcardsList != null) ? true : false);
        args.putInt("PASSCARD_LIST_POSITION", listPosition);
        qrControlFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, qrControlFragment);
        fragmentTransaction.addToBackStack("QRControlFragment");
        fragmentTransaction.commit();
    }

    /**
     * Configures the shared selection dialog through a new SearchState. content is stored as the
     * store name and infoIconUrl as the keyword, becoming an empty string when blank. The time
     * range defaults to 00:00 and 23:59 when either end is blank, and the same dialog instance is
     * reused with the new listener.
     */
    public void openDatePicker(SearchState.SearchType type,
                               String targetId,
                               String title,
                               String content,
                               String infoIconUrl,
                               String startTime,
                               String endTime,
                               ItemSelectListener<CourseSearchAdapter.SearchItem> listener) {
        if (selectionFragment == null) selectionFragment = new SearchDetailFragment();
        SearchState state = new SearchState(type);
        state.setSelectedId(targetId);
        state.setTitle(title);
        state.setStoreName(content);
        state.setKeyword(TextUtils.isEmpty(infoIconUrl) ? "" : infoIconUrl);
        state.setStartTime(TextUtils.isEmpty(startTime) ? "00:00" : startTime);
        state.setEndTime(TextUtils.isEmpty(endTime) ? "23:59" : endTime);
        selectionFragment.setSearchState(state);
        selectionFragment.setItemSelectListener(listener);
        selectionFragment.show(getSupportFragmentManager(), "MainActivity");
    }

    public void openInfoDialog() {
        if (infoDialog == null) infoDialog = new SearchFilterDialogFragment();
        infoDialog.show(getSupportFragmentManager(), "MainActivity");
    }

    public void openSettings() {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.Settings);
        if (settingsFragment == null) settingsFragment = new SettingFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, settingsFragment);
        fragmentTransaction.addToBackStack("FragmentSetting");
        fragmentTransaction.commit();
    }

    public void openTicketInvalid() {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.VoidedTicket);
        if (ticketInvalidFragment == null) ticketInvalidFragment = new TicketInvalidFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, ticketInvalidFragment);
        fragmentTransaction.addToBackStack("TicketInvalidFragment");
        fragmentTransaction.commit();
    }

    public void openTicketRecord() {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.ActivityLog);
        if (ticketRecordFragment == null) ticketRecordFragment = new TicketRecordFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_root, ticketRecordFragment);
        fragmentTransaction.addToBackStack("TicketRecordFragment");
        fragmentTransaction.commit();
    }

    /**
     * Ignored while the loading overlay is shown. Each pass reads the fragment in main_root, and
     * every matching branch except the logo pops one entry and breaks. With an empty stack the
     * loop does not run, and super is never called, so back never finishes the activity from here.
     */
    @Override
    public void onBackPressed() {
        if (isLoading()) return;
        for (int i = 0, count = getSupportFragmentManager().getBackStackEntryCount(); i < count; i++) {
            Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.main_root);

            // Back over the logo builds the tabs, then a 3 s countdown pops the logo, may start
            // the EC hint, posts 301 to the course home handler and replays notification extras.
            // This branch has no break, so later passes still see the logo as the top fragment.
            if (topFragment instanceof LogoFragment) {
                setupTabs();
                new CountDownTimer(3000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        getSupportFragmentManager().popBackStack();
                        if (AppConfig.ecModule && AppConfig.ecUpdateRequired) tabHintAnimator.startAnimation();
                        CourseHomeFragment.mainHandler.sendEmptyMessage(301);
                        handleNotificationExtras();
                    }
                }.start();
            }
            if (topFragment instanceof MessageCenterFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof CourseInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof CoursePayFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof QrControlFragment) {
                getSupportFragmentManager().popBackStack();
                // The QR page may have switched to full screen, so the home status bar is restored
                // and the no-limits flag cleared along with the pop.
                restoreStatusBar(true);
                break;
            }
            if (topFragment instanceof CourseCancelFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof EditMemberInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof SettingFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof TeacherInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof AboutCourseInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof StoreInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof TicketInvalidFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof TicketRecordFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof PasscardRecordFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof AboutCourseTypeFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof GiftBoxFragment) {
                // Leaving the gift box reselects the current tab and pops the page. It reloads
                // course home data when the current tab's page is CourseHomeFragment, then drops
                // the cached fragment so the next open builds a new one.
                selectTab(currentTab, false);
                getSupportFragmentManager().popBackStack();
                if (tabPagerAdapter.getItem(tabIndex(currentTab)) instanceof CourseHomeFragment) {
                    CourseHomeFragment mainFragment = (CourseHomeFragment) tabPagerAdapter.getItem(mainViewPager.getCurrentItem());
                    mainFragment.reloadData();
                }
                giftBoxFragment = null;
                break;
            }
            if (topFragment instanceof PasscardInfosFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof SettingFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof EntryNoticeFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof PopulationInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof StoreListHost) {
                getSupportFragmentManager().popBackStack();
                break;
            }
            if (topFragment instanceof PopulationTabFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Keep a static reference to this activity's context
        appContext = this;
        // Records the device language on every creation, before the context is published through
        // ContextHolder.
        PrefsUtils.putPreference(this, "LANGUAGE", Locale.getDefault().getLanguage(), "string");
        ContextHolder.setContext(appContext);
        // Fragment backstack 掌握
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // Pops entries restored with the activity. The pops are queued ahead of the logo
        // transaction, so the stack then holds only the logo page.
        if (backStackCount > 0) {
            for (int i = backStackCount - 1; i >= 0; i--) {
                getSupportFragmentManager().popBackStack();
            }
        }

        bindViews();
        if (!isLanguageChanged()) openLogo();


        // Check tab layout theme and update status bar
        switch (AppConfig.themeId) {
            case 1:
                setStatusBar(getResources().getColor(R.color.color_layout_background), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
            case 2:
                setStatusBar(getResources().getColor(R.color.color_layout_background), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
            case 3:
                break;
            default:
                updateStatusBar(true);
        }
        // Set up the tab layout listener
        setupLayoutListener();


        // Created after setupLayoutListener. This order is fine because the listener's work is
        // posted and runs only after a layout pass, which happens once onCreate has returned.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 911:
                        MainActivity.this.removeLayoutListener();
                        break;
                    case 900:
                        // Setup layout listener
                        MainActivity.this.setupLayoutListener();
                        break;
                    case 901:
                        // Initial tab's icon
                        MainActivity.this.initTabIcons();
                        break;
                    case 902:
                        // Tell the tab fragments to update their page height
                        Intent i = new Intent(CourseHomeFragment.ACTION_UPDATE_PAGE_HEIGHT_HOME);
                        appContext.sendBroadcast(i);
                        Intent l = new Intent(CourseAllFragment.updatePageHeightAction);
                        appContext.sendBroadcast(l);
                        Intent x = new Intent(FragmentMyAccountInfo.ACTION_UPDATE_PAGE_HEIGHT);
                        appContext.sendBroadcast(x);
                        Intent y = new Intent(AppointmentRecordFragment.actionUpdateHeight);
                        appContext.sendBroadcast(y);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Hides the loading view animation
     */
    public void hideLoading() {
        // Mirror of showLoading: a call while hidden does nothing; otherwise it hides the overlay,
        // stops the spin and lets the window take touches again.
        if (loadingLayout.getVisibility() == View.GONE)
            return;
        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        // Reset to the clickable layout
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Leaves the pages that need a session and logs out, keeping the
     * remembered password setting
     */
    public void relaunchSession() {
        // If nothing is in main_root, the home tab is selected. If the top page is one of the
        // session-bound pages listed, the whole stack is popped to home; any other page stays
        // open. Then logout keeps or clears saved credentials according to remember_pwd.
        if (getSupportFragmentManager().findFragmentById(R.id.main_root) == null)
            selectTab(TabType.INDEX, true);
        else if (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CoursePayFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof GiftBoxFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketInvalidFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketRecordFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketIncreaseFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketDecreaseFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof PasscardRecordFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof PasscardIncreaseFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof PasscardDecreaseFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CourseCancelFragment || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof EditMemberInfoFragment) {
            popToHome();
        }
        logout(Boolean.valueOf(PrefsUtils.getPreference(appContext, "remember_pwd", "boolean")));
    }

    /**
     * Convert the integer based dp into pixels based on the current density of the device
     *
     * @param dp You can think that this is in dp
     * @return The number of pixels required for the specified dp number
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Uses the physical horizontal dpi over the 160 baseline rather than the density bucket.
        // Example: xdpi 320 and 16 dp give round(16 × 2.0) = 32 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Returns the tab title for the given tab type
     *
     * @param tabType the enumerate type of different tab types
     * @return the string title for the given tab type, or null for the empty tab
     */
    public String getTabTitle(TabType tabType) {
        String title = null;
        // EMPTY has no case and returns null. initTabIcons relies on that to turn the slot's label
        // into the empty title that marks the center button.
        switch (tabType) {
            case INDEX:
                title = this.getString(R.string.fragment_main_tab_home_title);
                break;
            case COURSE:
                title = this.getString(R.string.fragment_main_tab_course_title);
                break;
            case MY:
                title = this.getString(R.string.fragment_main_tab_my_title);
                break;
            case INTRODUCTION:
                title = this.getString(R.string.fragment_main_tab_about_title);
                break;
        }
        return title;
    }

    public void handleNotificationExtras() {

        // Intent.getExtras returns a copy of the extras Bundle. The payload is removed from the
        // intent at once so it is not replayed later, while this method keeps reading from the
        // copy.
        Bundle intentExtras = this.getIntent().getExtras();
        if (intentExtras != null) {
            getIntent().removeExtra("MainActivity");
            if (intentExtras.containsKey("MainActivity")) {
                // The payload is a parcelled RemoteMessage, and its data keys are handled in map
                // iteration order. One payload with several recognised keys can therefore open
                // several pages.
                RemoteMessage remoteMessage = (RemoteMessage) intentExtras.getParcelable("MainActivity");
                if (remoteMessage.getData() != null) {
                    for (String key : remoteMessage.getData().keySet()) {
                        switch (key) {
                            // Login-gated keys open their target immediately when a session
                            // exists, otherwise after a successful login. The listener captures
                            // the loop's current key, so it reads the matching value.
                            case "passcardId":
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.Notification_PasscardId);
                                if (null == PrefsUtils.getPreference(getBaseContext(), "sessionId", "string")) {
                                    final LoginDialogFragment loginDialog = new LoginDialogFragment();
                                    loginDialog.setLoginListener(new LoginListener() {
                                        @Override
                                        public void onStateChanged(boolean b) {
                                            if (b) {
                                                PassCardDetailDialog passCardInfo = new PassCardDetailDialog();
                                                passCardInfo.setCardId(remoteMessage.getData().get(key));
                                                passCardInfo.show(getSupportFragmentManager(), "MainActivity");
                                            }
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                                } else {
                                    PassCardDetailDialog passCardInfo = new PassCardDetailDialog();
                                    passCardInfo.setTitle(getResources().getString(R.string.fragment_program_passcard_title));
                                    passCardInfo.setCardId(remoteMessage.getData().get(key));
                                    passCardInfo.show(getSupportFragmentManager(), "MainActivity");
                                }
                                break;
                            case "ticketId":
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.Notification_TicketId);
                                if (null == PrefsUtils.getPreference(getBaseContext(), "sessionId", "string")) {
                                    final LoginDialogFragment loginDialog = new LoginDialogFragment();
                                    loginDialog.setLoginListener(new LoginListener() {
                                        @Override
                                        public void onStateChanged(boolean b) {
                                            if (b) {
                                                TicketProgramFragment ticketInfo = new TicketProgramFragment();
                                                ticketInfo.setTitle(getString(R.string.fragment_program_ticket_title));
                                                ticketInfo.setTicketNo(remoteMessage.getData().get(key));
                                                ticketInfo.show(getSupportFragmentManager(), "MainActivity");
                                            }
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                                } else {
                                    TicketProgramFragment ticketInfo = new TicketProgramFragment();
                                    ticketInfo.setTitle(getString(R.string.fragment_program_ticket_title));
                                    ticketInfo.setTicketNo(remoteMessage.getData().get(key));
                                    ticketInfo.show(getSupportFragmentManager(), "MainActivity");
                                }
                                break;
                            case "bookingOrderId":
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.Notification_BookingRecord);
                                if (null == PrefsUtils.getPreference(getBaseContext(), "sessionId", "string")) {
                                    final LoginDialogFragment loginDialog = new LoginDialogFragment();
                                    loginDialog.setLoginListener(new LoginListener() {

                                        @Override
                                        public void onDismiss() {

                                        }

                                        @Override
                                        public void onStateChanged(boolean isSuccess) {
                                            if (isSuccess) {
                                                openBookingRecord(remoteMessage.getData().get(key));
                                            }
                                        }
                                    });
                                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                                } else {
                                    openBookingRecord(remoteMessage.getData().get(key));
                                }
                                break;
                            case "scheduleId":
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.Notification_CourseRsv);
                                // Opens the reservation page without checking for a session.
                                openCourseReserve(remoteMessage.getData().get(key));
                                break;
                            case "isWallet":
                                if (Boolean.parseBoolean(remoteMessage.getData().get(key)))
                                    navigateToTab(TabType.MY, 0);
                                break;
                            case "isInvalidWallet":
                                // A true isInvalidWallet returns straight away, skipping any
                                // remaining keys and the 201 message below.
                                if (Boolean.parseBoolean(remoteMessage.getData().get(key))) {
                                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Notification_VoidedTicket);
                                    if (null == PrefsUtils.getPreference(getBaseContext(), "sessionId", "string")) {
                                        final LoginDialogFragment loginDialog = new LoginDialogFragment();
                                        loginDialog.setLoginListener(new LoginListener() {

                                            @Override
                                            public void onDismiss() {

                                            }

                                            @Override
                                            public void onStateChanged(boolean isSuccess) {
                                                if (isSuccess) {
                                                    openTicketInvalid();
                                                }
                                            }
                                        });
                                        loginDialog.show(getSupportFragmentManager(), "MainActivity");
                                    } else {
                                        openTicketInvalid();
                                    }
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Sent to the course home handler once every key is handled, unless the method
                    // returned early; that static handler must already exist.
                    CourseHomeFragment.mainHandler.sendEmptyMessage(201);
                }
            }
        }
    }

    /**
     * The field is set only by openCourseReserve, so this must follow at least one reservation
     * open or it throws.
     */
    public void resetCourseReserve() {
        courseReserveFragment.setFreeSeatNotification(null);
    }

    private void onNoNetworkCancelClick(View view) {
        reloadFromNetwork();
    }

    public void openPasscardQrWithCheck(String passCardId, int passCardCount, ArrayList<String> checkIds, Boolean isInSignTime, Boolean isComeFromHome) {
        // The wrappers fix openQrControl's type. Type 0 passes check ids, no list and list
        // position 0; type 1 passes a passcard list with isInSignTime false, and the variant
        // without a position starts at 0.
        this.openQrControl(0, passCardId, passCardCount, checkIds, isInSignTime, null, 0, isComeFromHome);
    }

    public void openCourseTab() {
        this.navigateToTab(TabType.COURSE, 0);
    }

    public void openPasscardListQrAt(String passCardId, int passCardCount, ArrayList<PassCardAdapter.PassCard> dataList, int listPosition, Boolean isComeFromHome) {

        this.openQrControl(1, passCardId, passCardCount, null, false, dataList, listPosition, isComeFromHome);

    }

    public void openPasscardListQr(String passCardId, int passCardCount, ArrayList<PassCardAdapter.PassCard> dataList, Boolean isComeFromHome) {
        this.openQrControl(1, passCardId, passCardCount, null, false, dataList, 0, isComeFromHome);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void removeLayoutListener() {
        // Removes only the global-layout listener. The pre-draw listener added alongside it stays
        // registered.
        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public int tabIndex(TabType tabType) {
        // Returns the position in tabTypes, or -1 when the type is absent, for example EMPTY with
        // ecModule off.
        return this.tabTypes.indexOf(tabType);
    }

    public boolean isLoading() {
        return (loadingLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Tap handler for the floating center button over the EMPTY slot. It stops the hint, then
     * shows the EC plan page in a web dialog with sharing on.
     */
    class CenterTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            //Hide EC Hint
            tabHintAnimator.stopAnimation();

            // With useCustomDomain, customDomain is followed directly by brandId with no separator
            // added; otherwise ecUrl is used. Both get the same explore path and query.
            String ecUrl = AppConfig.useCustomDomain ? AppConfig.customDomain + AppConfig.brandId + "/explore/?type=plan&from=app" : AppConfig.ecUrl + "/explore/?type=plan&from=app";
            WebDialogFragment wf = new WebDialogFragment();
            wf.setTitle(MainActivity.this.getString(R.string.ec_title));
            wf.setUrl(ecUrl);
            wf.setShareVisible(true);
            wf.show(getSupportFragmentManager(), "MainActivity");
        }
    }

    /**
     * Tab kinds used for positions and titles. EMPTY marks the untitled center slot, present only
     * when ecModule is on, and has no page title.
     */
    public enum TabType {
        EMPTY, INDEX, COURSE, MY, INTRODUCTION
    }

    /**
     * Wraps an endlessly reversing vertical slide for the hint view. setupTabs sets the listener
     * before any start, and that listener supplies the show, auto-hide and hide behavior.
     */
    public class TabHintAnimator {

        private View view;
        private Animation animation;

        public TabHintAnimator(View view) {
            this.view = view;
            view.measure(0, 0);
            // Slides from a fifth of the view's unconstrained measured height below its place back
            // to 0 over 1.5 s, reversing forever. Example: a 100 px view moves between 20 px and
            // 0. The height is measured once, at construction.
            animation = new TranslateAnimation(0, 0, view.getMeasuredHeight() / 5,
                    0);

            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
        }

        public void setAnimationListener(Animation.AnimationListener listener) {
            animation.setAnimationListener(listener);
        }

        public void startAnimation() {
            view.startAnimation(animation);
        }

        public void stopAnimation() {
            // Clearing the animation ends it, which fires the listener's onAnimationEnd to hide
            // the hint and cancel its countdown.
            view.clearAnimation();
        }
    }
}
