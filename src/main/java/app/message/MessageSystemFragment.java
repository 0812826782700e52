/*
 * Shows system notification messages in a RecyclerView, loaded from a remote endpoint, with a
 * locally cached JSON copy used when the device is offline or the request fails. refreshMessages
 * replaces the whole list. It runs when the view is created, on pull-to-refresh, and when the
 * event bus posts code 500. loadMoreMessages appends a page keyed by the id of the last shown
 * message when the user scrolls to the end. Both feed updateNotifications, which changes in place
 * the notifications list the adapter was built with. The canLoadMore flag is cleared while a
 * load-more is pending and set again when it ends or a refresh starts.
 */
package app.message;

import app.booking.model.ReplyMessage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.adapter.SystemMessageAdapter;

import app.helper.CacheStore;
import app.helper.Logger;
import app.helper.NetworkUtils;

import keyboard.KeyboardHideFragment;

import api.ApiClient;

import event.DataObserver;
import event.EventBus;

import config.AppConfig;
import common.EventMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 系統訊息Fragment
 */
public class MessageSystemFragment extends KeyboardHideFragment {
    /**
     * Created in onCreateView, so it is null until the view exists; the scroll listener checks for
     * that.
     */
    private SystemMessageAdapter adapter;
    /**
     * The list handed to the adapter's constructor and then mutated in place; the scroll listener
     * indexes it by adapter position, so it must stay in step with the adapter's items.
     */
    private ArrayList<ReplyMessage> notifications;
    /**
     * Gate for paging: cleared when a load-more request starts, set again by every outcome except
     * an empty page, and reset by refreshMessages.
     */
    private boolean canLoadMore = true;

