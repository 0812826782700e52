/*
 * Base for QR scanning screens. It turns a scanned string into a check-in, entry or exit request
 * to the backend, then reacts to the server's reply with a toast, a dialog or an error dialog.
 * Subclasses call sendResult with the decoded text. The fragment argument DATA_TYPE picks how that
 * text is handled: 0 for check-in, 1 for an "entry_"/"exit_" prefixed code. Handling goes through
 * a Handler, then submitQrCode, then the Retrofit callback. Outcomes are passed back through the
 * abstract onScanFinished and onScanContinue. The request carries dataId, dataCount and checkIds,
 * which are read from the arguments in onAttach.
 */
package qrscanner;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import dialog.AlertDialogHelper;
import config.AppConfig;
import app.course.dialog.DialogButton;
import app.course.dialog.HintDialog;
import app.helper.ActionCallback;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.PrefsUtils;
import keyboard.KeyboardHideFragment;
import api.ApiClient;
import permission.PermissionCallback;
import phone.PhoneDialer;
import request.EntryRequest;
import request.ExitRequest;
import request.QRCodeCheckInRequest;
import app.booking.model.ContractErrorResponse;
import capacity.CurrentStoreResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 自定義掃描基底
 */
public abstract class QrScanBaseFragment extends KeyboardHideFragment {
    // Handler 的 message.what
    private static final int TYPE_CHECK_IN = 0;
    /**
     * Values of message.what, which come straight from dataType. Any value other than 0 or 1 falls
     * to the handler's default error dialog.
     */
    private static final int TYPE_ENTRY_EXIT = 1;
    // submitQrCode 的 actionMode
    private static final int TYPE_ENTRY = 1;
    /**
     * TYPE_ENTRY and TYPE_EXIT share numbering with the message types. submitQrCode treats
     * actionMode 0 (TYPE_CHECK_IN) as check-in, 1 as entry and 2 as exit.
     */
    private static final int TYPE_EXIT = 2;

    /**
     * Replaced by every showDialog call. The button listeners dismiss whichever dialog this field
     * holds at click time.
     */
    private HintDialog dialog = new HintDialog();
    /**
     * Stays 1 only when the fragment has no arguments bundle. With a bundle that lacks DATA_COUNT,
     * Bundle.getInt gives 0.
     */
    protected int dataCount = 1;
    protected int dataType;
    protected String dataId;

    /**
     * Optional list of ids sent with check-in. When null or empty, a check-in request gets null
     * instead.
     */
    private ArrayList<String> checkIds;

    /**
     * Registered with the PhoneDialer callback registry in onAttach and removed in onDestroy, so
     * the registration lasts for the fragment's life.
     */
    private PermissionCallback dialogListener = new PermissionCallback() {
        @Override
        public void onCancelled() {
        }
        @Override
        public void onDenied() {
        }
        @Override
        public void onGranted() {
        }
    };


