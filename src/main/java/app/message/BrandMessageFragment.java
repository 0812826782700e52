/*
 * Shows a paged list of ChatMessage items in a RecyclerView, fetched with Retrofit for
 * AppConfig.brandId and mirrored in CacheStore under "notificationBrand". onCreateView builds the
 * list and adapter, then calls loadBrands, which replaces the list with the server's first page,
 * or with the cached copy when there is no network or the call fails. Swipe-to-refresh and an
 * EventBus event with code 500 also call loadBrands; the event is only heard between onResume and
 * onPause. When scrolling stops on the last row, scrollListener passes that row's id to
 * loadMoreBrands, which appends the next page through showBrands. The canLoadMore flag gates these
 * page requests.
 */
package app.message;

import app.booking.model.ChatMessage;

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

import app.adapter.BrandMessageAdapter;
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
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests run asynchronously, and their callbacks change brandList and canLoadMore after the
 * request has been sent.
 */
public class BrandMessageFragment extends KeyboardHideFragment {

    /**
     * Created in onCreateView around brandList, so it only exists once a view has been made.
     */
    private BrandMessageAdapter brandAdapter;
    /**
     * The same list instance is handed to the adapter and later to setMessages, so list indices
     * match adapter positions.
     */
    private ArrayList<ChatMessage> brandList;
    /**
     * Cleared by scrollListener before a page request and set again when that request ends, unless
     * the page was empty; loadBrands always sets it to true.
     */
    private boolean canLoadMore = true;
    /**
     * Registered in onResume and removed in onPause, so an event posted while the fragment is
     * paused does not trigger a reload.
     */
    private DataObserver dataObserver = new DataObserver() {

        @Override public void update(Observable o, Object arg) {
            super.update(o, arg);
            // The bus argument must be an EventMessage, or this cast throws ClassCastException.
            EventMessage eventMessage = (EventMessage) arg;
            Log.i("MessageBrandFragment", "mData---->>" + eventMessage.getCode());
            //  코드 500 이면 목록을 다시 읽어들인다.
            switch (eventMessage.getCode()) {
                case 500:
                    loadBrands();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The host must be a MainActivity. Each attach replaces the click listener on the activity's
     * noNetworkCancelButton, so the fragment attached last sets the handler.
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
        // Pairs with the addObserver in onResume so the bus does not keep calling a paused
        // fragment.
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(dataObserver);
    }

    /**
     * A new list and adapter are made each time the view is inflated, and the first page is
     * requested right away.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_brand, container, false);
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // The swipe spinner is stopped at once, so only MainActivity's loading indicator
                // shows progress while the request runs.
                refreshLayout.setRefreshing(false);
                loadBrands();
            }
        });

        brandList = new ArrayList<>();
        brandAdapter = new BrandMessageAdapter(brandList);

        final RecyclerView notificationAliveList = view.findViewById(R.id.brand_notification_list);
        notificationAliveList.setAdapter(brandAdapter);
        // scrollListener is a field, so it and its saved position outlive this view and are reused
        // when the view is created again.
        notificationAliveList.addOnScrollListener(scrollListener);

        loadBrands();
        return view;
    }

    //  서버에서 브랜드정보를 읽어들인다.
    private void loadBrands() {
        // Resetting the flag lets a refresh turn paging back on after an earlier empty page ended
        // it.
        canLoadMore = true;
        // When offline, the cached JSON is parsed and shown in place of the list. showBrands skips
        // a null result, so if nothing parses the list is just cleared. No loading indicator is
        // shown on this path.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            ArrayList<ChatMessage> cacheData = new Gson().fromJson(CacheStore.get(getContext(), "notificationBrand"), new TypeToken<ArrayList<ChatMessage>>() {}.getType());
            showBrands(true, cacheData);
            return;
        } else {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.init();
        // A new service proxy is created on every load, after ApiClient.init.
        API_command api = ApiClient.retrofit.create(API_command.class);
        final String TAG = "MessageBrandFragment";
        String api_String = "NotificationBrandAPI";
        ApiClient.logRequest(TAG, api_String);
        // The first page only needs the brand id; later pages also pass the id of the last item.
        Call<ArrayList<ChatMessage>> call = api.PullToRefreshBrand(AppConfig.brandId);
        call.enqueue(new Callback<ArrayList<ChatMessage>>() {
            @Override public void onResponse(final Call<ArrayList<ChatMessage>> call, Response<ArrayList<ChatMessage>> response) {
                // If the fragment has been detached, the response is dropped before any view,
                // cache or loading-indicator work.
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
                        // The body is serialized here only for the log line, so a serialization
                        // error is printed and the response is still handled.
                        if (response.body() != null) {
                            try {
                                responseBody = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse(TAG, "Response", api_String, response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                        // The whole first page is cached so the offline and failure paths can show
                        // it. A null body is stored as Gson's "null", which later parses back to
                        // null.
                        CacheStore.put(getContext(), "notificationBrand", new Gson().toJson(response.body()));
                        // Passing true replaces the list rather than appending, so a refresh never
                        // stacks duplicate first pages.
                        showBrands(true, response.body());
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
                    ArrayList<ChatMessage> cacheData = new Gson().fromJson(CacheStore.get(getContext(), "notificationBrand"), new TypeToken<ArrayList<ChatMessage>>() {}.getType());
                    showBrands(true, cacheData);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            // Transport failures such as timeouts also fall back to the cache, and the indicator
            // that showLoading raised is then hidden.
            @Override public void onFailure(final Call<ArrayList<ChatMessage>> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse(TAG, "Response", api_String, "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                ArrayList<ChatMessage> cacheData = new Gson().fromJson(CacheStore.get(getContext(), "notificationBrand"), new TypeToken<ArrayList<ChatMessage>>() {}.getType());
                showBrands(true, cacheData);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    //  더 많은 브랜드정보를 읽어들인다.
    private void loadMoreBrands(int lastId) {
        // Offline paging has no cache fallback; the flag is restored so that a later scroll stop
        // can try again.
        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            canLoadMore = true;
            return;
        }

        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        final String TAG = "MessageBrandFragment";
        final String api_String = "NotificationBrandAPI";
        ApiClient.logRequest(TAG, api_String);
        // The server is asked for items after lastId, which is the id of the row currently at the
        // bottom.
        Call<ArrayList<ChatMessage>> call = api.LoadMoreBrand(AppConfig.brandId, lastId);
        call.enqueue(new Callback<ArrayList<ChatMessage>>() {
            @Override public void onResponse(Call<ArrayList<ChatMessage>> call, Response<ArrayList<ChatMessage>> response) {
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
                        // Pages go under their own key, so the "notificationBrand" entry that
                        // loadBrands reads stays the first page.
                        CacheStore.put(getContext(), "notificationBrandMore", new Gson().toJson(response.body()));
                        // Passing false appends to the existing list.
                        showBrands(false, response.body());
                        // A null or empty page is treated as the end. For example, if a request
                        // after the twentieth item returns [], a toast is shown and canLoadMore
                        // stays false until loadBrands resets it.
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
                    // An HTTP error is not treated as the end, so paging stays enabled for a later
                    // retry.
                    canLoadMore = true;
                }
            }

            @Override public void onFailure(Call<ArrayList<ChatMessage>> call, Throwable t) {
                ApiClient.logResponse(TAG, "Response", api_String, "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                // A failed page request only re-enables paging and leaves the list unchanged.
                canLoadMore = true;
            }
        });
    }

    /**
     * The list is cleared when bClean is true, and data is appended unless every element already
     * passes containsAll under ChatMessage.equals. With list [A,B], data [A,B] adds nothing; data
     * [B,C] is added whole, giving [A,B,B,C]. An empty data adds nothing either, because
     * containsAll of an empty list is true.
     */
    private void showBrands(boolean bClean, final ArrayList<ChatMessage> data) {
        if (bClean) {
            brandList.clear();
        }

        if (data != null && !brandList.containsAll(data)) {
            brandList.addAll(data);
        }

        // The adapter is given the same list instance after each change.
        brandAdapter.setMessages(brandList);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Starts at -1 and is filled on the first scroll-state change only; it then keeps that
        // value for the rest of the listener's life, across refreshes.
        int lastCompletelyVisiblePosition = -1;

        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Stays 0 if the layout manager is not a LinearLayoutManager, so the paging test can
            // then only pass for a one-item list.
            int lastVisiblePosition = 0;
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (lastCompletelyVisiblePosition == -1) {
                    lastCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                }
            }

            if (brandAdapter == null) {
                return;
            }

            // Pages only when scrolling has stopped, the last visible row is the final item, and
            // the first recorded fully visible row was not the last item. For example, with 20
            // items, a recorded value of 7 and a last visible row of 19, 8 < 20 and 20 == 20, so a
            // page is requested. If all 5 items fit when the value was recorded (value 4), 5 < 5
            // fails and paging never starts.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastCompletelyVisiblePosition + 1 < brandAdapter.getItemCount()
                    && lastVisiblePosition + 1 == brandAdapter.getItemCount() && canLoadMore) {
                // Cleared before the request so further scroll stops do not send the same page
                // again.
                canLoadMore = false;
                // lastVisiblePosition equals the adapter count minus one, and since the adapter
                // wraps brandList this is its final element.
                final ChatMessage lastItem = brandList.get(lastVisiblePosition);
                loadMoreBrands(lastItem.getId());
            }
        }

    };

}
