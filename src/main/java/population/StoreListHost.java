/*
 * Shows each store's current crowd count and lets the user mark one store to follow. saveStores
 * flattens the CheckCurrentPopulation reply into parallel string lists in the preferences.
 * showStores rebuilds the list only from those preferences, never from the reply, so cached data
 * shows at once and the same path serves broadcasts from the home tab. The static storeListEnabled
 * flag and the refresh receiver both follow onResume and onPause. onFlagClick toggles the followed
 * id in store_focusID, rewrites listFocus and broadcasts to the home tab.
 */
package population;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import api.ApiClient;
import app.adapter.StorePopulationAdapter;
import app.course.CourseHomeFragment;
import app.helper.Logger;
import app.helper.PrefsUtils;
import capacity.CurrentPopulationItem;
import config.AppConfig;
import keyboard.KeyboardHideFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Crowd level per store (CheckCurrentPopulation), with a flag to follow one store on the home tab.
 * The lists are kept in the preferences the home tab also writes and reads (listStoreId, listTotal, ..., listFocus).
 */
public class StoreListHost extends KeyboardHideFragment {
    private static final String TAG = "StoreListHost";
    /**
     * Static, so it reflects whichever instance resumed or paused last; it is true between
     * onResume and onPause.
     */
    private static boolean storeListEnabled;

