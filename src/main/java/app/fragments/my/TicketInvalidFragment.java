/*
 * Shows the user's invalid tickets in dated sections. Data comes from the server, or from a JSON
 * copy cached under "invalidTicket" when the device is offline or the request fails.
 * loadInvalidTickets is the one loader: view creation, pull-to-refresh and an event-bus message
 * with code 500 all call it. Most of its outcomes end in showTickets, which flattens the nested
 * response into header and child rows for the adapter. A successful body is written to the cache
 * before display, so later offline loads show the last list the server returned.
 */
package app.fragments.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.MyWalletInvalidResponse;

import app.adapter.InvalidTicketAdapter;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import event.DataObserver;
import event.EventBus;
import api.ApiClient;
import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;
import dialog.AlertDialogHelper;
import keyboard.KeyboardHideFragment;
import config.AppConfig;
import common.EventMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketInvalidFragment extends KeyboardHideFragment {
    private RecyclerView ticketList;
    private InvalidTicketAdapter ticketAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Reloads only when the posted message has code 500; other codes are just logged. The cast
     * assumes everything posted on the bus is an EventMessage.
     */
    private DataObserver ticketObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object data) {
            super.update(o, data);
            EventMessage mData = (EventMessage) data;
            Log.i("TicketInvalidFragment", "mData---->>" + mData.getCode());
            if (mData.getCode() == 500) {
                loadInvalidTickets();
            }
        }
    };
    /**
     * Handed to every ErrorDialog built here. onAction expects the dialog as an AlertDialogHelper
     * and extras as a TextView whose two tags hold the values passed on to ItemClickHandler;
     * cancelling does nothing.
     */
    private ActionCallback errorCallback = new ActionCallback() {
        @Override
        public void onAction(Object dialog, Object extras) {
            new ItemClickHandler(getContext(), (AlertDialogHelper) dialog,
                    ((TextView) extras).getTag(R.id.tag_first),
                    ((TextView) extras).getTag(R.id.tag_second));
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addObserver in onResume, so bus messages can trigger a reload only while
        // this fragment is resumed.
        EventBus.getInstance().deleteObserver(ticketObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(ticketObserver);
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
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ticket_invalid, container, false);

        ImageView cancelBtn = rootView.findViewById(R.id.img_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.VoidedTicket_Close);
                getActivity().onBackPressed();
            }
        });
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a colour
        // string it can parse.
        ViewStyler.setTint(cancelBtn, Color.parseColor(AppConfig.themeColor));

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, because loadInvalidTickets shows the
                // activity's own loading overlay instead.
                refreshLayout.setRefreshing(false);
                loadInvalidTickets();
            }
        });
        // The adapter starts empty so the list can be attached before any data arrives;
        // showTickets later replaces its items.
        ticketAdapter = new InvalidTicketAdapter(getFragmentManager(), new ArrayList<InvalidTicketAdapter.InvalidTicketItem>());
        ticketList = rootView.findViewById(R.id.invalid_data_list);
        ticketList.setAdapter(ticketAdapter);
        loadInvalidTickets();

        return rootView;
    }

    private void loadInvalidTickets() {
        // Offline path: rebuilds the list from cached JSON. If the cache gives null or empty text,
        // Gson returns null and showTickets shows an empty list.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            ArrayList<MyWalletInvalidResponse> invalidResponse =
                    new Gson().fromJson(CacheStore.get(getContext(), "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>() {
                    }.getType());
            showTickets(invalidResponse);
            return;
        }

        ((MainActivity) getActivity()).showLoading();
        // init runs before ApiClient.retrofit is read on the next line to create the service.
        ApiClient.init();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("TicketInvalidFragment", "InvalidTicketAPI");
        // The invalid-ticket list is requested for the configured brand and user.
        Call<ArrayList<MyWalletInvalidResponse>> call = api_command.MyWalletInvalid(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<ArrayList<MyWalletInvalidResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<MyWalletInvalidResponse>> call, Response<ArrayList<MyWalletInvalidResponse>> response) {
                // The callback can arrive after the fragment has left its activity; returning
                // early keeps getContext and the MainActivity cast from running without a host.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    String message = "";
                    // In this branch a successful response carrying an error body is only logged;
                    // the list and cache stay as they were and no rows are shown.
                    if (response.errorBody() != null) {
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("TicketInvalidFragment", "Response", "InvalidTicketAPI", response.raw().request().url().toString(), String.valueOf(response.code()), message);
                        Logger.log("TicketInvalidFragment", message);
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                // The body is serialised here only for the log line; the same Gson
                                // form is what gets cached below.
                                message = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("TicketInvalidFragment", "Response", "InvalidTicketAPI", response.raw().request().url().toString(), String.valueOf(response.code()), message);
                        // Caching before display means the next offline or failed load shows this
                        // list. A null body is stored as the JSON text "null", which reads back as
                        // null and gives an empty list.
                        CacheStore.put(getContext(), "invalidTicket", new Gson().toJson(response.body()));
                        ArrayList<MyWalletInvalidResponse> invalidResponse = response.body();
                        showTickets(invalidResponse);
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
                    ApiClient.logResponse("TicketInvalidFragment", "Response", "InvalidTicketAPI", response.raw().request().url().toString(), String.valueOf(response.code()), message);
                    // For 400, 401 and 403 the dialog gets the server's error text. Any other
                    // status gets a generic dialog with no message. In both cases the cached list
                    // is shown afterwards.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ErrorDialog(getContext(), errorCallback, true, response.isSuccessful(), message, 0);
                    } else
                        new ErrorDialog(getContext(), errorCallback, false, false, null, 0);
                    ArrayList<MyWalletInvalidResponse> invalidResponse =
                            new Gson().fromJson(CacheStore.get(getContext(), "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>() {
                            }.getType());
                    showTickets(invalidResponse);
                }

                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<ArrayList<MyWalletInvalidResponse>> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("TicketInvalidFragment", "Response", "InvalidTicketAPI", "", "", t.getMessage());
                Logger.log("TicketInvalidFragment", "onFailure " + t.getMessage());
                // A transport failure gets the generic dialog, then the cached list, and the
                // overlay is hidden.
                new ErrorDialog(getContext(), errorCallback, false, false, null, 0);
                ArrayList<MyWalletInvalidResponse> invalidResponse =
                        new Gson().fromJson(CacheStore.get(getContext(), "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>() {
                        }.getType());
                showTickets(invalidResponse);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Flattens each section into one HEADER row followed by one CHILD row per ticket, with the
     * section title copied into every row's date. For example, two sections holding 2 and 1
     * tickets give 5 rows: H, C, C, H, C. A null response gives an empty list, which clears
     * whatever the adapter held.
     */
    private void showTickets(ArrayList<MyWalletInvalidResponse> invalidResponse) {

        ArrayList<InvalidTicketAdapter.InvalidTicketItem> ticketItems = new ArrayList<>();
        if (invalidResponse != null) {
            for (MyWalletInvalidResponse history : invalidResponse) {
                InvalidTicketAdapter.InvalidTicketItem ticketHeaderItem = new InvalidTicketAdapter.InvalidTicketItem("HEADER");
                ticketHeaderItem.setDate(history.getSectionTitle());
                ticketItems.add(ticketHeaderItem);

                for (MyWalletInvalidResponse.DataListBean info : history.getDataList()) {
                    InvalidTicketAdapter.InvalidTicketItem ticketChildItem = new InvalidTicketAdapter.InvalidTicketItem("CHILD");
                    ticketChildItem.setDate(history.getSectionTitle());
                    ticketChildItem.setTitle(info.getTitle());
                    ticketChildItem.setSubtitle(info.getSubtitle());
                    ticketChildItem.setTag(info.getTag());
                    ticketChildItem.setAction(info.getEcTicketUrl());
                    // Each line fills the first description slot that is still empty. Lines
                    // "A","B","C","D" give one=A, two=B, three=C, and D is dropped. An empty line
                    // leaves its slot empty, so the next line fills that same slot.
                    for (String temp : info.getLines()) {
                        if (TextUtils.isEmpty(ticketChildItem.getDescriptionOne())) {
                            ticketChildItem.setDescriptionOne(temp);
                        } else if (TextUtils.isEmpty(ticketChildItem.getDescriptionTwo())) {
                            ticketChildItem.setDescriptionTwo(temp);
                        } else if (TextUtils.isEmpty(ticketChildItem.getDescriptionThree())) {
                            ticketChildItem.setDescriptionThree(temp);
                        }
                    }
                    ticketItems.add(ticketChildItem);
                }
            }
        }
        // Replaces the adapter's whole item list with the rows built above.
        ticketAdapter.setTickets(ticketItems);
    }
}
