/*
 * Shows the details of one pass card project as a list of ProgramItem rows. The caller sets the
 * card id with setCardId, and the id survives recreation through the saved state. loadData
 * requests the project content for the brand, user and card. buildItems turns the reply into rows,
 * adding each row only when its data is present. Error replies and failures open an ErrorDialog
 * whose clicks go to ItemClickHandler.
 */
package passcarddetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import api.ApiClient;
import app.adapter.ProgramMethodAdapter;
import app.adapter.ProgramMethodAdapter.ProgramItem;
import app.course.model.StoreOrderInfo;
import app.helper.ActionCallback;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import base.BaseFragment;
import config.AppConfig;
import dialog.AlertDialogHelper;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通行證(次方)專案內容
 */
public class PassCardDetailDialog extends BaseFragment {
    private static final String TAG = "PassCardDetailDialog";
    /**
     * Bundle key for cardId in the saved state.
     */
    private static final String KEY_CARD_ID = "card_id";
    private ProgramMethodAdapter adapter;
    /**
     * Sent as the last argument of the content request; null if setCardId was never called and no
     * state was saved.
     */
    private String cardId;

    /**
     * Must be called before loadData runs, or the request carries a null id.
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value already set on this instance wins over the saved one; after recreation the field
        // is null, so the saved id is used.
        if (savedInstanceState != null && cardId == null) {
            cardId = savedInstanceState.getString(KEY_CARD_ID);
        }
        // The default title is used only when nothing set a title before onCreate.
        if (TextUtils.isEmpty(getTitle())) {
            setTitle(getString(R.string.fragment_program_passcard_title));
        }
        // Built here with an empty list so createAdapter returns a ready adapter. Each reply
        // replaces its rows.
        adapter = new ProgramMethodAdapter(getParentFragmentManager(), new ArrayList<>());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CARD_ID, cardId);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    protected void loadData() {
        Context context = getContext();
        // If the check fails, no request is made and the list keeps its rows.
        if (!NetworkUtils.checkNetwork(context, 0)) {
            return;
        }
        showLoading();
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "PasscardProjectContentAPI");
        Call<StoreOrderInfo> call = api.MyPasscardProjectContent(AppConfig.brandId, AppConfig.userId, cardId);
        call.enqueue(new Callback<StoreOrderInfo>() {
            @Override
            public void onResponse(Call<StoreOrderInfo> call, Response<StoreOrderInfo> response) {
                // Loading is hidden before any other step, on success and on error alike.
                hideLoading();
                // Stays "" if JSON conversion or error-body reading fails, and is logged that way.
                String res = "";
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        res = new Gson().toJson(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ApiClient.logResponse(TAG, "Response", "PasscardProjectContentAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);
                    // buildItems calls getResources and getString, which need an attached
                    // fragment. A late reply is therefore logged but not shown.
                    if (isAdded()) {
                        adapter.setItems(buildItems(response.body()));
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            res = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(TAG, "Response", "PasscardProjectContentAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);
                    // Replies 400, 401 and 403 pass true and the raw error text to ErrorDialog.
                    // Any other code passes false and null, the same as a transport failure.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ErrorDialog(context, errorCallback, true, false, res, 0);
                    } else {
                        new ErrorDialog(context, errorCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreOrderInfo> call, Throwable t) {
                hideLoading();
                ApiClient.logResponse(TAG, "Response", "PasscardProjectContentAPI", "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                new ErrorDialog(context, errorCallback, false, false, null, 0);
            }

            // Shared by every ErrorDialog this request opens. A click passes the dialog and the
            // clicked TextView's two tags to ItemClickHandler; cancel does nothing.
            private ActionCallback errorCallback = new ActionCallback() {
                @Override
                public void onAction(Object dialog, Object view) {
                    TextView clickView = (TextView) view;
                    new ItemClickHandler(context, (AlertDialogHelper) dialog, clickView.getTag(R.id.tag_first), clickView.getTag(R.id.tag_second));
                }

                @Override
                public void onCancel() {
                }
            };
        });
    }

    /**
     * Row order is: pending payment, name, order, purchase, billing period, unpaid, compensation
     * notice, change card, refund. A row is skipped when its fields are empty, so the list can
     * even be empty.
     */
    private ArrayList<ProgramItem> buildItems(StoreOrderInfo info) {
        int titleColor = getResources().getColor(R.color.color_textView_content);
        int contentColor = getResources().getColor(R.color.color_textView_sub_content);
        int alertColor = getResources().getColor(R.color.color_FFD0021B);
        ArrayList<ProgramItem> items = new ArrayList<>();

        // 線上支付待付款
        if (info.getPayStatus() == 1) {
            // Only payStatus 1 adds this row. Its title prefers the due-time text and falls back
            // to the project name, and the pay URL becomes its link.
            ProgramItem pending = new ProgramItem();
            pending.setStatus(info.getPayStatus());
            pending.setPendingTitle(!TextUtils.isEmpty(info.getPayDueTimeText()) ? info.getPayDueTimeText() : info.getProjectName());
            pending.setDetailUrl(info.getPayUrl());
            items.add(pending);
        }

        if (!TextUtils.isEmpty(info.getProjectName())) {
            ProgramItem name = new ProgramItem();
            name.setFirstTitle(getString(R.string.fragment_program_name_title));
            name.setFirstTitleColor(titleColor);
            name.setFirstContent(info.getProjectName());
            name.setFirstContentColor(contentColor);
            items.add(name);
        }

        // One non-empty field is enough for this row. The other two are still set, possibly to
        // null or empty text, under their titles.
        if (!TextUtils.isEmpty(info.getOrderNumber()) || !TextUtils.isEmpty(info.getDuration()) || !TextUtils.isEmpty(info.getStores())) {
            ProgramItem order = new ProgramItem();
            order.setFirstTitle(getString(R.string.fragment_program_ticket_no_title));
            order.setFirstTitleColor(titleColor);
            order.setFirstContent(info.getOrderNumber());
            order.setFirstContentColor(contentColor);
            order.setSecondTitle(getString(R.string.fragment_program_duration_title));
            order.setSecondTitleColor(titleColor);
            order.setSecondContent(info.getDuration());
            order.setSecondContentColor(contentColor);
            order.setThirdTitle(getString(R.string.wallet_passcard_stores_title));
            order.setThirdTitleColor(titleColor);
            order.setThirdContent(info.getStores());
            order.setThirdContentColor(contentColor);
            items.add(order);
        }

        // Same rule as the order row, for purchase time, purchase way and price.
        if (!TextUtils.isEmpty(info.getPurchaseTime()) || !TextUtils.isEmpty(info.getPurchaseWay()) || !TextUtils.isEmpty(info.getPrice())) {
            ProgramItem purchase = new ProgramItem();
            purchase.setFirstTitle(getString(R.string.fragment_program_purchase_time_tile));
            purchase.setFirstTitleColor(titleColor);
            purchase.setFirstContent(info.getPurchaseTime());
            purchase.setFirstContentColor(contentColor);
            purchase.setSecondTitle(getString(R.string.fragment_program_purchase_way_title));
            purchase.setSecondTitleColor(titleColor);
            purchase.setSecondContent(info.getPurchaseWay());
            purchase.setSecondContentColor(contentColor);
            purchase.setThirdTitle(getString(R.string.fragment_program_price_title));
            purchase.setThirdTitleColor(titleColor);
            purchase.setThirdContent(info.getPrice());
            purchase.setThirdContentColor(contentColor);
            items.add(purchase);
        }

        // Hidden while payStatus is 1, even with a period present. For example, payStatus 1 with
        // period text gives the pending row but no period row.
        if (info.getPayStatus() != 1 && (!TextUtils.isEmpty(info.getPeriod()) || !TextUtils.isEmpty(info.getNextPayTime()))) {
            ProgramItem period = new ProgramItem();
            period.setFirstTitle(getString(R.string.fragment_program_period_tile));
            period.setFirstTitleColor(titleColor);
            period.setFirstContent(info.getPeriod());
            period.setFirstContentColor(contentColor);
            period.setSecondTitle(getString(R.string.fragment_program_next_pay_time_title));
            period.setSecondTitleColor(titleColor);
            period.setSecondContent(info.getNextPayTime());
            period.setSecondContentColor(contentColor);
            items.add(period);
        }

        // Drawn entirely in the alert colour. For example, an empty fail period with unpaid 2
        // shows "2", and a fail period with unpaid 0 shows "0".
        if (!TextUtils.isEmpty(info.getFailPeriod()) || info.getUnpaid() != 0) {
            ProgramItem unpaid = new ProgramItem();
            unpaid.setFirstTitle(getString(R.string.fragment_program_fail_period_tile));
            unpaid.setFirstTitleColor(alertColor);
            unpaid.setFirstContent(info.getFailPeriod());
            unpaid.setFirstContentColor(alertColor);
            unpaid.setSecondTitle(getString(R.string.fragment_program_unpaid_title));
            unpaid.setSecondTitleColor(alertColor);
            unpaid.setSecondContent(String.valueOf(info.getUnpaid()));
            unpaid.setSecondContentColor(alertColor);
            items.add(unpaid);
        }

        if (!TextUtils.isEmpty(info.getCompensateNotice())) {
            ProgramItem notice = new ProgramItem();
            notice.setFirstTitle(getString(R.string.fragment_program_compensate_notice));
            notice.setFirstTitleColor(titleColor);
            notice.setFirstContent(info.getCompensateNotice());
            // The notice body uses the title colour, not the sub-content colour of other rows.
            notice.setFirstContentColor(titleColor);
            items.add(notice);
        }

        // 換卡付款
        if (info.isChangeCardPay()) {
            // This row carries only the change-card number; no titles or colours are set.
            ProgramItem changeCard = new ProgramItem();
            changeCard.setCardId(info.getChangeCardNumber());
            items.add(changeCard);
        }

        // newpos 分館: 顯示退款說明
        if (info.isNewposStore()) {
            // This row carries only the refundable flag.
            ProgramItem refund = new ProgramItem();
            refund.setRefundable(true);
            items.add(refund);
        }
        return items;
    }
}