    private DataObserver messageObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);

            // The cast assumes every posted object is an EventMessage; anything else throws
            // ClassCastException. Codes other than 500 are only logged.
            EventMessage msg = (EventMessage) data;
            Log.i("MessagePersonalFragment", "mData---->>" + msg.getCode());
            if (msg.getCode() == 500) {
                //有新訊息視同收到下拉更新的事件
                refreshMessages();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the observer is registered once and does not trigger refreshes
        // while the fragment is paused.
        EventBus.getInstance().deleteObserver(messageObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(messageObserver);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        //上一次完整顯示的位置index
        int lastCompletelyVisibleItemPosition = -1;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            int lastVisibleItemPosition = 0;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (-1 == lastCompletelyVisibleItemPosition) {
                    lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                }
            }

            // Example: 10 items, first captured completely visible index 5. When scrolling stops
            // with last visible index 9, 5+1<10 and 9+1==10, so loading starts with the id of item
            // 9. If all 10 fit on screen at first (captured index 9), 9+1<10 fails and no page is
            // requested.
            if (adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if ((lastCompletelyVisibleItemPosition + 1 < adapter.getItemCount()) &&
                        (lastVisibleItemPosition + 1 == adapter.getItemCount()) && canLoadMore) {
                    // Cleared before the request so further idle events do not send duplicate
                    // requests for the same page.
                    canLoadMore = false;
                    loadMoreMessages(notifications.get(lastVisibleItemPosition).getId());
                }
            }
        }
    };

    /**
     * 刷新推播訊息
     */
    private void refreshMessages() {
        // Re-enables paging, including after an earlier empty page turned it off.
        canLoadMore = true;
        // Offline path: the cached JSON is parsed and replaces the list. If the cache yields no
        // list, updateNotifications gets null and the list is simply cleared.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            ArrayList<ReplyMessage> messages = new Gson().fromJson(CacheStore.get(getContext(),
                    "notificationSystem"), new TypeToken<ArrayList<ReplyMessage>>() {
            }.getType());
            updateNotifications(true, messages);
            return;
        }
        ((MainActivity) getActivity()).showLoading();

        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("MessagePersonalFragment", "NotificationPersonalAPI");
        Call<ArrayList<ReplyMessage>> call = apiService.PullToRefreshRepaas(AppConfig.brandId);
        call.enqueue(new Callback<ArrayList<ReplyMessage>>() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Call<ArrayList<ReplyMessage>> call, @androidx.annotation.NonNull Throwable t) {
                // The callback can arrive after the fragment has been detached; without an
                // activity there is nothing to update.
                if (getActivity() == null) return;
                ApiClient.logResponse("MessagePersonalFragment", "Response", "NotificationPersonalAPI", "", "", t.getMessage());
                Logger.log("MessagePersonalFragment", "onFailure " + t.getMessage());
                ArrayList<ReplyMessage> messages = new Gson().fromJson(CacheStore.get(getContext(),
                        "notificationSystem"), new TypeToken<ArrayList<ReplyMessage>>() {
                }.getType());
                updateNotifications(true, messages);
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onResponse(@androidx.annotation.NonNull Call<ArrayList<ReplyMessage>> call, @androidx.annotation.NonNull Response<ArrayList<ReplyMessage>> response) {
                if (getActivity() == null) return;
                // With Retrofit, errorBody() is null for successful responses, so the else branch
                // is the usual path.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String bodyLog = "";
                        try {
                            bodyLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("MessagePersonalFragment", "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), bodyLog);
                        Logger.log("MessagePersonalFragment", bodyLog);
                    } else {
                        if (response.errorBody() == null) {
                            String bodyLog = "";
                            if (response.body() != null) {
                                try {
                                    bodyLog = new Gson().toJson(response.body());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("MessagePersonalFragment", "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), bodyLog);
                            // The fresh response is cached before display, so later offline or
                            // failed refreshes fall back to it.
                            CacheStore.put(getContext(), "notificationSystem", new Gson().toJson(response.body()));
                            updateNotifications(true, response.body());
                        }
                    }
                } else {
                    // A non-2xx response falls back to the cached list, just as offline and
                    // onFailure do.
                    if (!response.isSuccessful()) {
                        String bodyLog = "";
                        if (response.errorBody() != null) {
                            try {
                                bodyLog = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("MessagePersonalFragment", "Response", "NotificationPersonalAPI", response.raw().request().url().toString(), String.valueOf(response.code()), bodyLog);

                        ArrayList<ReplyMessage> messages = new Gson().fromJson(CacheStore.get(getContext(),
                                "notificationSystem"), new TypeToken<ArrayList<ReplyMessage>>() {
                        }.getType());
                        updateNotifications(true, messages);
                    }
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * 加載更多
     *
     * @param accountID 列表最後一筆訊息的ID
     */
    private void loadMoreMessages(final int accountID) {
        // The check's second argument differs from refreshMessages' check. The flag is restored so
        // a later scroll can retry.
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            canLoadMore = true;
            return;
        }

        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("MessagePersonalFragment", "NotificationRepaasAPI");
        Call<ArrayList<ReplyMessage>> call = apiService.LoadMoreRepaas(AppConfig.brandId, accountID);
        call.enqueue(new Callback<ArrayList<ReplyMessage>>() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Call<ArrayList<ReplyMessage>> call, @androidx.annotation.NonNull Throwable t) {
                // Unlike onResponse, this path does not check for a detached activity; it only
                // logs and re-opens paging.
                ApiClient.logResponse("MessagePersonalFragment", "Response", "NotificationRepaasAPI", "", "", t.getMessage());
                Logger.log("MessagePersonalFragment", "onFailure " + t.getMessage());
                canLoadMore = true;
            }

            @Override
            public void onResponse(@androidx.annotation.NonNull Call<ArrayList<ReplyMessage>> call, @androidx.annotation.NonNull Response<ArrayList<ReplyMessage>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String bodyLog = "";
                        try {
                            bodyLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("MessagePersonalFragment", "Response", "NotificationRepaasAPI", response.raw().request().url().toString(), String.valueOf(response.code()), bodyLog);
                        Logger.log("MessagePersonalFragment", bodyLog);
                        canLoadMore = true;
                    } else {
                        if (response.errorBody() == null) {
                            String bodyLog = "";
                            if (response.body() != null) {
                                try {
                                    bodyLog = new Gson().toJson(response.body());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("MessagePersonalFragment", "Response", "NotificationRepaasAPI", response.raw().request().url().toString(), String.valueOf(response.code()), bodyLog);
                            // Stored under a separate key that none of this class's refresh paths
                            // read back.
                            CacheStore.put(getContext(), "notificationSystemMore", new Gson().toJson(response.body()));
                            // clean is false, so the page is appended after the existing items.
                            updateNotifications(false, response.body());
                            // A null or empty page means the end of the list. The toast is shown
                            // and paging stays off until the next refresh.
                            if (response.body() != null && response.body().size() != 0) {
                                canLoadMore = true;
                            } else {
                                Toast.makeText(getContext(), getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                                canLoadMore = false;
                            }
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String bodyLog = "";
                        if (response.errorBody() != null) {
                            try {
                                bodyLog = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("MessagePersonalFragment", "Response", "NotificationRepaasAPI", response.raw().request().url().toString(), String.valueOf(response.code()), bodyLog);
                        // An error status keeps paging open, so the same page can be requested
                        // again on the next scroll.
                        canLoadMore = true;
                    }
                }
            }
        });
    }

    /**
     * 更新列表
     *
     * @param clean        是否清除列表
     * @param notification 通知
     */
    private void updateNotifications(boolean clean, ArrayList<ReplyMessage> notification) {
        // Clearing in place keeps the adapter bound to the same list object.
        if (clean)
            notifications.clear();

        // The batch is added as a whole unless every item is already present, as judged by
        // ReplyMessage's equals. A batch that overlaps only partly is added in full.
        if (notification != null && !notifications.containsAll(notification))
            notifications.addAll(notification);

        // Passes back the same list instance the adapter was constructed with.
        adapter.setMessages(notifications);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_system, container, false);
        SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            /**
             * 刷新
             */
            @Override
            public void onRefresh() {
                // The swipe indicator is stopped at once; when online, progress is shown through
                // the activity's showLoading instead.
                mSwipeRefreshLayout.setRefreshing(false);
                refreshMessages();
            }
        });

        // Must exist before the adapter, the scroll listener and the first refresh, since all of
        // them read or fill it.
        notifications = new ArrayList<>();
        adapter = new SystemMessageAdapter(notifications);
        RecyclerView recyclerView = view.findViewById(R.id.system_notification_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(mOnScrollListener);
        // Initial load when the view is created, online or from cache.
        refreshMessages();

        return view;
    }
}
