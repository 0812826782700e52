/*
 * Shows the member's gift list and lets the member take a gift, refreshing the list afterwards.
 * onCreateView builds an adapter whose item selection calls takeGift, then calls loadGifts.
 * loadGifts fetches the list through Retrofit and hands a good body to showGifts, which rebuilds
 * every adapter row. takeGift posts the take, toasts the server's message or a default text, then
 * calls loadGifts again. While a request runs, the loading indicator of the host MainActivity is
 * shown; readError and errorTitle turn a failed response into toast text.
 */
package gift;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;

import api.ApiClient;
import app.adapter.GiftBoxAdapter;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;
import config.AppConfig;
import keyboard.KeyboardHideFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gift box: the member's gifts, each taken with its button.
 */
public class GiftBoxFragment extends KeyboardHideFragment {
    /**
     * Log tag for both the ApiClient request/response log and Logger.
     */
    private static final String TAG = "GiftBoxFragment";

    /**
     * Keeps the layout's own text until a response brings a non-empty title.
     */
    private TextView titleText;
    /**
     * Created before the first loadGifts call, because showGifts writes into it when a response
     * arrives.
     */
    private GiftBoxAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_box, container, false);

        ImageView backButton = view.findViewById(R.id.img_gift_box_back);
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a colour
        // string it understands.
        ViewStyler.setTint(backButton, Color.parseColor(AppConfig.themeColor));
        backButton.setOnClickListener(v -> requireActivity().onBackPressed());
        titleText = view.findViewById(R.id.txt_gift_box_title);

        // Starts empty; a row selection passes that row's code to takeGift as the gift member id
        // argument.
        adapter = new GiftBoxAdapter(new ArrayList<>()) {
            @Override
            public void onItemSelected(GiftBoxAdapter.GiftItem item) {
                takeGift(item.getCode());
            }
        };
        ((RecyclerView) view.findViewById(R.id.gift_box_list)).setAdapter(adapter);

        // Must run after the adapter is attached, since its callback fills the adapter.
        loadGifts();
        return view;
    }

    private void loadGifts() {
        // When the check fails, nothing is shown or sent and the list keeps its current rows.
        if (!NetworkUtils.checkNetwork(requireContext(), 1)) return;
        ((MainActivity) requireActivity()).showLoading();
        // ApiClient.retrofit is only used after init, which is called before every request here.
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "GiftListAPI");
        apiService.GiftList(AppConfig.brandId).enqueue(new Callback<GiftListResponse>() {
            @Override
            public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                // The reply can arrive after the fragment is detached. requireActivity and
                // requireContext would then throw IllegalStateException, so the callback stops
                // before touching them.
                if (!isAdded()) return;
                ((MainActivity) requireActivity()).hideLoading();
                // A 2xx reply with an empty body takes the error branch. Retrofit gives no
                // errorBody for a 2xx reply, so readError returns "" and the toast falls back to
                // the default text.
                if (response.isSuccessful() && response.body() != null) {
                    ApiClient.logResponse(TAG, "Response", "GiftListAPI", response.raw().request().url().toString(), String.valueOf(response.code()), new Gson().toJson(response.body()));
                    showGifts(response.body());
                } else {
                    String errorBody = readError(response);
                    ApiClient.logResponse(TAG, "Response", "GiftListAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    Toast.makeText(requireContext(), errorTitle(errorBody, R.string.gift_box_load_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GiftListResponse> call, Throwable t) {
                // Logging runs even for a detached fragment; only the UI steps below are guarded.
                ApiClient.logResponse(TAG, "Response", "GiftListAPI", "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                if (!isAdded()) return;
                ((MainActivity) requireActivity()).hideLoading();
                Toast.makeText(requireContext(), R.string.gift_box_load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null or empty title leaves the current title. A null gift list gives an empty list, which
     * clears every shown row.
     */
    private void showGifts(GiftListResponse body) {
        if (!TextUtils.isEmpty(body.getTitle())) {
            titleText.setText(body.getTitle());
        }
        List<GiftBoxAdapter.GiftItem> items = new ArrayList<>();
        if (body.getGiftList() != null) {
            for (GiftListResponse.GiftListBean gift : body.getGiftList()) {
                GiftBoxAdapter.GiftItem item = new GiftBoxAdapter.GiftItem(gift.getGiftMemberId());
                item.setTitle(gift.getTitle());
                item.setDescription(gift.getDescription());
                // The end time goes into the row as the server sent it, with no parsing.
                item.setDuration(gift.getEndTime());
                // The button is optional; a gift without one gets no DiscountInfo, and its enabled
                // state comes only from the server flag.
                if (gift.getButton() != null) {
                    GiftBoxAdapter.GiftItem.DiscountInfo button = new GiftBoxAdapter.GiftItem.DiscountInfo();
                    button.setText(gift.getButton().getTitle());
                    button.setEnabled(gift.getButton().isIsEnabled());
                    item.setDiscount(button);
                }
                items.add(item);
            }
        }
        // Replaces the whole list, so rows removed on the server disappear here.
        adapter.setItems(items);
    }

    /**
     * Same request pattern as loadGifts. On any HTTP reply, success or error, the list is reloaded
     * so a taken gift shows its new state. A transport failure only toasts.
     */
    private void takeGift(String giftMemberId) {
        if (!NetworkUtils.checkNetwork(requireContext(), 1)) return;
        ((MainActivity) requireActivity()).showLoading();
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "GiftTakeAPI");
        apiService.GiftTake(AppConfig.brandId, giftMemberId).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                if (!isAdded()) return;
                ((MainActivity) requireActivity()).hideLoading();
                // Success does not need a body. With no body, message or title, the default
                // "taken" text is toasted instead.
                if (response.isSuccessful()) {
                    ApiClient.logResponse(TAG, "Response", "GiftTakeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), new Gson().toJson(response.body()));
                    ErrorResponse body = response.body();
                    String message = body != null && body.getMessage() != null ? body.getMessage().getTitle() : null;
                    Toast.makeText(requireContext(), TextUtils.isEmpty(message) ? getString(R.string.gift_box_taken) : message, Toast.LENGTH_SHORT).show();
                } else {
                    String errorBody = readError(response);
                    ApiClient.logResponse(TAG, "Response", "GiftTakeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    Toast.makeText(requireContext(), errorTitle(errorBody, R.string.gift_box_take_failed), Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches. It is not reached when the fragment is detached or
                // when onFailure fires.
                loadGifts();
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                ApiClient.logResponse(TAG, "Response", "GiftTakeAPI", "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                if (!isAdded()) return;
                ((MainActivity) requireActivity()).hideLoading();
                Toast.makeText(requireContext(), R.string.gift_box_take_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An OkHttp ResponseBody can be read only once, so the text is read here a single time and
     * then passed to both the log and errorTitle. A missing body or a read error gives "".
     */
    private static String readError(Response<?> response) {
        if (response.errorBody() == null) return "";
        try {
            return response.errorBody().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses the error text as ErrorResponse and returns its message title. A null result, a
     * missing message or a blank title falls back to getString(defaultText). A parse exception is
     * logged with the raw text and also falls back.
     */
    private String errorTitle(String errorBody, int defaultText) {
        try {
            ErrorResponse error = new Gson().fromJson(errorBody, ErrorResponse.class);
            if (error != null && error.getMessage() != null && !TextUtils.isEmpty(error.getMessage().getTitle())) {
                return error.getMessage().getTitle();
            }
        } catch (Exception e) {
            Logger.log(TAG, "error body: " + errorBody);
        }
        return getString(defaultText);
    }
}