    private ListView populationList;
    private TextView updatedText;
    private TextView emptyText;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Redraws from the preferences only, without a server request.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showStores();
        }
    };

    /**
     * Whether the list is on screen (the home tab then tells it when it has refreshed the counts).
     */
    public static boolean isStoreListEnabled() {
        return storeListEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_population_list, container, false);
        populationList = view.findViewById(R.id.store_population_list);
        updatedText = view.findViewById(R.id.txt_store_population_updated);
        emptyText = view.findViewById(R.id.txt_store_population_empty);
        refreshLayout = view.findViewById(R.id.layout_store_population_refresh);
        // A pull starts a new request; the spinner is stopped in the failure callback and in the
        // response callback while the fragment is still added.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPopulation();
            }
        });
        // The cached lists are shown first, then refreshed from the server.
        showStores();
        loadPopulation();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        storeListEnabled = true;
        IntentFilter filter = new IntentFilter(CourseHomeFragment.ACTION_REFRESH_POPULATION_DATA);
        // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, which
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        storeListEnabled = false;
        // Paired with the registration in onResume, so each pause unregisters the receiver that
        // the matching resume registered.
        requireContext().unregisterReceiver(refreshReceiver);
    }

    private void loadPopulation() {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "CheckCurrentPopulation");
        apiCommand.CheckCurrentPopulation(AppConfig.brandId).enqueue(new Callback<ArrayList<CurrentPopulationItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CurrentPopulationItem>> call, Response<ArrayList<CurrentPopulationItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiClient.logResponse(TAG, "Response", "CheckCurrentPopulation", response.raw().request().url().toString(),
                            String.valueOf(response.code()), new Gson().toJson(response.body()));
                    // After detachment nothing is saved, because saveStores needs
                    // requireContext(). The method also returns before the spinner reset below.
                    if (!isAdded()) return;
                    saveStores(response.body());
                    showStores();
                } else {
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(TAG, "Response", "CheckCurrentPopulation", response.raw().request().url().toString(),
                            String.valueOf(response.code()), error);
                }
                // Runs for both successful and error replies.
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ArrayList<CurrentPopulationItem>> call, Throwable t) {
                ApiClient.logResponse(TAG, "Response", "CheckCurrentPopulation", "", "", t.getMessage());
                Logger.error(TAG, "onFailure " + t.getMessage());
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
            }
        });
    }

    private void saveStores(List<CurrentPopulationItem> stores) {
        Context context = requireContext();
        // The followed id is read so listFocus marks that store with "1" in the new list. If the
        // followed store is missing from the reply, every entry is "0".
        String focusId = PrefsUtils.getPreference(context, "store_focusID", "string");
        // All eight lists get one entry per store in the same order, so index i in each list
        // describes the same store. StorePopulationAdapter and onFlagClick rely on this alignment.
        ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>(), enabled = new ArrayList<>(), limits = new ArrayList<>(),
                totals = new ArrayList<>(), orange = new ArrayList<>(), red = new ArrayList<>(), focus = new ArrayList<>();
        for (CurrentPopulationItem store : stores) {
            ids.add(store.getStoreId());
            names.add(store.getStoreName());
            // getFocus() is saved under listCapacityLimitEnabled. This is separate from listFocus,
            // which holds the store the user follows.
            enabled.add(String.valueOf(store.getFocus()));
            limits.add(String.valueOf(store.getCapacityLimit()));
            totals.add(String.valueOf(store.getTotal()));
            orange.add(String.valueOf(store.getOrangeThreshold()));
            red.add(String.valueOf(store.getRedThreshold()));
            // A null store id never matches, so that store is marked "0".
            focus.add(store.getStoreId() != null && store.getStoreId().equals(focusId) ? "1" : "0");
        }
        PrefsUtils.putStringList(context, "listStoreId", ids);
        PrefsUtils.putStringList(context, "listStoreName", names);
        PrefsUtils.putStringList(context, "listCapacityLimitEnabled", enabled);
        PrefsUtils.putStringList(context, "listCapacityLimit", limits);
        PrefsUtils.putStringList(context, "listTotal", totals);
        PrefsUtils.putStringList(context, "listOrangeThreshold", orange);
        PrefsUtils.putStringList(context, "listRedThreshold", red);
        PrefsUtils.putStringList(context, "listFocus", focus);
        // The time of saving is stored as year/month/day hour:minute, formatted with Locale.US so
        // the digits do not vary with the device language.
        PrefsUtils.putPreference(context, "latestUpdateTime", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date()), "string");
    }

    private void showStores() {
        // The broadcast or a network callback can arrive before the view is built or after the
        // context is gone; in those cases nothing happens.
        if (populationList == null || getContext() == null) return;
        Context context = getContext();
        String[] ids = PrefsUtils.getStringList(context, "listStoreId").toArray(new String[0]);
        populationList.setAdapter(new StorePopulationAdapter(this, ids,
                PrefsUtils.getStringList(context, "listStoreName").toArray(new String[0]),
                PrefsUtils.getStringList(context, "listCapacityLimit").toArray(new String[0]),
                PrefsUtils.getStringList(context, "listTotal").toArray(new String[0]),
                PrefsUtils.getStringList(context, "listOrangeThreshold").toArray(new String[0]),
                PrefsUtils.getStringList(context, "listRedThreshold").toArray(new String[0]),
                PrefsUtils.getStringList(context, "listFocus").toArray(new String[0])));
        // The empty text shows whenever no ids are cached, including before the first successful
        // load.
        emptyText.setVisibility(ids.length == 0 ? View.VISIBLE : View.GONE);
        String updated = PrefsUtils.getPreference(context, "latestUpdateTime", "string");
        // With no saved time, the label stays blank instead of showing the template with a null
        // value.
        updatedText.setText(updated == null ? "" : getString(R.string.store_population_updated, updated));
    }

    /**
     * Follows the store at position (or stops following it) and tells the home tab.
     */
    public void onFlagClick(int position) {
        Context context = requireContext();
        ArrayList<String> ids = PrefsUtils.getStringList(context, "listStoreId");
        // position indexes listStoreId, which matches the adapter that showStores builds from the
        // same list.
        String storeId = ids.get(position);
        // Tapping the followed store unfollows it: the preference is removed and storeId becomes
        // null, so no entry matches below. For example, with ids [A,B] and A followed, tapping 0
        // gives [0,0] and tapping 1 gives [0,1].
        if (storeId.equals(PrefsUtils.getPreference(context, "store_focusID", "string"))) {
            PrefsUtils.removePreference(context, "store_focusID");
            storeId = null;
        } else {
            PrefsUtils.putPreference(context, "store_focusID", storeId, "string");
        }
        ArrayList<String> focus = new ArrayList<>();
        for (String id : ids) {
            focus.add(id.equals(storeId) ? "1" : "0");
        }
        PrefsUtils.putStringList(context, "listFocus", focus);
        // Tells the home tab to redraw its followed store; setPackage limits the broadcast to this
        // app.
        context.sendBroadcast(new Intent(CourseHomeFragment.ACTION_REFRESH_MAIN_PAGE_POPULATION).setPackage(context.getPackageName()));
        showStores();
    }
}
