/*
 * Fetches one ticket's program content from the API and turns it into display rows. The
 * constructor stores the context and starts the request immediately, so a subclass only supplies
 * the three callbacks. showLoading runs once the network check passes. The Retrofit callback then
 * logs each reply and either builds rows with buildDetailItems and passes them to onDataLoaded, or
 * opens an ErrorDialog and calls onLoadFailed. buildDetailItems uses the context for every string
 * and color and emits rows in a fixed order, each only when its fields hold data.
 */
package app.ticket.program;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import app.adapter.ProgramMethodAdapter.ProgramItem;
import api.ApiClient;
import config.AppConfig;
import dialog.AlertDialogHelper;
import app.helper.ActionCallback;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.course.model.CoursePlanInfo;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class TicketProgramLoader {
    /**
     * Used for the network check, the error dialogs, and every string and color lookup in
     * buildDetailItems.
     */
    private Context context;

    /**
     * Loading starts before the constructor returns, so onLoadFailed or showLoading can run while
     * the subclass instance is still being created. The ticket number is passed straight into the
     * request and is not stored.
     */
    public TicketProgramLoader(Context context, String ticketNo) {
        this.context = context;
        loadTicketProject(ticketNo);
    }

    public abstract void onDataLoaded(ArrayList<ProgramItem> items);
    public abstract void onLoadFailed();
    public abstract void showLoading();

    public void loadTicketProject(String ticketNo) {
        // When the check returns false, the load ends here: onLoadFailed runs without showLoading
        // ever having been called, so a subclass's hide logic must cope with no earlier show.
        if (!NetworkUtils.checkNetwork(context, 0)){
            onLoadFailed();
            return;
        }
        // Shown only after the network check passes, just before the request is queued.
        showLoading();
        ApiClient.init();
        API_command instance = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("TicketApi","ProgramMethodAPI");
        // Brand and user come from the AppConfig globals, so only the ticket number varies from
        // call to call.
        Call<CoursePlanInfo> call = instance.MyTicketProjectContent(AppConfig.brandId, AppConfig.userId, ticketNo);
        // enqueue returns at once. Retrofit later delivers exactly one of onResponse or onFailure,
        // on the main thread by default on Android.
        call.enqueue(new Callback<CoursePlanInfo>() {
            @Override
            public void onResponse(Call<CoursePlanInfo> call, Response<CoursePlanInfo> response) {
                if (response.isSuccessful()) {
                    // A 2xx reply that still carries an error body is only logged. Neither
                    // onDataLoaded nor onLoadFailed runs, so the caller's loading state is left as
                    // it was.
                    if (response.errorBody() != null) {
                        String res = "";
                        try {
                            res = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("TicketApi","Response","ProgramMethodAPI",response.raw().request().url().toString(),String.valueOf(response.code()),res);
                        Logger.log("TicketApi", res);
                    } else {
                        String res = "";
                        if(response.body() != null){
                            try {
                                // The body is serialized back to JSON only for the log. If
                                // serializing throws, res stays empty and the rows are still built
                                // from the body.
                                Gson gson = new Gson();
                                res = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("TicketApi","Response","ProgramMethodAPI",response.raw().request().url().toString(),String.valueOf(response.code()),res);
                        // A null body makes buildDetailItems return an empty list, so onDataLoaded
                        // still runs, with no rows.
                        onDataLoaded(buildDetailItems(response.body()));
                    }
                } else if (!response.isSuccessful()) {
                    String res = "";
                    if (response.errorBody() != null) {
                        try {
                            // Reading the error body consumes it, so it is read once here and the
                            // same text is reused for the log and the dialog.
                            res = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("TicketApi","Response","ProgramMethodAPI",response.raw().request().url().toString(),String.valueOf(response.code()),res);
                    // For 400, 401 and 403, the server text goes to the dialog with the third
                    // argument true. The fourth argument is response.isSuccessful(), which is
                    // always false in this branch. Any other code, for example 500, gets a dialog
                    // with no message text.
                    if(response.code() == 400 || response.code() == 401 || response.code() == 403){
                        new ErrorDialog(context, errorCallback, true, response.isSuccessful(), res, 0);
                    } else {
                        new ErrorDialog(context, errorCallback, false, false, null, 0);
                    }
                    // Runs after either dialog is created, so the caller hears of the failure
                    // whichever dialog was chosen.
                    onLoadFailed();
                }
            }

            @Override
            public void onFailure(Call<CoursePlanInfo> call, Throwable t) {
                // A transport failure has no response, so the URL and status code are logged as
                // empty strings. A null t.getMessage() turns into the text "null" in the
                // concatenation on the next line.
                ApiClient.logResponse("TicketApi","Response","ProgramMethodAPI","","",t.getMessage());
                Logger.log("TicketApi","onFailure " + t.getMessage());
                // Every transport failure gets the same no-message dialog that unexpected status
                // codes get.
                new ErrorDialog(context, errorCallback, false, false, null, 0);
                onLoadFailed();
            }

            // Shared by every ErrorDialog this request opens. It is a field of the anonymous
            // Callback and reaches the loader's context from there.
            private ActionCallback errorCallback = new ActionCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAction(Object o, Object o1) {
                    // The casts assume the dialog passes its helper and the tapped OK TextView;
                    // other types would throw ClassCastException. The two view tags are forwarded
                    // unchanged to ItemClickHandler.
                    AlertDialogHelper dialogHelper = (AlertDialogHelper) o;
                    TextView tv_OK = (TextView) o1;
                    new ItemClickHandler(context, dialogHelper, tv_OK.getTag(R.id.tag_first), tv_OK.getTag(R.id.tag_second));
                }
            };
        });
    }


    /**
     * Rows are emitted in a fixed order: pending payment, name, ticket info, current period,
     * purchase, billing period, failed period, online unpaid, compensation notice, card change,
     * refund. Each row is skipped when its deciding fields are empty, and TextUtils.isEmpty treats
     * null and "" alike. A null response gives an empty list, never null.
     */
    public ArrayList<ProgramItem> buildDetailItems(CoursePlanInfo response) {
        ArrayList<ProgramItem> items = new ArrayList<>();
        if (response != null) {
            // A pay status of 1 puts a pending row first. Its setters do not match the getters by
            // name: isMakeUp goes to setHidden, getUnpaid to setSortOrder, getTermFailPointId to
            // setTermsUrl and isNewposStore to setRefundable.
            if(response.getPayStatus() == 1){
                ProgramItem pendingItem = new ProgramItem();
                pendingItem.setPendingTitle(response.getProjectName());
                pendingItem.setDetailUrl(response.getPayUrl());
                pendingItem.setStatus(response.getPayStatus());
                pendingItem.setHidden(response.isMakeUp());
                pendingItem.setSortOrder(response.getUnpaid());
                pendingItem.setTermsUrl(response.getTermFailPointId());
                pendingItem.setRefundable(response.isNewposStore());
                items.add(pendingItem);
            }


            if(!TextUtils.isEmpty(response.getProjectName())){
                ProgramItem itemOne = new ProgramItem();
                itemOne.setFirstTitle(context.getString(R.string.fragment_program_name_title));
                // Titles use color_textView_content and values use color_textView_sub_content, the
                // pair most rows below share. The add, add-info and underline slots are set to
                // empty strings rather than left unset.
                itemOne.setFirstTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemOne.setFirstContent(response.getProjectName());
                itemOne.setFirstContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                itemOne.setFirstAdd("");
                itemOne.setFirstAddInfo("");
                itemOne.setFirstUnderline("");
                items.add(itemOne);
            }

            // One non-empty field among the five is enough to add this row. The other fields are
            // still assigned as they are, so an order number with no quota still gets the quota
            // title with whatever getQuota returned.
            if(!TextUtils.isEmpty(response.getOrderNumber()) ||
                    !TextUtils.isEmpty(response.getDuration()) ||
                    !TextUtils.isEmpty(response.getCustPointName()) ||
                    !TextUtils.isEmpty(response.getQuota()) ||
                    !TextUtils.isEmpty(response.getTotalBookingCount())) {
                ProgramItem itemTwo = new ProgramItem();
                itemTwo.setFirstTitle(context.getString(R.string.fragment_program_ticket_no_title));
                itemTwo.setFirstTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemTwo.setFirstContent(response.getOrderNumber());
                itemTwo.setFirstContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                itemTwo.setFirstAdd("");
                itemTwo.setFirstAddInfo("");
                itemTwo.setFirstUnderline("");
                itemTwo.setSecondTitle(context.getString(R.string.fragment_program_duration_title));
                itemTwo.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemTwo.setSecondContent(response.getDuration());
                itemTwo.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                itemTwo.setThirdTitle(context.getString(R.string.fragment_program_cust_point_name_title));
                itemTwo.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemTwo.setThirdContent(response.getCustPointName());
                itemTwo.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                itemTwo.setFourthTitle(context.getString(R.string.fragment_program_quota_title));
                itemTwo.setFourthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemTwo.setFourthContent(response.getQuota());
                itemTwo.setFourthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                itemTwo.setFifthTitle(context.getString(R.string.fragment_program_total_booking_count_title));
                itemTwo.setFifthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemTwo.setFifthContent(response.getTotalBookingCount());
                itemTwo.setFifthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                items.add(itemTwo);
            }
            // Added when either the current period or the remaining classes count has text; the
            // other slot is filled as it is.
            if(!TextUtils.isEmpty(response.getCurrentPeriod()) || !TextUtils.isEmpty(response.getRemainingClasses())) {
                ProgramItem itemThree = new ProgramItem();
                itemThree.setFirstTitle(context.getString(R.string.fragment_program_during_the_current_period));
                itemThree.setFirstTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemThree.setFirstContent(response.getCurrentPeriod());
                itemThree.setFirstContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                itemThree.setFirstAdd("");
                itemThree.setFirstAddInfo("");
                itemThree.setFirstUnderline("");
                itemThree.setSecondTitle(context.getString(R.string.fragment_program_quota_during_the_current_period));
                itemThree.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemThree.setSecondContent(response.getRemainingClasses());
                itemThree.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                items.add(itemThree);
            }
            // Any of purchase time, purchase way or price is enough to add this three-field row.
            if(!TextUtils.isEmpty(response.getPurchaseTime()) ||  !TextUtils.isEmpty(response.getPurchaseWay()) || !TextUtils.isEmpty(response.getPrice())){
                ProgramItem itemFour = new ProgramItem();
                itemFour.setFirstTitle(context.getString(R.string.fragment_program_purchase_time_tile));
                itemFour.setFirstTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemFour.setFirstContent(response.getPurchaseTime());
                itemFour.setFirstContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                itemFour.setFirstAdd("");
                itemFour.setFirstAddInfo("");
                itemFour.setFirstUnderline("");
                itemFour.setSecondTitle(context.getString(R.string.fragment_program_purchase_way_title));
                itemFour.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemFour.setSecondContent(response.getPurchaseWay());
                itemFour.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                itemFour.setThirdTitle(context.getString(R.string.fragment_program_price_title));
                itemFour.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemFour.setThirdContent(response.getPrice());
                itemFour.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                items.add(itemFour);
            }

            // With pay status 1 the item is created but never filled or added, so this row only
            // appears for other statuses. Example: status 1 with period "3" adds nothing here,
            // while status 0 with the same data adds the row.
            if(!TextUtils.isEmpty(response.getPeriod()) || !TextUtils.isEmpty(response.getNextPayTime())){
                ProgramItem itemFive = new ProgramItem();
                if(response.getPayStatus() != 1) {
                    itemFive.setFirstTitle(context.getString(R.string.fragment_program_period_tile));
                    itemFive.setFirstTitleColor(context.getResources().getColor(R.color.color_textView_content));
                    itemFive.setFirstContent(response.getPeriod());
                    itemFive.setFirstContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                    itemFive.setFirstAdd("");
                    itemFive.setFirstAddInfo("");
                    itemFive.setFirstUnderline("");
                    itemFive.setSecondTitle(context.getString(R.string.fragment_program_next_pay_time_title));
                    itemFive.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                    itemFive.setSecondContent(response.getNextPayTime());
                    itemFive.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                    items.add(itemFive);
                }
            }
            // Needs a failed period or a non-zero unpaid count, plus a next pay time, and no
            // make-up. Example: failPeriod "", unpaid 2, nextPayTime set and isMakeUp false adds
            // the row with contents "" and "2". The same data with isMakeUp true adds nothing.
            if((!TextUtils.isEmpty(response.getFailPeriod()) || response.getUnpaid() != 0) && !TextUtils.isEmpty(response.getNextPayTime()) && !response.isMakeUp()) {
                ProgramItem itemSix = new ProgramItem();
                itemSix.setFirstTitle(context.getString(R.string.fragment_program_fail_period_tile));
                // Title and content here use the color_FFD0021B resource instead of the usual
                // pair.
                itemSix.setFirstTitleColor(context.getResources().getColor(R.color.color_FFD0021B));
                itemSix.setFirstContent(response.getFailPeriod());
                itemSix.setFirstContentColor(context.getResources().getColor(R.color.color_FFD0021B));
                itemSix.setFirstAdd("");
                itemSix.setFirstAddInfo("");
                itemSix.setFirstUnderline("");
                itemSix.setSecondTitle(context.getString(R.string.fragment_program_unpaid_title));
                itemSix.setSecondTitleColor(context.getResources().getColor(R.color.color_FFD0021B));
                itemSix.setSecondContent(String.valueOf(response.getUnpaid()));
                itemSix.setSecondContentColor(context.getResources().getColor(R.color.color_FFD0021B));
                items.add(itemSix);
            }
            // Checked on its own, so this row and the failed-period row can both appear. Here only
            // the value uses color_FFD0021B, while the title keeps the usual color.
            if(response.getOnlinePaymentUnpaid() != 0){
                ProgramItem itemTen = new ProgramItem();
                itemTen.setFirstTitle(context.getString(R.string.fragment_program_unpaid_title));
                itemTen.setFirstTitleColor(context.getResources().getColor(R.color.color_textView_content));
                itemTen.setFirstContent(String.valueOf(response.getOnlinePaymentUnpaid()));
                itemTen.setFirstContentColor(context.getResources().getColor(R.color.color_FFD0021B));
                itemTen.setFirstAdd("");
                itemTen.setFirstAddInfo("");
                itemTen.setFirstUnderline("");
                items.add(itemTen);
            }
            if(!TextUtils.isEmpty(response.getCompensateNotice())) {
                ProgramItem itemSeven = new ProgramItem();
                itemSeven.setFirstTitle(context.getString(R.string.fragment_program_compensate_notice));
                itemSeven.setFirstTitleColor(context.getResources().getColor(R.color.color_textView_content));
                // The notice was checked non-empty just above, so String.valueOf only passes the
                // text through.
                itemSeven.setFirstContent(String.valueOf(response.getCompensateNotice()));
                itemSeven.setFirstContentColor(context.getResources().getColor(R.color.color_textView_content));
                // Pay status picks the notice details. For -1 and 1, the status1 text follows the
                // fail-period sentence and the add info is formatted with the next pay time. For
                // -2, the status2 text is used, the terms URL is set from the fail-point id and an
                // underline text is added. Any other status leaves all three slots empty.
                if(response.getPayStatus() == -1 || response.getPayStatus() == 1) {
                    itemSeven.setFirstAdd(context.getString(R.string.fragment_program_compensate_notice_termID, response.getFailPeriod()) + context.getString(R.string.fragment_program_compensate_notice_termID_status1));
                    itemSeven.setFirstAddColor(context.getResources().getColor(R.color.color_FFFC7A02));
                    itemSeven.setFirstAddInfo(context.getString(R.string.fragment_program_compensate_notice_add_info1, response.getNextPayTime()));
                    itemSeven.setFirstAddInfoColor(context.getResources().getColor(R.color.color_FFFC7A02));
                    itemSeven.setFirstUnderline("");
                } else if(response.getPayStatus() == -2){
                    itemSeven.setTermsUrl(response.getTermFailPointId());
                    itemSeven.setFirstAdd(context.getString(R.string.fragment_program_compensate_notice_termID, response.getFailPeriod()) + context.getString(R.string.fragment_program_compensate_notice_termID_status2));
                    itemSeven.setFirstAddColor(context.getResources().getColor(R.color.color_tag_pending_layout_background));
                    itemSeven.setFirstAddInfo(context.getString(R.string.fragment_program_compensate_notice_add_info2));
                    itemSeven.setFirstAddInfoColor(context.getResources().getColor(R.color.color_tag_pending_layout_background));
                    itemSeven.setFirstUnderline(context.getString(R.string.fragment_program_compensate_notice_add_info3));
                    itemSeven.setFirstUnderlineColor(context.getResources().getColor(R.color.color_tag_pending_layout_background));
                } else {
                    itemSeven.setFirstAdd("");
                    itemSeven.setFirstAddInfo("");
                    itemSeven.setFirstUnderline("");
                }
                items.add(itemSeven);
            }
            // The card-change row carries only the card number; every other field keeps the item's
            // defaults.
            if(response.isChangeCardPay()){
                ProgramItem itemEight = new ProgramItem();
                itemEight.setCardId(response.getChangeCardNumber());
                items.add(itemEight);
            }
            // Only reached when isNewposStore is true, so setRefundable always receives true here,
            // and the pending row at the top may carry the same flag.
            if(response.isNewposStore()) {
                ProgramItem itemNine = new ProgramItem();
                itemNine.setRefundable(response.isNewposStore());
                items.add(itemNine);
            }
        }
        return items;
    }
}
