/*
 * Shows a paged list of NoticeMessage items in a RecyclerView, requested for AppConfig.brandId and
 * the device's default language, and mirrored in CacheStore under "notificationPersonal".
 * loadPersonal replaces the list from the server, or from the cache when there is no network, the
 * status is not 2xx, or the call fails. It runs from onCreateView, swipe-to-refresh, and an
 * EventBus event with code 500 that arrives while the fragment is resumed. When the list stops on
 * its last row, scrollListener sends that row's id to loadMorePersonal, which appends through
 * showPersonal. canLoadMore is cleared before each page request and only stays cleared after an
 * empty page.
 */
package app.message;

import app.booking.model.NoticeMessage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.adapter.PersonalMessageAdapter;
import app.helper.CacheStore;
import app.helper.Logger;
import app.helper.NetworkUtils;
import api.ApiClient;
import keyboard.KeyboardHideFragment;
import config.AppConfig;
import common.EventMessage;
import event.DataObserver;
import event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network callbacks change personalList and canLoadMore later, on the callback thread that
 * Retrofit uses.
 */
public class PersonalMessageFragment extends KeyboardHideFragment {

    /**
     * Built in onCreateView, so the scroll listener checks it for null before paging.
     */
    private PersonalMessageAdapter personalAdapter;
    /**
     * Shared by reference with the adapter, which lets scrollListener index it with adapter
     * positions.
     */
    private ArrayList<NoticeMessage> personalList;
    /**
     * True means a scroll stop at the end may request another page. An empty page sets it false,
     * and loadPersonal sets it back to true.
     */
    private boolean canLoadMore = true;
    /**
     * Active only between onResume and onPause, so a reload event sent during a pause is not seen
     * here.
     */
    private DataObserver dataObserver = new DataObserver() {

        @Override public void update(Observable o, Object arg) {
            super.update(o, arg);
            // Anything posted to the bus must be an EventMessage, or this cast throws
            // ClassCastException.
            EventMessage eventMessage = (EventMessage) arg;
            Log.i("MessagePersonalFragment", "mData---->>" + eventMessage.getCode());
            //  코드 500 이면 목록을 다시 읽어들인다.
            switch (eventMessage.getCode()) {
                case 500:
                    loadPersonal();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Assumes the host is MainActivity. The no-network cancel button is rebound on each attach,
     * replacing whatever listener an earlier fragment set.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    @Override public void onPause() {
        super.onPause();
        // Removing the observer here balances the addObserver in onResume, so each resume adds it
        // only once.
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(dataObserver);
    }

    /**
     * Each inflation gets a fresh list and adapter, then the first page load starts.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_personal, container, false);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Stopping the spinner right away leaves progress to MainActivity's loading
                // indicator.
                refreshLayout.setRefreshing(false);
                loadPersonal();
            }
        });

        personalList = new ArrayList<>();
        personalAdapter = new PersonalMessageAdapter(personalList);

        final RecyclerView notificationAliveList = view.findViewById(R.id.personal_notification_list);
        notificationAliveList.setAdapter(personalAdapter);
        // The listener field and its recorded position are kept across view recreations.
        notificationAliveList.addOnScrollListener(scrollListener);

        // The initial load runs after the adapter is attached, so showPersonal has an adapter to
        // update.
        loadPersonal();

        return view;
    }

    //  서버에서 개인정보를 읽어들인다.
    private void loadPersonal() {
        // A refresh re-enables paging even after an empty page disabled it.
        canLoadMore = true;
        // Offline, the cached first page is parsed and shown, and the loading indicator is not
        // raised. A null parse result leaves the list empty after the clear.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            ArrayList<NoticeMessage> cacheData = new Gson().fromJson(CacheStore.get(getContext(), "notificationPersonal"), new TypeToken<ArrayList<NoticeMessage>>() {}.getType());
            showPersonal(true, cacheData);
            return;
        } else {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.init();
        // The service proxy is rebuilt on every load after ApiClient.init.
        API_command api = ApiClient.retrofit.create(API_command.class);

        final String TAG = "MessagePersonalFragment";
        String api_String = "NotificationPersonalAPI";
        ApiClient.logRequest(TAG, api_String);

        // The language code from the default Locale is sent with the request, so changing the
        // device language changes what is asked for on the next load.
        String language = Locale.getDefault().getLanguage();
        Call<ArrayList<NoticeMessage>> call = api.PullToRefreshPersonal(AppConfig.brandId, language);

        call.enqueue(new Callback<ArrayList<NoticeMessage>>() {

            @Override public void onResponse(final Call<ArrayList<NoticeMessage>> call, Response<ArrayList<NoticeMessage>> response) {
                // A detached fragment ignores the response entirely, including hideLoading.
                if (getActivity() == null) return;
                String responseBody = "";
                if (response.isSuccessful()) {
                    String errorString = "";
                    if (response.errorBody() != null) {
                        try {
                            errorString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(TAG, "Response", api_String, response.raw().request().url().toString(), String.valueOf(response.code()), errorString);
                        Logger.log(TAG, errorString);
                    } else if (response.errorBody() == null) {
                        // Serializing the body is for logging, and its failure is only printed.
                        if (response.body() != null) {
                            try {
                                responseBody = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse(TAG, "Response", api_String, response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                        // Caching the body here is what the offline, error and failure paths read
                        // back. A null body is written as "null" and parses back to null.
                        CacheStore.put(getContext(), "notificationPersonal", new Gson().toJson(response.body()));
                        // true clears the list first, so a refresh replaces the first page rather
                        // than adding a copy.
                        showPersonal(true, response.body());
                    }
                } else if (!response.isSuccessful()) {
                    String errorString = "";
                    if (response.errorBody() != null) {
                        try {
                            errorString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(TAG, "Response", api_String, response.raw().request().url().toString(), String.valueOf(response.code()), errorString);
                    ArrayList<NoticeMessage> cacheData = new Gson().fromJson(CacheStore.get(getContext(), "notificationPersonal"), new TypeToken<ArrayList<NoticeMessage>>() {}.getType());
                    showPersonal(true, cacheData);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            // On a transport failure, the cached page is shown and the loading indicator is
            // hidden.
            @Override public void onFailure(final Call<ArrayList<NoticeMessage>> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse(TAG, "Response", api_String, "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                ArrayList<NoticeMessage> cacheData = new Gson().fromJson(CacheStore.get(getContext(), "notificationPersonal"), new TypeToken<ArrayList<NoticeMessage>>() {}.getType());
                showPersonal(true, cacheData);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    //  더 많은 개인의 정보를 읽어들인다.
    private void loadMorePersonal(int lastId) {
        // Without a network the page is not requested and the flag is restored, so paging can
        // resume on a later scroll stop.
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            canLoadMore = true;
            return;
        }

        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);

        final String TAG = "MessagePersonalFragment";
        final String api_String = "NotificationPersonalAPI";
        ApiClient.logRequest(TAG, api_String);

        String language = Locale.getDefault().getLanguage();
        // Sends the same brand id and language as the first page, plus the id to continue after.
        Call<ArrayList<NoticeMessage>> call = api.LoadMorePersonal(AppConfig.brandId, language, lastId);
        call.enqueue(new Callback<ArrayList<NoticeMessage>>() {

            @Override public void onResponse(Call<ArrayList<NoticeMessage>> call, Response<ArrayList<NoticeMessage>> response) {
                if (getActivity() == null) return;
                String responseBody = "";
                if (response.isSuccessful()) {
                    String errorString = "";
                    if (response.errorBody() != null) {
                        try {
                            errorString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(TAG, "Response", api_String, response.raw().request().url().toString(), String.valueOf(response.code()), errorString);
                        Logger.log(TAG, errorString);
                        canLoadMore = true;
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                responseBody = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse(TAG, "Response", api_String, response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                        // Stored under a separate key, so the first-page cache read by
                        // loadPersonal is not overwritten by later pages.
                        CacheStore.put(getContext(), "notificationPersonalMore", new Gson().toJson(response.body()));
                        // false appends this page after the items already shown.
                        showPersonal(false, response.body());
                        // A null or empty page ends paging. For example, a request after the last
                        // item returning [] shows the no-more toast and leaves canLoadMore false
                        // until the next loadPersonal.
                        if (response.body() != null && response.body().size() != 0) {
                            canLoadMore = true;
                        } else {
                            Toast.makeText(getContext(), getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                            canLoadMore = false;
                        }
                    }
                } else if (!response.isSuccessful()) {
                    String errorString = "";
                    if (response.errorBody() != null) {
                        try {
                            errorString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(TAG, "Response", api_String, response.raw().request().url().toString(), String.valueOf(response.code()), errorString);
                    // A failed status keeps paging enabled, so the same page can be requested
                    // again.
                    canLoadMore = true;
                }
            }

            @Override public void onFailure(Call<ArrayList<NoticeMessage>> call, Throwable t) {
                ApiClient.logResponse(TAG, "Response", api_String, "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                // The list is left as it was; only the flag is restored.
                canLoadMore = true;
            }
        });
    }

    /**
     * bClean empties the list first. data is appended unless personalList already contains all of
     * it, judged by NoticeMessage.equals. For example, [A] plus [A] stays [A], and [A] plus [A,B]
     * becomes [A,A,B]. Null or empty data adds nothing.
     */
    private void showPersonal(boolean bClean, final ArrayList<NoticeMessage> data) {
        if (bClean) {
            personalList.clear();
        }

        if (data != null && !personalList.containsAll(data)) {
            personalList.addAll(data);
        }
        // The same list instance goes back to the adapter after every change.
        personalAdapter.setMessages(personalList);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Taken from the layout manager only while still -1, so it holds the value seen at the
        // first scroll-state change.
        private int lastCompletelyVisiblePosition = -1;

        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Stays 0 for a layout manager other than LinearLayoutManager, so the end-of-list test
            // then only matches a single-item list.
            int lastVisiblePosition = 0;
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (lastCompletelyVisiblePosition == -1) {
                    lastCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                }
            }

            if (personalAdapter == null) {
                return;
            }

            // Requests a page when scrolling is idle, the last visible row is the final item, and
            // the recorded fully visible row was not the last. For example, with 15 items, a
            // recorded value of 5 and a last visible row of 14, 6 < 15 and 15 == 15, so the
            // request is sent.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastCompletelyVisiblePosition + 1 < personalAdapter.getItemCount()
                    && lastVisiblePosition + 1 == personalAdapter.getItemCount()
                    && canLoadMore) {
                // Clearing the flag first stops repeated idle events from asking for the same
                // page.
                canLoadMore = false;
                // The last visible position is the list's final index, so this is the oldest item
                // shown, and its id is the paging cursor.
                final NoticeMessage lastItem = personalList.get(lastVisiblePosition);
                loadMorePersonal(lastItem.getId());
            }
        }
    };

}
