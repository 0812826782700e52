/*
 * Lists the brand's stores from the server, or from JSON cached under "infoStoreList" when the
 * device is offline or the request fails. loadStoreList runs on view creation without the
 * activity's loading overlay, and with the overlay on pull-to-refresh or a bus message with code
 * 500. showStores turns the response into adapter items. It also saves the joined store IDs and
 * phone numbers to preferences and may fill AppConfig.servicePhone. Tapping a store opens that
 * store's info by ID through MainActivity.
 */
package app.fragments.store;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import event.DataObserver;
import event.EventBus;
import app.helper.CacheStore;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.PrefsUtils;
import storelist.StoreItem;
import storelist.StoreListAdapter;
import keyboard.KeyboardHideFragment;
import config.AppConfig;
import common.EventMessage;
import api.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutStoreListFragment extends KeyboardHideFragment {
    private StoreListAdapter storeAdapter;
    /**
     * Only a message with code 500 triggers a reload, and that reload shows the overlay; the cast
     * assumes an EventMessage.
     */
    private DataObserver storeObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object data) {
            super.update(o, data);
            EventMessage mData = (EventMessage) data;
            Log.i("FragmentAboutStoreList", "mData---->>" + mData.getCode());
            if (mData.getCode() == 500) {
                loadStoreList(true);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(storeObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(storeObserver);
    }

    @Override
    public void onAttach(Context context) {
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
        View view = inflater.inflate(R.layout.fragment_about_store_list, container, false);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.StoreInfo_Reload);
                // The swipe spinner is stopped immediately because loadStoreList(true) shows the
                // activity overlay instead.
                refreshLayout.setRefreshing(false);
                loadStoreList(true);
            }
        });

        // The click handler records the tap, then opens store info using the ID of the response
        // wrapped in the tapped item.
        storeAdapter = new StoreListAdapter(new ArrayList<StoreItem>()) {
            @Override
            public void onItemClick(StoreItem item) {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.StoreInfo_StoreInfoCard);
                ((MainActivity) getActivity()).openStoreInfo(item.getStore().getStoreId());
            }
        };

        RecyclerView storeListView = view.findViewById(R.id.about_store_list);
        storeListView.setAdapter(storeAdapter);

        // The first load skips the overlay, but the callbacks still call hideLoading whether or
        // not it was shown.
        loadStoreList(false);
        return view;
    }

    private void loadStoreList(boolean showLoading) {
        // Offline: the cached JSON is shown; null or empty cache text makes Gson return null, and
        // showStores then clears the list.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            ArrayList<InfoStoreResponse> storeList = new Gson().fromJson(CacheStore.get(getContext(), "infoStoreList"), new TypeToken<ArrayList<InfoStoreResponse>>() {
            }.getType());
            showStores(storeList);
            return;
        }

        if (showLoading) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.init();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentAboutStoreList", "InfoStoreAPI");
        // Only the brand ID is sent, so the list is the same for every user of the brand.
        Call<ArrayList<InfoStoreResponse>> call = api_command.StoreListInformation(AppConfig.brandId);
        call.enqueue(new Callback<ArrayList<InfoStoreResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<InfoStoreResponse>> call, Response<ArrayList<InfoStoreResponse>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    String message = "";
                    // A successful response with an error body is only logged; the adapter and
                    // cache are left unchanged.
                    if (response.errorBody() != null) {
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentAboutStoreList", "Response", "InfoStoreAPI", response.raw().request().url().toString(), String.valueOf(response.code()), message);
                        Logger.log("FragmentAboutStoreList", message);
                    } else {
                        if (response.body() != null) {
                            try {
                                message = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentAboutStoreList", "Response", "InfoStoreAPI", response.raw().request().url().toString(), String.valueOf(response.code()), message);
                        // The cache is written before display so later offline or failed loads
                        // show this list. A null body is cached as "null" and reads back as null.
                        CacheStore.put(getContext(), "infoStoreList", new Gson().toJson(response.body()));
                        ArrayList<InfoStoreResponse> storeList = response.body();
                        showStores(storeList);
                    }
                } else if (!response.isSuccessful()) {
                    String message = "";
                    if (response.errorBody() != null) {
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A non-2xx status is logged and the cached list is shown; no dialog is raised
                    // here.
                    ApiClient.logResponse("FragmentAboutStoreList", "Response", "InfoStoreAPI", response.raw().request().url().toString(), String.valueOf(response.code()), message);
                    ArrayList<InfoStoreResponse> storeList = new Gson().fromJson(CacheStore.get(getContext(), "infoStoreList"), new TypeToken<ArrayList<InfoStoreResponse>>() {
                    }.getType());
                    showStores(storeList);
                }

                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<ArrayList<InfoStoreResponse>> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("FragmentAboutStoreList", "Response", "InfoStoreAPI", "", "", t.getMessage());
                Logger.log("FragmentAboutStoreList", "onFailure " + t.getMessage());
                ArrayList<InfoStoreResponse> storeList = new Gson().fromJson(CacheStore.get(getContext(), "infoStoreList"), new TypeToken<ArrayList<InfoStoreResponse>>() {
                }.getType());
                showStores(storeList);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    private void showStores(ArrayList<InfoStoreResponse> storeList) {
        List<StoreItem> items = new ArrayList<StoreItem>();
        if (storeList != null) {
            // Joins the store IDs and phone texts with "_" in list order, leaving the separator
            // off after the last entry. IDs A1, B2 with phones 111, 222 give "A1_B2" and
            // "111_222". An empty list stores "" for both; a null list leaves the preferences
            // untouched.
            String pStoreID = "";
            String phoneNumber = "";
            for (int i = 0; i < storeList.size(); i++) {
                pStoreID += storeList.get(i).getStoreId();
                phoneNumber += storeList.get(i).getPhone().getText();
                if (i != storeList.size() - 1) {
                    pStoreID += "_";
                    phoneNumber += "_";
                }
            }
            PrefsUtils.putPreference(getContext(), "pStoreID", pStoreID, "string");
            PrefsUtils.putPreference(getContext(), "pStorePhone", phoneNumber, "string");

            for (InfoStoreResponse response : storeList) {
                // servicePhone is filled only while it is still empty, so the first store with a
                // non-empty phone wins and later loads do not overwrite it.
                if (TextUtils.isEmpty(AppConfig.servicePhone)) {
                    AppConfig.servicePhone = response.getPhone().getText();
                }
                items.add(new StoreItem(response));
            }
        }

        // Replaces all adapter items, so a null or empty result clears the visible list.
        storeAdapter.setItems(items);
    }
}
