/*
 * Lists the user's pass cards and reloads them on pull-to-refresh. loadPassCards requests the
 * cards for the brand and user, showing the host MainActivity's loading indicator until a reply or
 * failure arrives. showPassCards maps each CourseDetail into a PassCard and replaces the adapter's
 * rows. Error replies and failures are only logged, so the list keeps its previous rows.
 */
package passcardinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import api.ApiClient;
import api.model.PassCardResponse;
import app.adapter.PassCardAdapter;
import app.adapter.PassCardAdapter.PassCard;
import app.helper.DateUtil;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;
import config.AppConfig;
import course.CourseDetail;
import keyboard.KeyboardHideFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的通行證清單
 */
public class PasscardInfosFragment extends KeyboardHideFragment {
    private static final String TAG = "PasscardInfosFragment";
    /**
     * Created in onCreateView before the first load, because showPassCards writes into it.
     */
    private PassCardAdapter cardAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_passcard_infos, container, false);

        ImageView closeButton = view.findViewById(R.id.wallet_passcard_infos_close);
        closeButton.setOnClickListener(v -> getActivity().onBackPressed());
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a colour
        // string it understands.
        ViewStyler.setTint(closeButton, Color.parseColor(AppConfig.themeColor));

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.wallet_passcard_infos_refresh);
        // The swipe spinner is stopped at once; progress is shown by MainActivity's loading
        // indicator that loadPassCards raises.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            loadPassCards();
        });

        cardAdapter = new PassCardAdapter(getContext(), getParentFragmentManager(), new ArrayList<>());
        RecyclerView cardList = view.findViewById(R.id.wallet_passcard_infos_list);
        cardList.setAdapter(cardAdapter);
        loadPassCards();
        return view;
    }

    private void loadPassCards() {
        // If the check fails, nothing is shown or sent.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "PassCardInfoAPI");
        Call<PassCardResponse> call = api.PassCardInfo(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<PassCardResponse>() {
            @Override
            public void onResponse(Call<PassCardResponse> call, Response<PassCardResponse> response) {
                String res = "";
                // Success does not need a body; a null body reaches showPassCards, which then
                // clears the list.
                if (response.isSuccessful()) {
                    try {
                        res = new Gson().toJson(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ApiClient.logResponse(TAG, "Response", "PassCardInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);
                    // Cards are only shown while the fragment is attached; a late reply is logged
                    // but not shown.
                    if (isAdded()) {
                        showPassCards(response.body());
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            res = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(TAG, "Response", "PassCardInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);
                    // The error text is logged again, and the list stays as it was.
                    Logger.log(TAG, res);
                }
                // Hiding is guarded by getActivity rather than isAdded. The indicator is therefore
                // still hidden when the fragment is no longer attached but the activity is still
                // set.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<PassCardResponse> call, Throwable t) {
                ApiClient.logResponse(TAG, "Response", "PassCardInfoAPI", "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Builds one PassCard per detail in server order. A null response gives an empty list, which
     * clears the list.
     */
    private void showPassCards(PassCardResponse response) {
        ArrayList<PassCard> cards = new ArrayList<>();
        if (response != null) {
            for (CourseDetail detail : response.getPassCardInfoList()) {
                PassCard card = new PassCard();
                // passType 1, 2 and 3 map to POINTS, COUNT and MONTH; any other value leaves the
                // card's usage type unset.
                switch (detail.getPassType()) {
                    case 1:
                        card.setUsageType(PassCard.UsageType.POINTS);
                        break;
                    case 2:
                        card.setUsageType(PassCard.UsageType.COUNT);
                        break;
                    case 3:
                        card.setUsageType(PassCard.UsageType.MONTH);
                        break;
                }
                card.setCardId(detail.getCardId());
                card.setType(detail.getCardType());
                // Null when the detail has no beacon.
                card.setUnit(detail.getBeacon() != null ? detail.getBeacon().getUnit() : null);
                card.setTitle(detail.getTitle());
                // An empty image URL is not passed on, so the card keeps its own default.
                if (!TextUtils.isEmpty(detail.getImageUrl())) {
                    card.setImageUrl(detail.getImageUrl());
                }
                // With a start time, the content is the full date and the subtitle is the month
                // text, a dot, then the day text. Without one, the content comes from the detail
                // and the subtitle is empty.
                if (!TextUtils.isEmpty(detail.getStartTime())) {
                    Date date = DateUtil.parse(detail.getStartTime(), DateUtil.SERVER_FORMAT);
                    card.setContent(DateUtil.format(date, DateUtil.DATE_FORMAT));
                    card.setSubtitle(DateUtil.format(date, DateUtil.MONTH_FORMAT) + "." + DateUtil.format(date, DateUtil.DAY_FORMAT));
                } else {
                    card.setContent(detail.getContent());
                    card.setSubtitle("");
                }
                card.setCount(detail.getCount());
                card.setSuffix(detail.getSuffix());
                card.setInfo(detail.getInfo());
                card.setExtraText(detail.getExtraText());
                // A non-empty response-level notice replaces the notice of every card. Otherwise
                // each card uses its own content text; the hint and detail text on the next line
                // follow the same rule.
                card.setNoticeText(!TextUtils.isEmpty(response.getPassCardNotice()) ? response.getPassCardNotice() : detail.getContent());
                card.setDetailText(!TextUtils.isEmpty(response.getPassCardHint()) ? response.getPassCardHint() : detail.getDetailText());
                // The whole detail is passed on, so the adapter can read fields not copied above.
                card.setFace(detail);
                cards.add(card);
            }
        }
        // Replaces every row; an empty list clears the view.
        cardAdapter.setItems(cards);
    }
}
