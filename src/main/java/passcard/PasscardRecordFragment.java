/*
 * Fetches a user's pass card change history and shows its added and deducted entries on two tabs,
 * each hosted by a child list fragment. loadHistory either reads a cached JSON copy when the
 * network check fails or calls the history API through Retrofit. A successful call caches the body
 * and applies it; an HTTP error or failure shows an ErrorDialog and falls back to the cache.
 * applyHistory refills the two list fields in place and notifies the pager adapter. The children
 * read these lists through the getters and call loadHistory on pull-to-refresh, while a bus
 * observer, registered in onResume and removed in onDestroyView, triggers reloads too.
 */
package passcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.adapter.RecordListAdapter;

import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;

import ui.recycler.FragmentListPagerAdapter;

import dialog.AlertDialogHelper;

import api.model.CategorySection;
import api.model.ChangeRecords;

import api.ApiClient;

import event.DataObserver;
import event.EventBus;

import config.AppConfig;
import common.EventMessage;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import keyboard.KeyboardHideFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasscardRecordFragment extends KeyboardHideFragment {

    /**
     * Assigned in onCreateView; applyHistory needs it, so loadHistory must not run before the view
     * is created.
     */
    private FragmentListPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Both lists are created once and only cleared and refilled, so the references handed to the
     * child fragments stay the same objects.
     */
    private ArrayList<RecordListAdapter.RecordItem> increaseRecords = new ArrayList<>();
    private ArrayList<RecordListAdapter.RecordItem> decreaseRecords = new ArrayList<>();

    /**
     * Both lists are emptied before filling. A null result, such as Gson parsing a missing or
     * "null" cache entry, therefore leaves both tabs empty rather than showing stale rows.
     */
    private void applyHistory(ChangeRecords data) {
        increaseRecords.clear();
        decreaseRecords.clear();
        if (data != null && data.hasData()) {
            fillIncreaseRecords(data.getAdd());
            fillDecreaseRecords(data.getSub());
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens sections into one row per item, putting the section title only on the first row of
     * each run of equal titles. For example, sections "A"[x,y], "A"[z], "B"[w] give rows x(A), y,
     * z, w(B).
     */
    private void fillDecreaseRecords(List<CategorySection> subRecords) {
        // Starts empty, so the first section gets its title unless that title is itself empty.
        String d_time = "";
        for (CategorySection section : subRecords) {
            List<CategorySection.CategoryItem> items = section.getItems();
            for (CategorySection.CategoryItem item:items) {
                RecordListAdapter.RecordItem recordItem = new RecordListAdapter.RecordItem();
                if (!d_time.equals(section.getSectionTitle())) {
                    d_time = section.getSectionTitle();
                    recordItem.setTitle(d_time);
                }
                recordItem.setContent(item.getTitle());
                // The item's start time goes in the detail slot and its end time in the footer.
                recordItem.setDetail(item.getStartTime());
                recordItem.setFooter(item.getEndTime());
                decreaseRecords.add(recordItem);
            }
        }
    }

    /**
     * Same flattening as fillDecreaseRecords, fed from the added section list into
     * increaseRecords.
     */
    private void fillIncreaseRecords(List<CategorySection> addRecords) {
        String d_time = "";
        for (CategorySection section : addRecords) {
            List<CategorySection.CategoryItem> items = section.getItems();
            for (CategorySection.CategoryItem item:items) {
                RecordListAdapter.RecordItem recordItem = new RecordListAdapter.RecordItem();
                if (!d_time.equals(section.getSectionTitle())) {
                    d_time = section.getSectionTitle();
                    recordItem.setTitle(d_time);
                }
                recordItem.setContent(item.getTitle());
                recordItem.setDetail(item.getStartTime());
                recordItem.setFooter(item.getEndTime());
                increaseRecords.add(recordItem);
            }
        }
    }

    /**
     * Reloads the history when an event with code 500 arrives.
     */
    private DataObserver dataObserver = new DataObserver() {
        // Every object posted to the bus must be an EventMessage, or the cast below throws.
        @Override
        public void update(Observable o, Object eventMessage) {
            super.update(o, eventMessage);
            EventMessage message = (EventMessage) eventMessage;
            Log.i("PasscardRecordFragment", "mData---->>" + message.getCode());
            if (message.getCode() == 500) {
                loadHistory();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onResume, so no reload is attempted after the view and
        // pager adapter are gone.
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    /**
     * Entry point for the initial load, the children's pull-to-refresh and bus events; all paths
     * end in applyHistory.
     */
    public void loadHistory() {
        // When the check fails, the cached copy is shown and no request or loading indicator is
        // used.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            // Same cache key that a successful response writes, so offline users see the last
            // fetched history.
            String response = CacheStore.get(getContext(), "myPasscardHistory");
            Gson gson = new Gson();
            ChangeRecords userCart = gson.fromJson(response, new TypeToken<ChangeRecords>() {
            }.getType());

            applyHistory(userCart);
        } else {
            // The activity is captured here so the callbacks can still hide the loading indicator
            // after the fragment has detached, when getActivity would no longer return it.
            final MainActivity activity = (MainActivity) getActivity();
            activity.showLoading();

            // init runs before the shared retrofit instance is used to build the service.
            ApiClient.init();
            API_command apiService = ApiClient.retrofit.create(API_command.class);

            ApiClient.logRequest("PasscardRecordFragment", "MyPasscardHistoryAPI");
            Call<ChangeRecords> call = apiService.MyPasscardHistory(AppConfig.brandId, AppConfig.userId);

            call.enqueue(new Callback<ChangeRecords>() {
                // Handles buttons on the ErrorDialogs shown below: the clicked TextView carries
                // two tags that are passed to ItemClickHandler along with the dialog. Cancel does
                // nothing.
                private ActionCallback callback = new ActionCallback() {
                    @Override
                    public void onAction(Object objs, Object value) {
                        AlertDialogHelper dialog = (AlertDialogHelper) objs;
                        TextView btn = (TextView) value;
                        new ItemClickHandler(getContext(), dialog, btn.getTag(R.id.tag_first), btn.getTag(R.id.tag_second));
                    }

                    @Override
                    public void onCancel() {
                    }
                };

                @Override
                public void onResponse(Call<ChangeRecords> call, Response<ChangeRecords> response) {
                    // If the fragment was removed while the call was running, only the loading
                    // indicator is cleared, because getContext and applyHistory would have no live
                    // fragment to work with.
                    if (!PasscardRecordFragment.this.isAdded()) {
                        activity.hideLoading();
                        return;
                    }
                    String responseStr = "";
                    if (response.isSuccessful()) {

                        // In this branch a successful status with an error body is only logged;
                        // the lists and cache are left unchanged.
                        if (response.errorBody() != null) {
                            try {
                                responseStr = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ApiClient.logResponse("PasscardRecordFragment", "Response", "MyPasscardHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseStr);
                            Logger.log("PasscardRecordFragment", responseStr);
                        } else {
                            if (response.body() != null) {
                                try {
                                    // The body is re-serialized here only for logging.
                                    responseStr = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("PasscardRecordFragment", "Response", "MyPasscardHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseStr);
                            // Caches the body even when it is null: Gson writes "null", which
                            // later parses back to null and shows empty tabs.
                            CacheStore.put(getContext(), "myPasscardHistory", new Gson().toJson(response.body()));

                            applyHistory(response.body());
                        }
                    } else if (!response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            try {
                                responseStr = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("PasscardRecordFragment", "Response", "MyPasscardHistoryAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseStr);
                        // For 400, 401 and 403 the server's text is passed to the dialog; any
                        // other status gets the dialog with no message.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ErrorDialog(getContext(), callback, true, response.isSuccessful(), responseStr, 0);
                        } else {
                            new ErrorDialog(getContext(), callback, false, false, null, 0);
                        }

                        // After an error the last cached history is applied, so the tabs keep
                        // showing the previous data.
                        String response_str = CacheStore.get(getContext(), "myPasscardHistory");
                        Gson gson = new Gson();
                        ChangeRecords userCart = gson.fromJson(response_str, new TypeToken<ChangeRecords>() {
                        }.getType());

                        applyHistory(userCart);
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }

                @Override
                public void onFailure(Call<ChangeRecords> call, Throwable t) {
                    if (!PasscardRecordFragment.this.isAdded()) {
                        activity.hideLoading();
                        return;
                    }
                    // Log error here since request failed
                    ApiClient.logResponse("PasscardRecordFragment", "Response", "MyPasscardHistoryAPI", "", "", t.getMessage());
                    // A transport failure shows the same generic dialog as a non-4xx error status,
                    // then falls back to the cache.
                    new ErrorDialog(getContext(), callback, false, false, null, 0);
                    Logger.log("PasscardRecordFragment", "onFailure " + t.getMessage());
                    String response = CacheStore.get(getContext(), "myPasscardHistory");
                    Gson gson = new Gson();
                    ChangeRecords userCart = gson.fromJson(response, new TypeToken<ChangeRecords>() {
                    }.getType());
                    applyHistory(userCart);
                    ((MainActivity) getActivity()).hideLoading();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on each resume and is removed in onDestroyView.
        EventBus.getInstance().addObserver(dataObserver);
    }

    @Override
    public void onAttach(Context context) {
        // The host context must be a MainActivity; its no-network cancel button is set to make the
        // activity reload from the network.
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcard_record,
                container, false);
        ImageView imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // AppConfig.themeColor must be a colour string that Color.parseColor accepts, or this
        // throws IllegalArgumentException.
        ViewStyler.setTint(imgCancel, Color.parseColor(AppConfig.themeColor));
        // Uses the child fragment manager so the pages' getParentFragment returns this fragment,
        // which their casts rely on. Titles are looked up by position, so the string array needs
        // an entry for each page, in the same order as addFragment.
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                String[] all = getContext().getResources().getStringArray(R.array.fragment_passcard_record_tabs);
                return all[position];
            }
        };
        // Page order is fixed here: position 0 is increase and position 1 is decrease.
        pagerAdapter.addFragment(new PasscardIncreaseFragment());
        pagerAdapter.addFragment(new PasscardDecreaseFragment());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.layout_pager);
        // With only two pages, a limit of 2 keeps both list fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) view.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        // Unselected tabs use the resource colour; the selected tab uses the theme colour.
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.themeColor));
        tabLayout.setupWithViewPager(viewPager);
        // Tracking fires on the tab being left, not the one chosen. For example, moving from
        // increase to decrease logs the two Increase events, and tapping the current tab logs its
        // NoC event.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                trackTab(tab, true);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                trackTab(tab, false);
            }

            // Tabs are matched by their displayed text against the title strings, so a tab whose
            // text matches neither string is not tracked.
            private void trackTab(TabLayout.Tab tab, boolean noChange) {
                if (tab.getText().toString().equals(getString(R.string.fragment_passcard_record_increase_title))) {
                    if (!noChange) {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ActivityLog_Tab_Increase);
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ActivityLogIncrease);
                    } else {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ActivityLog_Tab_Increase_NoC);
                    }
                } else if (tab.getText().toString().equals(getString(R.string.fragment_passcard_record_decrease_title))){
                    if (!noChange) {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ActivityLog_Tab_Decrease);
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ActivityLogDecrease);
                    } else {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.ActivityLog_Tab_Decrease_NoC);
                    }
                }

            }
        });
        // Runs last, after pagerAdapter is assigned, because applyHistory notifies it.
        loadHistory();


        return view;
    }

    /**
     * Returns the live field, not a copy, so later reloads change what the caller holds.
     */
    public ArrayList<RecordListAdapter.RecordItem> getDecreaseRecords() {
        return decreaseRecords;
    }

    /**
     * Returns the live list that applyHistory refills.
     */
    public ArrayList<RecordListAdapter.RecordItem> getIncreaseRecords() {
        return increaseRecords;
    }
}
