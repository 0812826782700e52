/*
 * Runs the checkout screen for booking seats in one course schedule: it loads the payment options,
 * lets the user pick a seat count, a payment point and optional partner tags, and then books.
 * onCreateView binds the views and calls choosePayMethod. choosePayMethod's response, or the copy
 * cached per schedule, is turned by showPayMethods into pointListMap, which maps a seat count to
 * the points valid for it; the stepper and the pay-type list both read that map. Tapping pay
 * disables the button and runs checkAvailablePayment and then handleAvailablePayments, which
 * either warns that the deduction failed or goes to showPayCheckDialog; from there the flow
 * reaches reserveCourse, confirmRedsunPay or a web checkout page, often behind a confirmation
 * dialog. onStart registers an EventBus observer and a close-broadcast receiver, and onPause
 * removes both.
 */
package app.course;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.adapter.PayTypeAdapter;
import api.ApiClient;
import app.booking.model.BookingMessage;
import config.AppConfig;
import common.EventMessage;
import app.course.dialog.HintDialog;
import event.DataObserver;
import event.EventBus;
import app.fragments.my.AppointmentRecordFragment;
import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.ErrorDialog;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.PrefsUtils;
import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import dialog.AlertDialogHelper;
import request.CheckAvailablePaymentRequest;
import request.ReservationCourseRequest;
import app.setting.WebDialogFragment;
import evrenia.EvreNiaInfoFragment;
import evrenia.CourseBooking;
import adapters.PayMethodAdapter;
import keyboard.KeyboardHideFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.CheckAvailablePaymentResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all checkout state for one schedule. scheduleId, courseName, storeId and storeHasInvoice
 * come from the arguments read in onAttach, which runs before onCreateView starts the first
 * request, so the request and the cache key always see scheduleId.
 */
