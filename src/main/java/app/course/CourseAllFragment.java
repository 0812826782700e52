/*
 * Shows one store's group courses for a week: WeekTabController links date tabs, a scroller and a
 * ViewPager of day pages, and a picker chooses the store. Creating the view starts two async
 * requests. The store filter response fills storeIds and storeNames, which the picker reads by
 * position. The weekly schedule fills courseByDate, and day pages read it through
 * getCoursesForDate. Both requests find the store id by the picker's selected index, and each
 * falls back to JSON cached under "searchFilter" or "everyWeekCourse". Store picks,
 * pull-to-refresh, EventBus code 500 and handler message -1 all trigger reloads.
 */
package app.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.view.rebound.ReboundScrollView;

import event.DataObserver;
import event.EventBus;

import dialog2.TextPickerDialogFragment;

import api.ApiClient;

import app.helper.ActionCallback;
import app.helper.CacheStore;
import util.CoursePagerAdapter;
import app.helper.ErrorDialog;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;

import week.WeekTabController;

import keyboard.KeyboardHideFragment;

import config.AppConfig;
import common.EventMessage;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseAllFragment extends KeyboardHideFragment {
    /**
     * Static, and replaced on every onCreate, so a message posted here reaches the most recently
     * created instance; only what == -1 is acted on.
     */
    public static Handler messageHandler;

    private WeekTabController weekView;
    private CoursePagerAdapter pagerAdapter;
    private TextView dateTextView;
    private TextView chooseStoreView;
    private Context context;
    private LinearLayout tabSpaceLayout;
    /**
     * Keyed by picker position from 0 upward; in multi-store mode key 0 maps to null for the
     * all-stores entry.
     */
    private LinkedHashMap<Integer, String> storeIds = new LinkedHashMap<Integer, String>();
    /**
     * Same keys as storeIds, holding the labels shown in the picker, so a position resolves to
     * both a name and an id.
     */
    private LinkedHashMap<Integer, String> storeNames = new LinkedHashMap<Integer, String>();
    private TextPickerDialogFragment storePickerDialog = new TextPickerDialogFragment();
    /**
     * Date string from the week response mapped to that day's schedule list; rebuilt only when a
     * non-null week response is applied.
     */
    private HashMap<String, List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>> courseByDate = new HashMap<>();

    /**
     * Broadcast action that resizes the bottom tab spacer to AppConfig.tabHeight while the
     * fragment is resumed.
     */
    public static String updatePageHeightAction = "newpos.starwars.actUpdatePageHeight_CourseAll";
    private BroadcastReceiver updateReceiver;

    /**
     * Added to the EventBus in onResume and removed in onPause, so events only reload while the
     * fragment is visible; the cast assumes every event carries an EventMessage.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object data) {
            super.update(o, data);
            EventMessage eventMessage = (EventMessage) data;
            Log.i("FragmentCourseAll", "mData---->>" + eventMessage.getCode());
            // Code 500 reloads only the week schedule; the store list is left unchanged.
            if (eventMessage.getCode() == 500) {
                loadEveryWeekCourses();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_book_group_today:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseList_Today);
                    weekView.scrollToToday();
                    break;
                case R.id.txt_choose_store:
                    // The listener is set again each time the picker opens. A pick stores the name
                    // globally, shows it on the clicked label, and reloads both the store list and
                    // the week.
                    storePickerDialog.setOnItemPickedListener(new TextPickerDialogFragment.OnItemPickedListener() {
                        @Override
                        public void onItemPicked(int pos, String item) {
                            AppConfig.selectedStoreName = item;
                            ((TextView)v).setText(item);
                            loadSearchFilter();
                            loadEveryWeekCourses();
                        }
                    });
                    storePickerDialog.show(getChildFragmentManager(), "PickerDialogFragment");
                    break;
                case R.id.img_search:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseList_Search);
                    ((MainActivity) getActivity()).openInfoDialog();
                    break;
            }
        }
    };
    /**
     * Tab id that onTabChanged ignores, so selecting it neither tracks analytics nor changes the
     * date header.
     */
    enum TabTag {
        EMPTY
    }

    /**
     * Requests the brand's store filters for the selected store and rebuilds the picker. The
     * server response is used on success, and the cached copy after an error status or a failed
     * call.
     */
    private void loadSearchFilter(){
        ApiClient.init();

        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseAll", "SearchFilterAPI");
        // Map.get returns null when the index is not a key (for example before any filters are
        // loaded) and for the all-stores entry at key 0.
        String store_id = storeIds.get(storePickerDialog.getSelectedIndex());
        Call<SearchFilterResponse> call = apiService.SearchFilter(AppConfig.brandId, store_id);
        call.enqueue(new Callback<SearchFilterResponse>() {
            // Its cancel and action handlers do nothing, so the error dialogs below only inform
            // the user.
            private ActionCallback errorCallback = new ActionCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAction(Object date, Object msg) {

                }
            };

            // Rebuilds both maps from scratch. Example: multiStore true with stores A and B gives
            // ids {0:null, 1:A, 2:B} and names {0:all stores, 1:A, 2:B}. Keys come from size() at
            // insert time, so they stay contiguous.
            private void applyStoreFilters(SearchFilterResponse searchFilterResponse) {

                storeIds.clear();
                storeNames.clear();

                if (Boolean.TRUE == AppConfig.multiStore) {
                    storeIds.put(0, null);
                    storeNames.put(0, getString(R.string.fragment_all_store));
                }

                // A null response leaves only the optional all-stores entry, which in single-store
                // mode means an empty picker.
                if (searchFilterResponse != null && !searchFilterResponse.getStoreFilters().isEmpty()) {
                    for (SearchFilterResponse.StoreFilterBean store : searchFilterResponse.getStoreFilters()) {
                        storeIds.put(storeIds.size(), store.getStoreID());
                        storeNames.put(storeNames.size(), store.getName());
                    }
                }

                // LinkedHashMap values come out in insertion order, so array position i holds the
                // name for key i, matching the picker index to storeIds.
                String[] storeArray = new String[storeNames.values().size()];
                storeArray = storeNames.values().toArray(storeArray);
                storePickerDialog.setItems(storeArray);
            }

            @Override
            public void onResponse(Call<SearchFilterResponse> call, Response<SearchFilterResponse> response) {
                // Skips all handling once the fragment is detached, since getString and getContext
                // need an attached fragment.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    String json = "";
                    if (response.errorBody() != null) {
                        try {
                            json = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseAll", "Response", "SearchFilterAPI", response.raw().request().url().toString(), String.valueOf(response.code()), json);
                        Logger.info("FragmentCourseAll", json);
                    } else if (response.errorBody() == null) {
                        if(response.body() != null){
                            try {
                                json = new Gson().toJson(response.body());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseAll", "Response", "SearchFilterAPI", response.raw().request().url().toString(), String.valueOf(response.code()), json);
                        Logger.info("FragmentCourseAll", String.valueOf(response.body()));
                        // Saved as JSON so the error and failure paths below can rebuild the
                        // picker from the last good response.
                        CacheStore.put(getContext(), "searchFilter", new Gson().toJson(response.body()));

                        applyStoreFilters(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    String json = "";
                    if (response.errorBody() != null) {
                        try {
                            json = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseAll", "Response", "SearchFilterAPI", response.raw().request().url().toString(), String.valueOf(response.code()), json);
                    // For 400, 401 and 403 the server's error body is passed to the dialog; any
                    // other status gets a generic dialog with no text.
                    if (response.code() == 400) {
                        new ErrorDialog(getContext(), errorCallback, true, response.isSuccessful(), json, 1);
                    } else if (response.code() == 401) {
                        new ErrorDialog(getContext(), errorCallback, true, response.isSuccessful(), json, 1);
                    } else if (response.code() == 403) {
                        new ErrorDialog(getContext(), errorCallback, true, response.isSuccessful(), json, 1);
                    } else {
                        new ErrorDialog(getContext(), errorCallback, false, false, null, 0);
                    }

                    // The picker is rebuilt from the cache even after an error dialog, so the last
                    // known stores stay selectable.
                    applyStoreFilters(new Gson().fromJson(CacheStore.get(getContext(), "searchFilter"), new TypeToken<SearchFilterResponse>(){}.getType()));
                }
            }

            @Override
            public void onFailure(Call<SearchFilterResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // Reached when the call could not complete, for example no connection; it logs the
                // exception message, shows a generic error and falls back to the cache.
                ApiClient.logResponse("FragmentCourseAll", "Response", "SearchFilterAPI", "", "", t.getMessage());
                Logger.info("FragmentCourseAll", "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), errorCallback, false, false, null, 0);

                applyStoreFilters(new Gson().fromJson(CacheStore.get(getContext(), "searchFilter"), new TypeToken<SearchFilterResponse>(){}.getType()));
            }
        });
    }

    /**
     * Clears the week tabs and then hands the controller's dates to the pager. For a null response
     * courseByDate is not cleared, so getCoursesForDate still returns the previous data.
     */
    private void applyWeekCourses(EveryWeekCourseResponse everyWeekCourseResponse) {
        weekView.clear();

        if(everyWeekCourseResponse != null){
            weekView.setBookingDates(everyWeekCourseResponse.getBookingDateList());

            courseByDate.clear();
            for(EveryWeekCourseResponse.DataByListBean dataByListBean: everyWeekCourseResponse.getDataByList()) {
                courseByDate.put(dataByListBean.getDate(), dataByListBean.getScheduleList());
            }
        }

        pagerAdapter.setDates(weekView.getDates());
    }

    /**
     * Called from onResume; each call creates a new receiver, which unregisterUpdateReceiver in
     * onPause removes.
     */
    private void registerUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.info("FragmentCourseAll", "[Receive MSG] : " + intent.getAction());

                if (intent.getAction().equals(updatePageHeightAction)) {
                    // Only themes 1 to 3 resize the spacer; theme 0 keeps the height set in
                    // onCreateView.
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppConfig.tabHeight / 1));
                        tabSpaceLayout.setLayoutParams(imgParams);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();

        filter.addAction(updatePageHeightAction);

        // Registered on the Context saved in onAttach rather than on the fragment, so it must be
        // unregistered through the same Context.
        context.registerReceiver(updateReceiver, filter);
    }
    /**
     * Unregistering a receiver that is not registered throws; the exception is logged so onPause
     * continues to remove the observer.
     */
    private void unregisterUpdateReceiver() {
        //注銷廣播接收器
        if (updateReceiver != null) {
            try {
                context.unregisterReceiver(updateReceiver);
            } catch (Exception e) {
                Logger.error("FragmentCourseAll", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }
    /**
     * Undoes onResume's receiver registration and EventBus subscription, keeping them active only
     * while resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterUpdateReceiver();
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    /**
     * Loads the weekly schedule for the selected store. Without a network it applies the cached
     * week and returns before the loading indicator is shown. Otherwise it shows the indicator,
     * and both callbacks hide it through the Context from onAttach.
     */
    public void loadEveryWeekCourses() {
        // Without a connection, fall back to the cached week
        if(!NetworkUtils.checkNetwork(getContext(), 0)){
            applyWeekCourses(new Gson().fromJson(CacheStore.get(getContext(), "everyWeekCourse"), new TypeToken<EveryWeekCourseResponse>(){}.getType()));
            return;
        }

        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();

        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseAll", "EveryWeekCourseAPI");
        // Same index lookup as loadSearchFilter; if the store list has not arrived yet this is
        // null.
        String store_id = storeIds.get(storePickerDialog.getSelectedIndex());
        Call<EveryWeekCourseResponse> call = apiService.EveryWeekCourseWithoutDateMap(AppConfig.brandId, store_id);
        call.enqueue(new Callback<EveryWeekCourseResponse>() {
            @Override
            public void onResponse(Call<EveryWeekCourseResponse> call, Response<EveryWeekCourseResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    String json = "";
                    if (response.errorBody() != null) {
                        try {
                            json = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseAll", "Response", "EveryWeekCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), json);
                        Logger.info("FragmentCourseAll", json);

                    } else if (response.errorBody() == null) {
                        if(response.body() != null){
                            try {
                                json = new Gson().toJson(response.body());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseAll", "Response", "EveryWeekCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), json);
                        // Cached before applying, so later offline loads show this week's data.
                        CacheStore.put(getContext(), "everyWeekCourse", new Gson().toJson(response.body()));
                        applyWeekCourses(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    String json = "";
                    if (response.errorBody() != null) {
                        try {
                            json = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseAll", "Response", "EveryWeekCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), json);
                }
                ((MainActivity) context).hideLoading();
            }

            @Override
            public void onFailure(Call<EveryWeekCourseResponse> call, Throwable t) {
                // On a failed call the week view is left untouched and only the loading indicator
                // is cleared.
                ApiClient.logResponse("FragmentCourseAll", "Response", "EveryWeekCourseAPI", "", "", t.getMessage());
                Logger.info("FragmentCourseAll", "onFailure " + t.getMessage());
                ((MainActivity) context).hideLoading();
            }
        });
    }
    /**
     * Pairs with onPause: the broadcast receiver and EventBus observer exist only between these
     * two calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerUpdateReceiver();

        EventBus.getInstance().addObserver(dataObserver);
    }

    /**
     * Keeps the Context for receiver registration and loading calls, and points the activity's
     * no-network cancel button at reloadFromNetwork; each attach replaces that listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).reloadFromNetwork();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the Looper of the thread running onCreate, normally the
        // main thread, so handleMessage can touch views.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // -1: the selected store changed elsewhere; sync the picker and reload
                if (msg.what == -1) {
                    chooseStoreView.setText(AppConfig.selectedStoreName);

                    // When the shared name is non-empty and differs from the picker, the picker is
                    // moved to its position among storeNames. Example: names [all, A, B] and name
                    // "B" gives pos 2. An unknown name yields indexOf's -1.
                    if (!TextUtils.isEmpty(chooseStoreView.getText().toString()) && !storePickerDialog.getSelectedItem().equals(chooseStoreView.getText().toString())) {
                        int pos = new ArrayList<String>(storeNames.values()).indexOf(chooseStoreView.getText().toString());
                        storePickerDialog.setSelectedIndex(pos);
                    }

                    loadSearchFilter();
                    loadEveryWeekCourses();
                }
            }
        };
    }

    /**
     * Builds the week UI, wires all listeners and starts the first loads; weekView and
     * pagerAdapter must exist before either load applies results.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_all, container, false);

        chooseStoreView = view.findViewById(R.id.txt_choose_store);
        // The store picker is only shown for multi-store brands.
        chooseStoreView.setVisibility(AppConfig.multiStore ? View.VISIBLE : View.GONE);
        chooseStoreView.setOnClickListener(clickListener);

        ImageView search = (ImageView) view.findViewById(R.id.img_search);
        search.setOnClickListener(clickListener);
        ViewStyler.setTint(search, Color.parseColor(AppConfig.themeColor));

        dateTextView = (TextView) view.findViewById(R.id.txt_book_group_choose_date);
        TextView today = (TextView) view.findViewById(R.id.txt_book_group_today);
        today.setTextColor(Color.parseColor(AppConfig.themeColor));
        today.setOnClickListener(clickListener);

        ReboundScrollView scroller = (ReboundScrollView) view.findViewById(R.id.scroller);
        FragmentTabHost tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // FragmentTabHost must be set up before tabs are added, which WeekTabController does
        // later.
        tabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Every other tab id is the date text, shown directly in the header.
                if (tabId.equals(TabTag.EMPTY.name())) {
                    return;
                }

                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseList_DateSelector);
                dateTextView.setText(tabId);
            }
        });

        pagerAdapter = new CoursePagerAdapter(getChildFragmentManager());

        final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps up to seven pages on each side alive, so swiping through a week does not recreate
        // day pages.
        pager.setOffscreenPageLimit(7);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseList_CourseListView_Change);
            }
        });

        // The controller ties together the date tabs, the scroller and the pager, and decides how
        // many days are shown from appScheduleDisplayDays.
        weekView = new WeekTabController(getContext(), scroller, tabHost, pager);
        weekView.applyOption(AppConfig.appScheduleDisplayDays);
        /*** 設定下拉刷新 ***/
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The swipe indicator is stopped at once, with MainActivity's loading indicator used
        // instead; only the week is reloaded, not the store list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseList_Reload);
                refreshLayout.setRefreshing(false);
                loadEveryWeekCourses();
            }
        });

        // Themes 0, 1 and 2 pad the pager's bottom by the tab bar height; other themes get no
        // padding.
        if (AppConfig.themeId == 0) {
            pager.setPadding(0, 0, 0, AppConfig.tabHeight);

        } else if (AppConfig.themeId == 1 || AppConfig.themeId == 2) {
            pager.setPadding(0, 0, 0, AppConfig.tabHeight);
        }

        tabSpaceLayout = (LinearLayout) view.findViewById(R.id.tab_space);
        // Initial spacer height; the update broadcast resets it later for themes 1 to 3.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppConfig.tabHeight / 1));
        tabSpaceLayout.setLayoutParams(imgParams);

        if(AppConfig.themeId != 0){
            tabSpaceLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_tag_pending_layout_background));
        }


        // Both requests run asynchronously, so the week request reads storeIds before the filter
        // response has filled it.
        loadSearchFilter();
        loadEveryWeekCourses();

        return view;
    }

    /**
     * Returns the stored list for a date key from the week response, or a fresh empty list for any
     * date not present.
     */
    public List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> getCoursesForDate(String date) {
        if(courseByDate.containsKey(date)){
            return courseByDate.get(date);
        }
        else {
            return new ArrayList<>();
        }
    }
}