    /**
     * 主線程的tag
     */
    private Handler resultHandler = new Handler(Looper.myLooper()) {
        // Runs on the looper of the thread that built the fragment. sendResult can therefore post
        // from another thread, and the requests and dialogs start there.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_ENTRY_EXIT:
                    if (msg.obj != null) {
                        // Splits on "_": "entry_ABC" gives ["entry","ABC"], which leads to an
                        // entry submit with "ABC" and a store lookup for "ABC". Only the second
                        // part is used, so "entry_A_B" submits "A".
                        String[] code = msg.obj.toString().split("_");
                        //進館
                        if (code.length > 1 && code[0].equals("entry")) {
                            submitQrCode(TYPE_ENTRY, code[1]);
                            // The store lookup and the entry request are sent together, with no
                            // order between their responses.
                            fetchCurrentStoreId(code[1]);
                        }
                        //出館
                        else if (code.length > 1 && code[0].equals("exit")) {
                            submitQrCode(TYPE_EXIT, code[1]);
                        } else {
                            // A code with no "_", or with a prefix other than entry or exit, shows
                            // the retry-or-leave dialog.
                            showDialog(
                                    "HINT",
                                    getString(R.string.custom_dialog_passcard_error_qrcode_title),
                                    getString(R.string.custom_dialog_passcard_error_qrcode_context));
                        }
                    }
                    // A null payload in this branch falls through to the break without a dialog.
                    break;
                case TYPE_CHECK_IN:
                    // A payload that passes the test is sent whole as the check-in code, with no
                    // prefix parsing.
                    if (msg.obj != null && msg.obj != "2")
                        submitQrCode(TYPE_CHECK_IN, msg.obj.toString());
                    else {
                        showDialog(
                                "FAILED",
                                getString(R.string.custom_dialog_passcard_past_qrcode_title),
                                getString(R.string.custom_dialog_passcard_past_qrcode_context));
                    }
                    break;
                default:
                    showDialog(
                            "HINT",
                            getString(R.string.custom_dialog_passcard_error_qrcode_title),
                            getString(R.string.custom_dialog_passcard_error_qrcode_context));
                    break;
            }
        }
    };

    /**
     * Looks up the store for an entry code and, on success, saves its id under the preference key
     * "store_LatestEntryID". Failures are only logged and never reach the user.
     */
    private void fetchCurrentStoreId(String storeId) {
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);

        String caller = "QRScannerFragment";
        ApiClient.logRequest(caller, "getCurrentStoreID");
        Call<CurrentStoreResponse> getCurrentStoreID_call = api.getCurrentStoreID(AppConfig.brandId, storeId);
        getCurrentStoreID_call.enqueue(new Callback<CurrentStoreResponse>() {
            @Override
            public void onResponse(Call<CurrentStoreResponse> call, Response<CurrentStoreResponse> response) {
                String response_json = "";
                // Every path logs through ApiClient.logResponse with the URL, status code and raw
                // or re-serialized JSON.
                if (response.isSuccessful()) {
                    //檢查錯誤
                    if (response.errorBody() != null) {
                        try {
                            response_json = response.errorBody().string();
                        } catch(IOException e) {
                            e.printStackTrace();
                        }

                        String response_url = response.raw().request().url().toString();
                        String response_code = String.valueOf(response.code());
                        ApiClient.logResponse(caller, "Response", "getCurrentStoreID", response_url, response_code, response_json);
                        Logger.log(caller, response_json);
                    } else {
                        //檢查資料
                        if (response.body() == null) {
                            String msg = "response.body() == null";
                            Logger.log(caller, msg);
                        } else {
                            if (response.body() != null) {
                                try {
                                    Gson gson = new Gson();
                                    response_json = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            String response_url = response.raw().request().url().toString();
                            String response_code = String.valueOf(response.code());
                            ApiClient.logResponse(caller, "Response", "getCurrentStoreID", response_url, response_code, response_json);
                            
                            // Reached only when body() is non-null, so getStoreId is read from a
                            // real response.
                            String storeId = response.body().getStoreId();
                            PrefsUtils.putPreference(MainActivity.appContext, "store_LatestEntryID", storeId, "string");
                        }
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            response_json = response.errorBody().string();
                        } catch(IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String response_url = response.raw().request().url().toString();
                    String response_code = String.valueOf(response.code());
                    ApiClient.logResponse(caller, "Response", "getCurrentStoreID", response_url, response_code, response_json);
                    Logger.log(caller, response.message().toString());
                }
            }
            @Override
            public void onFailure(Call<CurrentStoreResponse> call, Throwable t) {
                String response_url = "";
                String response_code = "";
                String response_json = t.getMessage();
                ApiClient.logResponse(caller, "Response", "getCurrentStoreID", response_url, response_code, response_json);
            }
        });
    }

    /*
     * 送出掃描結果 (報到/進館/出館)
     */
    private void submitQrCode(int actionMode, String code) {
        // Returns before showing the loading indicator when there is no network, so nothing needs
        // to be hidden.
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        String caller = "QRScannerFragment";
        ApiClient.logRequest(caller, "QRCodeCheckAPI");
        // A single callback handles entry, exit and check-in replies. Each path in it hides the
        // loading indicator that was shown above.
        Callback<ContractErrorResponse> errorCallback = new Callback<ContractErrorResponse>() {
            private ActionCallback actionCallback = new ActionCallback() {
                @Override
                public void onAction(Object firstExtra, Object secondExtra) {
                    AlertDialogHelper dialog = (AlertDialogHelper) firstExtra;
                    TextView clickView = (TextView) secondExtra;
                    // The error dialog's click tag pair is passed to ItemClickHandler together
                    // with the dialog.
                    ItemClickHandler handler = new ItemClickHandler(getContext(), dialog,
                            clickView.getTag(R.id.tag_first),
                            clickView.getTag(R.id.tag_second));
                }
                @Override
                public void onCancel() {
                }
            };

            @Override
            public void onResponse(Call<ContractErrorResponse> call, Response<ContractErrorResponse> response) {
                String response_json = "";
                String caller = "QRScannerFragment";
                // A 2xx reply whose message type is not 0 shows the SUCCESS dialog. Type 0 shows a
                // toast with the title and ends the scan at once.
                if (response.isSuccessful()) {
                    ((MainActivity) getActivity()).hideLoading();
                    //檢查錯誤
                    if (response.errorBody() != null) {
                        try {
                            response_json = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String response_url = response.raw().request().url().toString();
                        String response_code = String.valueOf(response.code());
                        ApiClient.logResponse(caller, "Response", "QRCodeCheckAPI", response_url, response_code, response_json);
                        Logger.info(caller, response_json);
                    } else {
                        //檢查資料
                        if (response.errorBody() != null) return;
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                response_json = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String response_url = response.raw().request().url().toString();
                        String response_code = String.valueOf(response.code());
                        ApiClient.logResponse(caller, "Response", "QRCodeCheckAPI", response_url, response_code, response_json);
                        // A success body without a message leaves the screen with the loading
                        // indicator already hidden and no further feedback.
                        if (response.body().getMessage() == null) return;
                        if (response.body().getMessage().getType() != 0) {
                                showDialog(
                                        "SUCCESS",
                                        response.body().getMessage().getTitle(),
                                        response.body().getMessage().getContent());
                        } else {
                            Toast.makeText(getContext(), response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                            onScanFinished();
                        }
                    }
                }
                else {
                    if (response.isSuccessful()) return;
                    if (response.errorBody() != null) {
                        try {
                            response_json = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String response_url = response.raw().request().url().toString();
                    String response_code = String.valueOf(response.code());
                    ApiClient.logResponse(caller, "Response", "QRCodeCheckAPI", response_url, response_code, response_json);
                    ((MainActivity) getActivity()).hideLoading();
                    // Only 400, 401 and 403 are parsed as ErrorResponse. Other HTTP errors open
                    // ErrorDialog with 1 as its last argument.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403 ) {
                        // errorBody 只能讀取一次,沿用上面已讀出的內容
                        String errorBody = response_json;
                        try {
                            ErrorResponse res = new Gson().fromJson(errorBody, ErrorResponse.class);
                            // Message type 0 means a short toast, and scanning resumes. Any other
                            // type shows a FAILED dialog, and closing it also resumes scanning.
                            if (res.getMessage().getType() == 0) {
                                onScanContinue();
                                Toast.makeText(getContext(), res.getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                showDialog("FAILED",
                                        res.getMessage().getTitle(),
                                        res.getMessage().getContent());
                            }
                        } catch (Exception e) {
                            showDialog("FAILED",
                                    getString(R.string.custom_dialog_exception_title),
                                    getString(R.string.custom_dialog_exception_context));
                        }
                    }
                    else {
                        new ErrorDialog(getContext(),actionCallback,false,false,null,1);
                    }
                }
            }
            @Override
            public void onFailure(Call<ContractErrorResponse> call, Throwable t) {
                String caller = "QRScannerFragment";
                String response_url = "";
                String response_code = "";
                String response_json = t.getMessage();
                ApiClient.logResponse(caller, "Response", "QRCodeCheckAPI", response_url, response_code, response_json);
                Logger.info(caller, "onFailure " + t.getMessage());
                // A socket timeout opens ErrorDialog with 2 as its last argument. Every other
                // failure uses 1.
                if(t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(),actionCallback,false,false,null,2);
                }
                else{
                    new ErrorDialog(getContext(),actionCallback,false,false,null,1);
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        };

        /**
         *  建立物件並放入參數
         *    QRCodeCheckIn / QRCodeEntry / QRCodeExit
         */
        Call<ContractErrorResponse> QRCodeCheck_call;
        // Entry sends dataCount but exit sends an empty third field. Check-in and the default
        // branch go to the same endpoint, with no user id.
        switch (actionMode) {
            case TYPE_ENTRY:
                QRCodeCheck_call = api.QRCodeEntry(AppConfig.brandId, AppConfig.userId,
                        new EntryRequest(code, dataId, dataCount));
                break;
            case TYPE_EXIT:
                QRCodeCheck_call = api.QRCodeExit(AppConfig.brandId, AppConfig.userId,
                        new ExitRequest(code, dataId, ""));
                break;
            case TYPE_CHECK_IN:
                if (checkIds != null && checkIds.size() != 0)
                    QRCodeCheck_call = api.QRCodeCheckIn(AppConfig.brandId,
                            new QRCodeCheckInRequest(code, dataId, dataCount, checkIds));
                else {
                    QRCodeCheck_call = api.QRCodeCheckIn(AppConfig.brandId,
                            new QRCodeCheckInRequest(code, dataId, dataCount, null));
                }
                break;
            default:
                // Unlike the TYPE_CHECK_IN branch, this one passes checkIds as is, even when
                // empty.
                QRCodeCheck_call = api.QRCodeCheckIn(AppConfig.brandId,
                        new QRCodeCheckInRequest(code, dataId, dataCount, checkIds));
                break;
        }
        /*  插入AP並執行*/
        QRCodeCheck_call.enqueue(errorCallback);
    }

    /**
     * Builds a fresh HintDialog for each call. The dialogType value picks the buttons and what
     * happens after them: "DEFAULT" resumes scanning, "SUCCESS" goes back and ends the scan,
     * "HINT" offers cancel-and-back or retry, and "FAILED" resumes on dismiss. Any other value
     * builds a dialog that is never shown.
     */
    private void showDialog(String dialogType, String title, String content) {
        dialog = new HintDialog();
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setOrientation(LinearLayout.HORIZONTAL);

        DialogButton confirm = new DialogButton(getString(R.string.default_text_confirm));
        confirm.setTextColor(Color.parseColor(AppConfig.themeColor));
        DialogButton determine = new DialogButton(getString(R.string.default_text_determine));
        determine.setTextColor(Color.parseColor(AppConfig.themeColor));
        DialogButton cancel = new DialogButton(getString(R.string.default_text_cancel));
        cancel.setTextColor(Color.parseColor(AppConfig.themeColor));

        // All buttons take the theme colour from AppConfig.themeColor, which Color.parseColor must
        // be able to parse.
        switch (dialogType) {
            // 一般dialog (返回dalog)
            case "DEFAULT":
                determine.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onScanContinue();
                    }
                });
                dialog.setButton("CONFIRM", determine);
                dialog.show(getFragmentManager(), "QRScannerFragment");
                break;
            // 報到成功 (返回dalog)
            case "SUCCESS":
                determine.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The back navigation runs before onScanFinished, so the subclass callback
                        // fires after the activity has handled back.
                        getActivity().onBackPressed();
                        onScanFinished();
                    }
                });
                dialog.setButton("CONFIRM", determine);
                dialog.show(getFragmentManager(), "QRScannerFragment");
                break;
            //重試
            case "HINT":
                cancel.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getActivity().onBackPressed();
                        ((MainActivity) getActivity()).restoreStatusBar(true);
                    }
                });
                dialog.setButton("CANCEL", cancel);

                confirm.setText(getString(R.string.custom_dialog_retry));
                confirm.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onScanContinue();
                    }
                });
                dialog.setButton("OTHER", confirm);
                dialog.show(getFragmentManager(), "QRScannerFragment");
                break;
            //失敗
            case "FAILED":
                // Both buttons get null listeners, so resuming the scan depends only on the
                // dismiss listener below.
                cancel.setListener(null);
                dialog.setButton("CANCEL", cancel);

                determine.setListener(null);
                dialog.setButton("CONFIRM", determine);
                dialog.setDismissListener( new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onScanContinue();
                    }
                });
                dialog.show(getFragmentManager(), "QRScannerFragment");
                break;
        }
    }

    /**
     * Called after a successful submit: straight away for a type-0 reply, or after the SUCCESS
     * dialog is confirmed.
     */
    protected abstract void onScanFinished();

    /**
     * Called whenever scanning should resume: after a retry, a DEFAULT confirm, the dismissal of a
     * FAILED dialog, or a type-0 error reply.
     */
    protected abstract void onScanContinue();

    public void onResume() {
        super.onResume();
        // The camera permission is requested again on every resume, not only on first start.
        PhoneDialer.getInstance()
                .request(getContext(), Manifest.permission.CAMERA);
    }

    /**
     * 傳送QRCode code 區分 報到/進館/退場
     */
    protected void sendResult(String str) {
        // Tags the message with dataType, so the fragment arguments decide whether the text is
        // read as a check-in code or as an entry/exit code.
        Message result = new Message();
        result.what = dataType;
        result.obj = str;
        resultHandler.sendMessage(result);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing int keys read as 0, so a bundle without DATA_TYPE is treated as check-in.
            dataType = bundle.getInt("DATA_TYPE");
            dataId = bundle.getString("DATA_ID");
            dataCount = bundle.getInt("DATA_COUNT");
            checkIds = bundle.getStringArrayList("DATA_CHECK_IDs");
        }

        PhoneDialer.getInstance()
                .getCallbackRegistry()
                .register(dialogListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PhoneDialer.getInstance()
                .getCallbackRegistry()
                .unregister(dialogListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