public class CoursePayFragment extends KeyboardHideFragment {
    private TextView freeSeatText, payNowText, canPayMaxText, payMethodTitleText, payMethodDescText;
    private ImageView minusButton, plusButton;
    private Button payButton;
    private PayTypeAdapter payTypeAdapter;
    private PayMethodAdapter partnerTagAdapter;
    private BroadcastReceiver closeReceiver;
    private View payButtonView;
    /**
     * The payment point last picked in the pay-type list. The check, confirm and reserve requests
     * all read its pointType and custPointId, so PayTypeAdapter.onSelect must have set it before
     * the pay button is tapped.
     */
    private ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean selectedPoint;
    private String scheduleId, courseName, storeId;
    private int storeHasInvoice;
    /**
     * Partner names and partner ids, toggled in parallel by partnerTagAdapter. The names feed the
     * payer summary in showPayCheckDialog, and the ids go into the reservation request and the
     * CourseBooking.
     */
    private List<String> selectedTags, selectedTagIds;
    /**
     * Filled in parallel by handleAvailablePayments. Each returned availability record adds one
     * entry to each list, so its point id, pay status and make-up flag share the same index.
     */
    private ArrayList<String> pointIdList;
    private ArrayList<Integer> payStatusList;
    private ArrayList<Boolean> makeUpList;
    private List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> nextPointList;
    /**
     * Maps a seat count to the payment points offered for that many seats. When a count has both
     * regular and custom points, it stores the regular points, then one null divider, then the
     * custom points. For example, count 1 with points [A, B] and custom [C] becomes [A, B, null,
     * C]. Readers skip the null entries.
     */
    private HashMap<Integer, List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>> pointListMap = new HashMap<>();
    /**
     * bookingCount is the stepper value. maxCount is the lower bound (1 after a load), and minus
     * is disabled when the count equals it. maxPayable is the upper bound from getMaxBooking.
     * freeSeats is only shown as text. showPayMethods resets all four to 0 before it reads a
     * response.
     */
    private int bookingCount = 0, maxCount = 0, maxPayable = 0, freeSeats = 0;
    /**
     * True when the last response listed at least one partner. It decides whether
     * showPayCheckDialog shows the summary hint dialog before the payment actions.
     */
    private boolean hasPartnerTags = false;
    /**
     * The action a broadcast must carry for the receiver from registerPayReceiver to close this
     * screen through onBackPressed.
     */
    public static String ACTION_CLOSE_COURSE_PAY = "newpos.starwars.actCloseCoursePayFragment";
    /**
     * Shared static flag. It is cleared each time choosePayMethod starts a network fetch, and
     * nothing in this class sets it to true.
     */
    public static boolean payMethodPending = false;
    /**
     * Listens on the app-wide EventBus while the fragment is started. An EventMessage with code
     * 500 reloads the payment options through choosePayMethod, and other codes are only logged.
     * The payload is cast to EventMessage, so any other data type would throw ClassCastException.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data)
        {
            super.update(observable, data);
            EventMessage mData = (EventMessage) data;
            Log.i("CoursePayFragment","mData---->>" + mData.getCode());
            switch (mData.getCode())
            {
                case 500:
                    choosePayMethod();
                    break;
            }
        }
    };
    /**
     * When the partner adapter clears its selection, both tag lists are replaced with empty ones,
     * so the names and ids stay in step.
     */
    private PayMethodAdapter.SelectionListener partnerTagCallback = new PayMethodAdapter.SelectionListener() {
        @Override
        public void onSelectionCleared() {
            selectedTags = new ArrayList<>();
            selectedTagIds = new ArrayList<>();
        }
    };
    /**
     * Shared callback handed to every ErrorDialog and AlertDialogHelper in this class. A tapped
     * view whose tag_first equals ForcedBooking retries the reservation through the forced
     * endpoint. Views without that tag, or with any other tag, do nothing, and cancel does nothing
     * either.
     */
    private ActionCallback dialogCallback = new ActionCallback() {
        final String FORCED_BOOKING = "ForcedBooking";

        @Override
        public void onAction(Object obj, Object view) {
            // The tag is checked on a View but then read after a cast to TextView, so the tapped
            // view is expected to be a TextView.
            if (((View) view).getTag(R.id.tag_first) != null) {
                String targetView = ((TextView) view).getTag(R.id.tag_first).toString();
                switch (targetView) {
                    case FORCED_BOOKING:
                        reserveCourse(true);
                        break;
                }
            }
        }

        @Override
        public void onCancel() {
        }
    };
    /**
     * Handles the close, minus, plus and pay views. Each tap is first tracked with its own
     * analytics event.
     */
    private View.OnClickListener payButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_cancel:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_Close);
                    getActivity().onBackPressed();
                    break;

                case R.id.imageview_minus:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_Minus);
                    // updateCount disables minus once the count reaches maxCount, which keeps the
                    // count from dropping below that bound.
                    bookingCount--;
                    updateCount(bookingCount);
                    break;

                case R.id.imageview_plus:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_Plus);
                    // updateCount disables plus once the count equals maxPayable. For example,
                    // with maxPayable 3, taps take the count through 1, 2 and 3; at 3 plus is
                    // disabled and minus stays enabled.
                    bookingCount++;
                    updateCount(bookingCount);
                    break;

                case R.id.btn_pay:
                    // The button stays disabled while availability is checked, so a second tap
                    // cannot start another check. The early exit and the error branches of
                    // checkAvailablePayment turn it back on.
                    view.setEnabled(false);
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_PayBtn);
                    // Kept so that later dialogs can re-enable this same button from their cancel
                    // actions.
                    payButtonView = view;
                    checkAvailablePayment();
                    break;
            }
        }

        // Applies a new stepper value. It enables minus and plus unless the count sits on a bound,
        // shows the count, caps the partner selection at the count, and swaps the pay-type list to
        // the points stored for that count. The bounds are tested with equality only, which is
        // enough because each button is disabled exactly at its bound.
        private void updateCount(int count) {
            minusButton.setEnabled(count != maxCount);
            plusButton.setEnabled(count != maxPayable);
            payNowText.setText(String.valueOf(count));
            partnerTagAdapter.setMaxSelection(count);
            // When pointListMap has no entry for this count, the adapter receives null.
            payTypeAdapter.setItems(pointListMap.get(count));
        }
    };

    /**
     * Unregisters the close receiver from the context. Android throws IllegalArgumentException for
     * a receiver that is not registered; the catch logs it and the screen keeps running.
     */
    private void unregisterPayReceiver() {
        if (closeReceiver != null) {
            try {
                requireContext().unregisterReceiver(closeReceiver);
            } catch (Exception e) {
                Logger.error("CoursePayFragment", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    /**
     * Asks the server whether the chosen point can pay for the shown seat count before anything is
     * booked. The request carries the selected point's custPointId and pointType, the count parsed
     * from payNowText, and scheduleId. updateCount and showPayMethods keep payNowText equal to
     * bookingCount. The course id comes from the pCourseID preference.
     */
    private void checkAvailablePayment() {

        // Without a network the check is skipped and the pay button is turned back on, so the user
        // can tap again later.
        if (!NetworkUtils.checkNetwork(requireContext(), 1)) {
            payButton.setEnabled(true);
            return;
        }

        String courseId = PrefsUtils.getPreference(requireContext(), "pCourseID", "string");
        Logger.log("CoursePayFragment", "CustPointId : "+selectedPoint.getCustPointId()+"/ 人數 : " + Integer.valueOf(payNowText.getText().toString()) + " / PointType : " + selectedPoint.getPointType() + " / ScheduleId : " + scheduleId);
        ((MainActivity)getActivity()).showLoading();
        ApiClient.init();
        API_command apiservice = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("CoursePayFragment", "CheckAvailablePaymentAPI");
        apiservice.checkAvailablePayment(AppConfig.brandId,
                courseId,
                AppConfig.userId,
                new CheckAvailablePaymentRequest(selectedPoint.getCustPointId(),
                        Integer.valueOf(payNowText.getText().toString()), selectedPoint.getPointType(), scheduleId)).enqueue(new Callback<ArrayList<CheckAvailablePaymentResponse.DataBean>>() {
            @Override
            public void onResponse(Call<ArrayList<CheckAvailablePaymentResponse.DataBean>> call, Response<ArrayList<CheckAvailablePaymentResponse.DataBean>> response) {
                String responseError = "";
                // A 2xx response takes one of four paths. An error body is logged and re-enables
                // the button. A null body still goes on to handleAvailablePayments with null,
                // which leads to showPayCheckDialog. A non-empty list is checked by
                // handleAvailablePayments. An empty list is only logged and re-enables the button.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            responseError = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("CoursePayFragment", "Response", "CheckAvailablePaymentAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseError);
                        Logger.error("CoursePayFragment", responseError);
                        payButton.setEnabled(true);
                    } else if (response.body() == null) {
                        Logger.error("CoursePayFragment", "response.body() == null");
                        handleAvailablePayments(response.body());
                    } else {
                        String responseBody = "";
                        if (response.body() != null) {
                            try {
                                responseBody = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("CoursePayFragment", "Response", "CheckAvailablePaymentAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                        if (response.body().size() > 0) {
                            handleAvailablePayments(response.body());
                        }
                        else {
                            Logger.error("CoursePayFragment", response.body().toString());
                            payButton.setEnabled(true);
                        }
                    }
                } else {
                    String responseBody = "";
                    if (!response.isSuccessful() && response.errorBody() != null) {
                        try {
                            responseBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("CoursePayFragment", "Response", "CheckAvailablePaymentAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                    // Codes 400, 401 and 403 show an ErrorDialog built from the server's error
                    // body, and any other non-2xx code shows the generic ErrorDialog. In both
                    // cases the button is re-enabled.
                    if (!response.isSuccessful() && (response.code() == 400 || response.code() == 401 || response.code() == 403))
                        new ErrorDialog(requireContext(), dialogCallback, true, response.isSuccessful(), responseBody, 0);
                    else
                        new ErrorDialog(requireContext(), dialogCallback, false, false, null, 0);
                    payButton.setEnabled(true);
                }
                ((MainActivity)getActivity()).hideLoading();
            }

            // A transport failure, such as a timeout or a lost connection, shows the generic
            // ErrorDialog and re-enables the button.
            @Override
            public void onFailure(Call<ArrayList<CheckAvailablePaymentResponse.DataBean>> call, Throwable t) {
                ApiClient.logResponse("CoursePayFragment", "Response", "CheckAvailablePaymentAPI", "", "", t.getMessage());
                Logger.log( "CoursePayFragment", "onFailure " + t.getMessage());
                new ErrorDialog(requireContext(), dialogCallback, false, false, null, 0);
                payButton.setEnabled(true);
                ((MainActivity)getActivity()).hideLoading();
            }
        });
    }

    /**
     * Runs before onCreateView. It creates the tag and availability lists and reads SCHEDULE_ID,
     * COURSE_NAME, STORE_ID and STORE_HAS_INVOICE from the arguments. Without arguments the
     * strings stay null and storeHasInvoice stays 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(requireContext());
        selectedTags = new ArrayList<>();
        selectedTagIds = new ArrayList<>();
        pointIdList = new ArrayList<>();
        payStatusList = new ArrayList<>();
        makeUpList = new ArrayList<>();
        nextPointList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            scheduleId = bundle.getString("SCHEDULE_ID");
            courseName = bundle.getString("COURSE_NAME");
            storeId = bundle.getString("STORE_ID");
            storeHasInvoice = bundle.getInt("STORE_HAS_INVOICE");
        }

        ((MainActivity)getActivity()).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).reloadFromNetwork();
            }
        });
    }

    /**
     * Loads the payment options for scheduleId and passes them to showPayMethods. Online, it
     * requests offset 1 with a limit of 100, caches the JSON of the body under choosePayMethod
     * plus scheduleId, and shows it. When offline, on a non-2xx code or on a transport failure, it
     * shows the cached copy instead, so an earlier successful load for this schedule can still be
     * used.
     */
    private void choosePayMethod() {
        int offset = 1;
        int limitSize = 100;

        if (!NetworkUtils.checkNetwork(requireContext(), 1)) {
            // When offline, this runs synchronously inside onCreateView. If the cache yields null,
            // Gson returns null and showPayMethods leaves every counter at 0.
            showPayMethods(new Gson().fromJson(CacheStore.get(requireContext(), "choosePayMethod" + scheduleId), new TypeToken<ChoosePayMethodResponse>(){}.getType()));
            return;
        }

        ((MainActivity)getActivity()).showLoading();
        payMethodPending = false;
        ApiClient.init();
        API_command apiservice = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("CoursePayFragment", "ChoosePayMethodAPI");
        apiservice.ChoosePayMethod(AppConfig.brandId,
                scheduleId,
                String.valueOf(offset),
                String.valueOf(limitSize)).enqueue(new Callback<ChoosePayMethodResponse>() {
            @Override
            public void onResponse(Call<ChoosePayMethodResponse> call, Response<ChoosePayMethodResponse> response) {
                String responseError = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            responseError = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("CoursePayFragment", "Response", "ChoosePayMethodAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseError);
                        // An error body on a 2xx response is only logged. Whatever options were
                        // shown before stay in place, and the overlay is still hidden below.
                        Logger.log("CoursePayFragment", responseError);
                    } else if (response.errorBody() == null) {
                        String responseBody = "";
                        if (response.body() != null) {
                            try {
                                responseBody = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("CoursePayFragment", "Response", "ChoosePayMethodAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                        // The cache is written before showPayMethods, so later offline or failed
                        // loads for the same schedule replay exactly this body.
                        CacheStore.put(requireContext(), "choosePayMethod" + scheduleId, new Gson().toJson(response.body()));
                        showPayMethods(response.body());
                    }
                } else {
                    String responseBody = "";
                    if (!response.isSuccessful() && response.errorBody() != null) {
                        try {
                            responseBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("CoursePayFragment", "Response", "ChoosePayMethodAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                    if (!response.isSuccessful() && (response.code() == 400 || response.code() == 401 || response.code() == 403))
                        new ErrorDialog(requireContext(), dialogCallback, true, response.isSuccessful(), responseBody, 0);
                    else
                        new ErrorDialog(requireContext(), dialogCallback, false, false, null, 0);
                    // After the error dialog, the last cached options for this schedule are shown,
                    // if there are any.
                    showPayMethods(new Gson().fromJson(CacheStore.get(requireContext(), "choosePayMethod" + scheduleId), new TypeToken<ChoosePayMethodResponse>(){}.getType()));
                }
                ((MainActivity)getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<ChoosePayMethodResponse> call, Throwable t) {
                ApiClient.logResponse("CoursePayFragment", "Response", "ChoosePayMethodAPI", "", "", t.getMessage());
                Logger.log( "CoursePayFragment", "onFailure " + t.getMessage());
                new ErrorDialog(requireContext(), dialogCallback, false, false, null, 0);
                showPayMethods(new Gson().fromJson(CacheStore.get(requireContext(), "choosePayMethod" + scheduleId), new TypeToken<ChoosePayMethodResponse>(){}.getType()));
                ((MainActivity)getActivity()).hideLoading();
            }
        });
    }

    /**
     * Calls the RedsunPayConfirm endpoint for scheduleId. It is reached when the selected point
     * has type 0 and the user continued past that point's alert. The 2xx body is an ErrorResponse
     * whose message gives a title, content and buttons; when buttons are present, they are shown
     * through AlertDialogHelper. The pay button is re-enabled once any response arrives.
     */
    private void confirmRedsunPay() {

        if (!NetworkUtils.checkNetwork(requireContext(), 1)) {
            payButton.setEnabled(true);
            return;
        }

        ((MainActivity)getActivity()).showLoading();
        ApiClient.init();
        API_command apiservice = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("CoursePayFragment", "ReservationCourseAPI");
        apiservice.RedsunPayConfirm(AppConfig.brandId, scheduleId).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                String responseError = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            responseError = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("CoursePayFragment", "Response", "ReservationCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseError);
                        Logger.log("CoursePayFragment", responseError);
                    } else if (response.errorBody() == null) {
                        String responseBody = "";
                        if (response.body() != null) {
                            try {
                                responseBody = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("CoursePayFragment", "Response", "ReservationCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                        ErrorResponse errMessage = response.body();
                        String title = errMessage.getMessage().getTitle().toString();
                        String content = errMessage.getMessage().getContent().toString();
                        List<String> buttonsArray = new ArrayList<>();
                        buttonsArray.clear();
                        // Without a buttons list no dialog is shown. The button titles are passed
                        // in the order the server sent them.
                        if (errMessage.getMessage().getButtons() != null) {
                            for (int i = 0; i < errMessage.getMessage().getButtons().size(); i++) {
                                String buttonText = errMessage.getMessage().getButtons().get(i).getTitle();
                                buttonsArray.add(buttonText);
                            }
                            AlertDialogHelper dialog = new AlertDialogHelper();
                            dialog.show((Activity) requireContext(), dialogCallback, title, content, buttonsArray);
                            // The first button's android action and target view are stored as tags
                            // on the primary button. The setOnClickListener call below replaces
                            // any earlier listener on that button, and the new listener acts only
                            // on the action GOTO.
                            dialog.primaryButton.setTag(R.id.tag_first, errMessage.getMessage().getButtons().get(0).getAndroidAction());
                            dialog.primaryButton.setTag(R.id.tag_second, errMessage.getMessage().getButtons().get(0).getAndroidTargetView());
                            dialog.primaryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    TextView view = (TextView) v;
                                    // On GOTO, opens EvreNiaInfoFragment with a CourseBooking. It
                                    // is built from the schedule, course and store values, the
                                    // shown seat count, the point's getDescriptionAll, the invoice
                                    // flag, AppConfig.storeId and the selected partner ids.
                                    // getDescriptionAll must hold an integer string, or
                                    // Integer.valueOf throws NumberFormatException. The dialog is
                                    // dismissed whether or not the action is GOTO.
                                    if (view.getTag(R.id.tag_first) != null
                                            && view.getTag(R.id.tag_first).toString().equals("GOTO")) {
                                        EvreNiaInfoFragment achFragment = new EvreNiaInfoFragment();
                                        achFragment.setCourseBooking(new CourseBooking(scheduleId, courseName, storeId, Integer.valueOf(payNowText.getText().toString()), Integer.valueOf(selectedPoint.getDescriptionAll()),
                                                storeHasInvoice, AppConfig.storeId, selectedTagIds));
                                        achFragment.show(getParentFragmentManager(), "CoursePayFragment");
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } else {
                    String responseBody = "";
                    if (!response.isSuccessful() && response.errorBody() != null) {
                        try {
                            responseBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("CoursePayFragment", "Response", "ReservationCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                    // Codes 400, 401 and 403 show the server's error body; other codes show the
                    // generic dialog.
                    if (!response.isSuccessful() && (response.code() == 400 || response.code() == 401 || response.code() == 403))
                        new ErrorDialog(requireContext(), dialogCallback, true, response.isSuccessful(), responseBody, 0);
                    else
                        new ErrorDialog(requireContext(), dialogCallback, false, false, null, 1);
                }
                // The button is re-enabled after every response, whether or not a dialog was
                // shown.
                payButton.setEnabled(true);
                ((MainActivity)getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                ApiClient.logResponse("CoursePayFragment", "Response", "ReservationCourseAPI", "", "", t.getMessage());
                // A SocketTimeoutException gets its own ErrorDialog variant, separate from other
                // transport failures.
                if (t instanceof SocketTimeoutException)
                    new ErrorDialog(requireContext(), dialogCallback, false, false, null, 2);
                else
                    new ErrorDialog(requireContext(), dialogCallback, false, false, null, 1);

                payButton.setEnabled(true);
                ((MainActivity)getActivity()).hideLoading();
            }
        });
    }

    /**
     * Books bookingCount seats on scheduleId with the selected point and partner ids.
     * isForcedBooking is true only when dialogCallback sees a ForcedBooking tag; in that case the
     * same request goes to forceReservationCourse.
     */
    private void reserveCourse(boolean isForcedBooking) {
        ReservationCourseRequest request;

        if (!NetworkUtils.checkNetwork(requireContext(), 1)) {
            payButton.setEnabled(true);
            return;
        }

        ((MainActivity)getActivity()).showLoading();
        // The request uses bookingCount directly. For point type 0, onSelect has already forced
        // that value to 1.
        request = new ReservationCourseRequest(selectedPoint.getPointType(), selectedPoint.getCustPointId(), bookingCount, selectedTagIds);
        ApiClient.init();
        API_command apiservice = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("CoursePayFragment", "ReservationCourseAPI");
        // Building a Retrofit Call sends nothing; only the Call enqueued below is executed.
        // Swapping it for a forced booking therefore sends just one request.
        Call<BookingMessage> call = apiservice.ReservationCourse(AppConfig.brandId, scheduleId, request);
        if (isForcedBooking) {
            call = apiservice.forceReservationCourse(AppConfig.brandId, scheduleId, request);
        }
        call.enqueue(new Callback<BookingMessage>() {
            @Override
            public void onResponse(Call<BookingMessage> call, Response<BookingMessage> response) {
                String responseError = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            responseError = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("CoursePayFragment", "Response", "ReservationCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseError);
                        Logger.log("CoursePayFragment", responseError);
                    } else if (response.errorBody() == null) {
                        String responseBody = "";
                        if (response.body() != null) {
                            try {
                                responseBody = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("CoursePayFragment", "Response", "ReservationCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                        // On success, the handlers of three other screens each receive an empty
                        // message with what set to -1, and then a toast shows the server's
                        // message.
                        CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
                        CourseAllFragment.messageHandler.sendEmptyMessage(-1);
                        AppointmentRecordFragment.refreshHandler.sendEmptyMessage(-1);
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_PayBtn_BookingRecord);
                        Toast.makeText(requireContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // The button and overlay are reset before onBackPressed leaves this
                        // screen. The booking record is then opened through the same activity with
                        // the returned order id.
                        payButton.setEnabled(true);
                        ((MainActivity)getActivity()).hideLoading();
                        getActivity().onBackPressed();
                        ((MainActivity)getActivity()).openBookingRecord(response.body().getBookingOrderId());
                    }
                } else {
                    String responseBody = "";
                    if (!response.isSuccessful() && response.errorBody() != null) {
                        try {
                            responseBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("CoursePayFragment", "Response", "ReservationCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                    if (!response.isSuccessful() && (response.code() == 400 || response.code() == 401 || response.code() == 403))
                        new ErrorDialog(requireContext(), dialogCallback, true, response.isSuccessful(), responseBody, 0);
                    else
                        new ErrorDialog(requireContext(), dialogCallback, false, false, null, 1);

                    payButton.setEnabled(true);
                    ((MainActivity)getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<BookingMessage> call, Throwable t) {
                ApiClient.logResponse("CoursePayFragment", "Response", "ReservationCourseAPI", "", "", t.getMessage());
                Logger.log( "CoursePayFragment", "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException)
                    new ErrorDialog(requireContext(), dialogCallback, false, false, null, 2);
                else
                    new ErrorDialog(requireContext(), dialogCallback, false, false, null, 1);
                payButton.setEnabled(true);
                ((MainActivity)getActivity()).hideLoading();
            }
        });
    }

    /**
     * Records each availability entry in the three parallel lists. It routes to
     * showDeductFailDialog when any entry has payStatus -2 together with isMakeUp true. For
     * example, entries (0, false) and (-2, true) lead to showDeductFailDialog, while (-2, false)
     * alone still leads to showPayCheckDialog. A null list goes straight to showPayCheckDialog.
     */
    private void handleAvailablePayments(ArrayList<CheckAvailablePaymentResponse.DataBean> paymentList) {
        boolean isValidPayWay = true;
        if (paymentList != null) {
            for (int i = 0; i < paymentList.size(); i++) {
                int payStatus = paymentList.get(i).getPayStatus();
                String pointId = paymentList.get(i).getPointId();
                boolean isMakeUp = paymentList.get(i).getIsMakeUp();
                payStatusList.add(payStatus);
                pointIdList.add(pointId);
                makeUpList.add(isMakeUp);
                if (payStatus == -2) {
                    if (isMakeUp)
                        isValidPayWay = false;
                }
            }

            Logger.log("CoursePayFragment", "PointName : " + selectedPoint.getPointName());
            if (isValidPayWay)
                showPayCheckDialog();
            else
                showDeductFailDialog();
        }
        else
            showPayCheckDialog();

    }

    /**
     * Rebuilds the checkout from a pay-method response. With a response, it refills pointListMap
     * by seat count, sets the stepper to 1 with bounds 1 and getMaxBooking, and reads the free
     * seats and partners. With null, it only resets the four counters to 0, and pointListMap keeps
     * whatever an earlier load put there. Either way it then refreshes the stepper, the labels and
     * the pay-type list for the current count, and enables pay only when pointListMap has entries.
     */
    private void showPayMethods(ChoosePayMethodResponse response) {
        bookingCount = 0;
        maxCount = 0;
        maxPayable = 0;
        freeSeats = 0;
        if (response != null) {
            pointListMap.clear();
            // A count with no regular points keeps only its custom points and gets no divider; for
            // example, count 2 with custom [C] maps to [C]. When a count appears more than once, a
            // non-empty regular list replaces the earlier entry. Custom points are appended after
            // a null divider, which is added only if the list has none yet.
            for (ChoosePayMethodResponse.BookingCountToPointListBean bookingCount : response.getBookingCountToPointList()) {
                if (!bookingCount.getPointList().isEmpty())
                    pointListMap.put(bookingCount.getBookingCount(), bookingCount.getPointList());
                if (!bookingCount.getCustomPointList().isEmpty()) {
                    if (pointListMap.containsKey(bookingCount.getBookingCount())) {
                        if (!pointListMap.get(bookingCount.getBookingCount()).contains(null))
                            pointListMap.get(bookingCount.getBookingCount()).add(null);
                        pointListMap.get(bookingCount.getBookingCount()).addAll(bookingCount.getCustomPointList());
                    } else
                        pointListMap.put(bookingCount.getBookingCount(), bookingCount.getCustomPointList());
                }
            }

            // The title shows only when at least one count has points; the description is always
            // hidden.
            payMethodTitleText.setVisibility(!pointListMap.isEmpty() ? View.VISIBLE : View.GONE);
            payMethodDescText.setVisibility(View.GONE);

            bookingCount = 1;
            maxCount = 1;
            maxPayable = response.getMaxBooking();
            hasPartnerTags = (response.getPartnerList().size() != 0);
            freeSeats = response.getAppFreeSeat();
            partnerTagAdapter.setItems(response.getPartnerList());
        }
        minusButton.setEnabled(bookingCount != maxCount);
        plusButton.setEnabled(bookingCount != maxPayable);
        payNowText.setText(String.valueOf(bookingCount));
        // The maximum label uses maxPayable, which is 0 after a null response.
        canPayMaxText.setText(String.format(requireContext().getResources().getString(R.string.fragment_coursepay_can_pay_max), maxPayable));
        freeSeatText.setText(String.format(requireContext().getResources().getString(R.string.fragment_coursepay_free_seat), freeSeats));
        payTypeAdapter.setItems(pointListMap.get(bookingCount));
        payButton.setEnabled(!pointListMap.isEmpty());

        ((MainActivity) getActivity()).hideLoading();
    }

    /**
     * Inflates the layout, binds every view and adapter this class writes to, and tints the icons
     * with AppConfig.themeColor. choosePayMethod is called last because its offline path runs
     * showPayMethods synchronously, and that touches the stepper, labels, adapters and pay button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_pay, container, false);
        final int iconColor = Color.parseColor(AppConfig.themeColor);
        final ImageView cancelButton = v.findViewById(R.id.img_cancel);

        cancelButton.setOnClickListener(payButtonClickListener);
        ViewStyler.setTint(cancelButton, iconColor);
        freeSeatText = v.findViewById(R.id.textview_free_seat);
        payMethodTitleText = v.findViewById(R.id.pay_method_title);
        payMethodDescText = v.findViewById(R.id.pay_method_description);
        minusButton = v.findViewById(R.id.imageview_minus);
        minusButton.setOnClickListener(payButtonClickListener);
        // The color list gets the disabled-tint resource first and the theme color in the other
        // four slots.
        ViewStyler.setTint(minusButton, DrawableFactory.createRippleColorStateList(requireContext().getResources().getColor(R.color.color_icon_disable_tint),
                iconColor, iconColor, iconColor, iconColor));
        plusButton = v.findViewById(R.id.imageview_plus);
        plusButton.setOnClickListener(payButtonClickListener);
        ViewStyler.setTint(plusButton, DrawableFactory.createRippleColorStateList(requireContext().getResources().getColor(R.color.color_icon_disable_tint),
                iconColor, iconColor, iconColor, iconColor));
        // Toggles a partner in both selection lists on each tap. Tapping partner P with id 7 once
        // adds 7 to the ids and P to the names; tapping it again removes both. The ids and the
        // names are toggled separately.
        partnerTagAdapter = new PayMethodAdapter(new ArrayList<>(), partnerTagCallback) {
            @Override
            public void onItemSelected(ChoosePayMethodResponse.PartnerBean partnerTag) {
                if(selectedTagIds.contains(partnerTag.getPartnerId())) {
                    selectedTagIds.remove(partnerTag.getPartnerId());
                }
                else {
                    selectedTagIds.add(partnerTag.getPartnerId());
                }

                if (selectedTags.contains(partnerTag.getName())) {
                    selectedTags.remove(partnerTag.getName());
                }
                else {
                    selectedTags.add(partnerTag.getName());
                }
            }
        };
        final RecyclerView partnerTagList = v.findViewById(R.id.recycler_partner_tag_list);
        partnerTagList.setAdapter(partnerTagAdapter);
        payNowText = v.findViewById(R.id.textview_pay_now);
        canPayMaxText = v.findViewById(R.id.textview_can_pay_max);
        // Reacts to a pay-type pick. Point type 0 forces a single seat: it hides the partner tags,
        // disables both stepper buttons and shows 1 as both the count and the maximum. It then
        // reloads the one-seat list, selects the index from findDefaultPointIndex and takes
        // selectedPoint from that list. Any other type shows the partner tags again, restores the
        // maxPayable label, recomputes the plus button and keeps the tapped index selected.
        payTypeAdapter = new PayTypeAdapter(new ArrayList<>()) {
            @Override
            public void onSelect(ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean point) {
                selectedPoint = point;
                // The adapter's current selection. Other point types use it as it is; type 0
                // replaces it.
                int defaultIndex = payTypeAdapter.getSelectedIndex();

                if (selectedPoint.getPointType() == 0) { // 紅日折抵
                    partnerTagList.setVisibility(View.INVISIBLE); // 紅日折抵後選擇課程推廣者無效
                    minusButton.setEnabled(false);
                    plusButton.setEnabled(false);
                    bookingCount = 1; // 紅日折抵後訂課堂數固定為1
                    payNowText.setText(String.valueOf(bookingCount));
                    canPayMaxText.setText(String.format(requireContext().getResources().getString(R.string.fragment_coursepay_can_pay_max), bookingCount));

                    defaultIndex = findDefaultPointIndex();
                    partnerTagAdapter.setMaxSelection(defaultIndex);
                    payTypeAdapter.resetItems(pointListMap.get(1));
                    payTypeAdapter.setSelectedIndex(defaultIndex); // 紅日折抵後，自動 Default 為紅日點數
                    // selectedPoint is taken again from the one-seat list, so it matches the row
                    // selected above rather than the row tapped in the list shown before.
                    selectedPoint = pointListMap.get(1).get(defaultIndex);
                } else {
                    partnerTagList.setVisibility(View.VISIBLE); // 取消紅日折抵，則顯示課程推廣者可再次重新點選
                    canPayMaxText.setText(String.format(requireContext().getResources().getString(R.string.fragment_coursepay_can_pay_max), maxPayable));
                    updatePlusButton(bookingCount, defaultIndex);
                    payTypeAdapter.setSelectedIndex(defaultIndex); // 重新回到購課方式的選取
                }
            }
        };
        ((RecyclerView) v.findViewById(R.id.pay_type_list)).setAdapter(payTypeAdapter);
        // The pay button gets separate disabled colors for its text and its background.
        payButton = v.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(payButtonClickListener);
        payButton.setTextColor(DrawableFactory.createRippleColorStateList(requireContext().getResources().getColor(R.color.color_button_disable), requireContext().getResources().getColor(R.color.color_button_content),
                requireContext().getResources().getColor(R.color.color_button_content), requireContext().getResources().getColor(R.color.color_button_content), requireContext().getResources().getColor(R.color.color_button_content)));
        ViewStyler.setBackground(payButton, DrawableFactory.createFilledRoundedButton(0, iconColor,
                requireContext().getResources().getColor(R.color.color_disable_background)));
        choosePayMethod();
        return v;
    }

    /**
     * Enables plus only when the point selected for the current count is offered again for one
     * more seat. The selected row's custPointId and pointName come from the current count's list.
     * An entry in the next list matches by custPointId when it has one, otherwise by pointName,
     * and null dividers are skipped. For example, at count 1 with custPointId X selected, plus is
     * enabled only if the count-2 list holds an entry with custPointId X.
     */
    private void updatePlusButton(int bookingCount, int selectedPosition) {
        int bookingMapSize = pointListMap.size();
        nextPointList = pointListMap.get(bookingCount+1);
        List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> currentPointList = pointListMap.get(bookingCount);
        String selectedCustPointId = currentPointList.get(selectedPosition).getCustPointId(), selectedPointName = currentPointList.get(selectedPosition).getPointName();

        // When the selected row has neither an id nor a name, the plus button keeps its current
        // state.
        if (selectedCustPointId == null && selectedPointName == null)
            return;
        // The map size stands for the highest count, which matches the keys only when they run
        // from 1 without gaps. Beyond that size, plus is disabled.
        if (bookingCount+1 <= bookingMapSize) {
            boolean isExist = false;
            for (int i = 0; i < nextPointList.size(); i++) {
                if (nextPointList.get(i) == null) continue; // the divider between the two lists
                if (nextPointList.get(i).getCustPointId() != null) { // 方案為 CustomPointList
                    if (nextPointList.get(i).getCustPointId().equals(selectedCustPointId)) {
                        isExist = true;
                        break;
                    }
                } else if (nextPointList.get(i).getPointName() != null){ // 方案為 PointList
                    if (nextPointList.get(i).getPointName().equals(selectedPointName)) {
                        isExist = true;
                        break;
                    }
                }
            }

            if (isExist)
                plusButton.setEnabled(true);
            else
                plusButton.setEnabled(false);
        } else
            plusButton.setEnabled(false);
    }

    /**
     * Returns the index of the first point with type 0 in the one-seat list, skipping null
     * dividers, or 0 when there is none. For example, [A (type 2), B (type 0), null, C] gives 1.
     * It also leaves nextPointList pointing at the one-seat list.
     */
    private int findDefaultPointIndex() {
        int selectedIndex = 0;
        nextPointList = pointListMap.get(1);

        for (int j = 0; j < nextPointList.size(); j++) {
            // 紅日折抵，自動 Default 為紅日點數
            if (nextPointList.get(j) == null) continue; // the divider between the two lists
            if (nextPointList.get(j).getPointType() == 0) {
                selectedIndex = j;
                break;
            }
        }

        return selectedIndex;
    }

    /**
     * Last confirmation before payment. With partner tags, it first shows a hint dialog
     * summarising the seats, the payers and the chosen point, and the actions run from its confirm
     * button; without tags, the same actions run at once. If the point carries a server alert,
     * that alert is shown: cancel re-enables pay, and the secondary button goes to
     * confirmRedsunPay for type 0 or reserveCourse(false) otherwise. Without an alert, type 0
     * opens web checkout and other types reserve directly.
     */
    private void showPayCheckDialog() {
        String notice_title = "", message = "";
        final HintDialog hintDialog = new HintDialog();

        if (hasPartnerTags) {
            String pay_counter = String.format(getString(R.string.fragment_coursepay_paycheck_counter), bookingCount);

            String pay_method = "";
            // The user's own name fills each seat not covered by a selected partner, then each
            // partner name follows, joined by the ideographic comma. With user name U: 3 seats and
            // partners P and Q give U、P、Q, and 3 seats with one partner P give U、U、P.
            for (int i = 0; i < bookingCount - selectedTags.size(); i++) {
                pay_method = pay_method + (TextUtils.isEmpty(pay_method) ? "" : "、") + AppConfig.userName;
            }
            for (String pointName: selectedTags) {
                pay_method = pay_method + (TextUtils.isEmpty(pay_method) ? "" : "、") + pointName;
            }
            pay_method = String.format(getString(R.string.fragment_coursepay_paycheck_list), pay_method);

            String pay_points = String.format(getString(R.string.fragment_coursepay_paycheck_method), selectedPoint.getPointName());
            notice_title = getString(R.string.fragment_coursepay_paycheck_title);
            message = pay_counter + "\n" + pay_method + "\n" + pay_points;
            hintDialog.setOrientation(LinearLayout.HORIZONTAL);
            hintDialog.selectView(payButtonView);
            hintDialog.setTitle(notice_title);
            hintDialog.setMessage(message);
            hintDialog.setGravity(Gravity.LEFT);
            hintDialog.setButtonText("CANCEL", getString(R.string.default_text_cancel));
            hintDialog.setButtonText("CONFIRM", getString(R.string.default_text_confirm));
            // Only CONFIRM gets a listener here, and it dismisses the hint before acting.
            hintDialog.setButtonListener("CONFIRM", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintDialog.dismiss();
                    // A point with its own alert must be acknowledged in that alert before any
                    // booking. If the alert's buttons list is null, no dialog appears.
                    if (selectedPoint.getAlertDialog() != null) {
                        ErrorResponse errMessage = selectedPoint.getAlertDialog();
                        String title = errMessage.getMessage().getTitle().toString();
                        String content = errMessage.getMessage().getContent().toString();
                        List<String> buttonsArray = new ArrayList<>();
                        buttonsArray.clear();
                        if (errMessage.getMessage().getButtons() != null) {
                            for (int i = 0; i < errMessage.getMessage().getButtons().size(); i++) {
                                String buttonText = errMessage.getMessage().getButtons().get(i).getTitle();
                                buttonsArray.add(buttonText);
                            }
                            final AlertDialogHelper dialog = new AlertDialogHelper();
                            dialog.show((Activity) requireContext(), dialogCallback, title, content, buttonsArray);
                            // Primary closes the alert and re-enables pay; secondary continues
                            // with the booking path for the point type.
                            dialog.primaryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    payButton.setEnabled(true);
                                }
                            });
                            dialog.secondaryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (selectedPoint.getPointType() == 0)
                                        confirmRedsunPay();
                                    else
                                        reserveCourse(false);
                                }
                            });
                        }
                    } else {
                        // Point type 0 without an alert continues in a web checkout page. Its URL
                        // is the custom domain plus the brand id, or the ec URL, followed by the
                        // store, course and schedule and the user's phone and name. The pay button
                        // is re-enabled right away, since no callback here reports the page's
                        // outcome.
                        if (selectedPoint.getPointType() == 0) {
                            // These locals shadow the fields of the same names; courseId and the
                            // phone number come from preferences.
                            String storeId = CoursePayFragment.this.storeId,
                                    courseId = PrefsUtils.getPreference(requireContext(), "pCourseID", "string"), scheduleId = CoursePayFragment.this.scheduleId,
                                    userPhone = PrefsUtils.getPreference(requireContext(), "phone_number", "string"), userName = AppConfig.userName;
                            String webUrl;
                            if (AppConfig.useCustomDomain)
                                webUrl = AppConfig.customDomain  + AppConfig.brandId +
                                        "/activity/" + storeId + "/" + courseId + "/checkout" +
                                        "?scheduleId=" + scheduleId + "&userPhone=" + userPhone + "&userName=" + userName + "&payWay=oneTimePayOff&from=app";
                            else
                                webUrl = AppConfig.ecUrl +
                                        "/activity/" + storeId + "/" + courseId + "/checkout" +
                                        "?scheduleId=" + scheduleId + "&userPhone=" + userPhone + "&userName=" + userName + "&payWay=oneTimePayOff&from=app";
                            WebDialogFragment fragment = new WebDialogFragment();
                            fragment.setTitle(getString(R.string.ec_title));
                            fragment.setUrl(webUrl);
                            fragment.setShareVisible(true);
                            fragment.show(getChildFragmentManager(), "CoursePayFragment");
                            payButton.setEnabled(true);
                        }
                        else
                            reserveCourse(false);
                    }
                }
            });
            // Shown through the parent fragment manager; the confirm listener above does the rest.
            hintDialog.show(getParentFragmentManager(), "CoursePayFragment");
        } else {
            if (selectedPoint.getAlertDialog() != null) {
                ErrorResponse errMessage = selectedPoint.getAlertDialog();
                String title = errMessage.getMessage().getTitle().toString();
                String content = errMessage.getMessage().getContent().toString();
                List<String> buttonsArray = new ArrayList<>();
                buttonsArray.clear();
                if (errMessage.getMessage().getButtons() != null) {
                    for (int i = 0; i < errMessage.getMessage().getButtons().size(); i++) {
                        String buttonText = errMessage.getMessage().getButtons().get(i).getTitle();
                        buttonsArray.add(buttonText);
                    }
                    final AlertDialogHelper dialog = new AlertDialogHelper();
                    dialog.show((Activity) requireContext(), dialogCallback, title, content, buttonsArray);
                    dialog.primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // payButtonView is the pay button captured in onClick, so this
                            // re-enables the same view.
                            CoursePayFragment.this.payButtonView.setEnabled(true);
                        }
                    });
                    dialog.secondaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (selectedPoint.getPointType() == 0)
                                confirmRedsunPay();
                            else
                                reserveCourse(false);
                        }
                    });
                }
            } else {
                if (selectedPoint.getPointType() == 0) {
                    String storeId = CoursePayFragment.this.storeId,
                            courseId = PrefsUtils.getPreference(requireContext(), "pCourseID", "string"), scheduleId = CoursePayFragment.this.scheduleId,
                            userPhone = PrefsUtils.getPreference(requireContext(), "phone_number", "string"), userName = AppConfig.userName;
                    String webUrl;
                    if (AppConfig.useCustomDomain)
                        webUrl = AppConfig.customDomain  + AppConfig.brandId +
                                "/activity/" + storeId + "/" + courseId + "/checkout" +
                                "?scheduleId=" + scheduleId + "&userPhone=" + userPhone + "&userName=" + userName + "&payWay=oneTimePayOff&from=app";
                    else
                        webUrl = AppConfig.ecUrl +
                                "/activity/" + storeId + "/" + courseId + "/checkout" +
                                "?scheduleId=" + scheduleId + "&userPhone=" + userPhone + "&userName=" + userName + "&payWay=oneTimePayOff&from=app";
                    WebDialogFragment fragment = new WebDialogFragment();
                    fragment.setTitle(getString(R.string.ec_title));
                    fragment.setUrl(webUrl);
                    fragment.setShareVisible(true);
                    fragment.show(getChildFragmentManager(), "CoursePayFragment");
                    payButton.setEnabled(true);
                }
                else
                    reserveCourse(false);
            }
        }
    }

    /**
     * Creates a new receiver on each call and registers it on the context for
     * ACTION_CLOSE_COURSE_PAY. onStart and onPause pair this registration with
     * unregisterPayReceiver.
     */
    private void registerPayReceiver() {
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.log("CoursePayFragment", "[Receive MSG][gogogo] : " + intent.getAction());
                if (intent.getAction().equals(ACTION_CLOSE_COURSE_PAY)) {
                    getActivity().onBackPressed();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSE_COURSE_PAY);
        requireContext().registerReceiver(closeReceiver, intentFilter);
    }

    /**
     * Warns that deducting from the chosen point failed. The primary button closes the warning and
     * re-enables pay. The secondary button continues to showPayCheckDialog, so the user can still
     * pay.
     */
    private void showDeductFailDialog() {
        String title = getString(R.string.dialog_selected_deduct_fail_notice_title);
        String content = getString(R.string.dialog_selected_deduct_fail_notice_content);
        List<String> buttonsArray = new ArrayList<>();
        buttonsArray.clear();
        buttonsArray.add(getString(R.string.courseInfo_freeSeat_notification_cancel));
        buttonsArray.add(getString(R.string.btn_pay_anyway));

        final AlertDialogHelper dialog = new AlertDialogHelper();
        dialog.show(getActivity(), null, title, content, buttonsArray);
        dialog.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CoursePayFragment.this.payButtonView.setEnabled(true);
            }
        });
        dialog.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayCheckDialog();
            }
        });
    }

    /**
     * Stops listening when paused: it removes the EventBus observer and unregisters the close
     * receiver, undoing what onStart set up.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.log("CoursePayFragment", "[gogogo] -  CoursePayFragment : onPause");
        EventBus.getInstance().deleteObserver(dataObserver);
        unregisterPayReceiver();
    }

    /**
     * Starts listening each time the fragment starts, so code 500 events and close broadcasts
     * reach this screen only between onStart and onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.log("CoursePayFragment", "[gogogo] -  CoursePayFragment : onStart");
        EventBus.getInstance().addObserver(dataObserver);
        registerPayReceiver();
    }
}
