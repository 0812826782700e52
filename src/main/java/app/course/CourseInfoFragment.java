/*
 * Shows the details of one weekly course schedule and lets the user book it, subscribe to or
 * cancel a free-seat notification, call the store, or start a refund on an existing booking. The
 * schedule id comes from the fragment arguments in onAttach, and onCreateView ends by calling
 * loadCourseInfo. loadCourseInfo fetches the schedule with Retrofit and caches it as JSON under
 * "everyWeekCourseInfo" plus the schedule id. When offline, on an HTTP error or on a network
 * failure it rebinds that cached copy instead. bindCourseInfo fills the views and stores the
 * response in courseInfo, which the click handlers, the appointment adapter and bookCourse all
 * read. An EventBus observer, registered only between onResume and onPause, reloads the page when
 * a message with code 500 arrives.
 */
package app.course;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;

import app.booking.model.CourseErrorResponse;
import app.booking.model.TokenErrorResponse;
import app.adapter.AppointmentAdapter;
import app.adapter.CourseSearchAdapter;
import app.helper.CacheStore;
import app.helper.DrawableFactory;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.ActionCallback;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import app.login.LoginDialogFragment;
import app.login.LoginListener;
import refund.RefundCallback;
import refund.RefundDialogFragment;
import refund.CourseRefundInfo;
import search.ui.ItemSelectListener;
import search.ui.SearchState;
import keyboard.KeyboardHideFragment;
import adapters.TextAdapter;
import tag.layout.TagLayoutType;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import phone.PhoneDialer;
import event.DataObserver;
import event.EventBus;
import api.ApiClient;
import dialog.AlertDialogHelper;
import config.AppConfig;
import common.EventMessage;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every lifecycle method and callback casts getActivity() or the attached context to MainActivity,
 * so this fragment only works when hosted by MainActivity. It relies on MainActivity's loading
 * overlay, its no-network button and its payment and search screens.
 */
public class CourseInfoFragment extends KeyboardHideFragment {


    private ImageView cancelImage;
    private Toolbar toolbar;
    private TextView titleText;
    private TextView subtitleText;
    private AppBarLayout appBarLayout;
    private SimpleDraweeView pictureView;
    private TextView nameText;
    private TextView openTitleText;
    private TextView openTimeText;
    private ConstraintLayout bodyLayout;
    private ImageView payIcon;
    private TextAdapter payTagAdapter;
    private TextView storeNameText;
    private TextView classroomText;
    private TextView freeSeatText;
    private TextAdapter courseTagAdapter;
    private AppointmentAdapter appointmentAdapter;

    private View topLine;
    private TextView scheduleDateText;
    private TextView scheduleTimeText;
    private RecyclerView appointmentList;
    private View bottomLine;
    private TextView memoText;
    private TextView teacherNameText;
    private Button bookingButton;

    /**
     * Read from the "SCHEDULE_ID" argument in onAttach, defaulting to "". It stays null if the
     * fragment has no arguments at all. It is replaced when the teacher search returns a pick. It
     * forms part of every API call and of the cache key, so changing it before loadCourseInfo
     * switches both the request and the cached fallback.
     */
    private String scheduleId;


    /**
     * Saved in onAttach so the load callbacks can still reach MainActivity to hide the loading
     * overlay after the fragment is no longer added.
     */
    private Context context;


    /**
     * Last response passed to bindCourseInfo, and null until the first bind. The teacher and
     * booking click paths return early while it is null. The refund dialog builder and
     * bookCourse's success path read it directly.
     */
    private EveryWeekCourseInfoResponse courseInfo;

    /**
     * Loads the schedule and always ends in bindCourseInfo, either synchronously from the cache
     * when offline or later from a Retrofit callback. Each online call shows MainActivity's
     * loading overlay and disables the close and booking buttons. The callbacks hide the overlay
     * and re-enable the buttons, except in the early return taken when the fragment is no longer
     * added.
     */
    private void loadCourseInfo() {

        //沒有網路時抓catch的資料
        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            // Offline path: the cached JSON is parsed back into a response. If nothing usable is
            // stored and the result is null, bindCourseInfo ignores it and the views keep whatever
            // they showed before.
            Gson gson = new Gson();
            EveryWeekCourseInfoResponse courseInfoResponse = gson.fromJson(CacheStore.get(getContext(), "everyWeekCourseInfo" + scheduleId), new TypeToken<EveryWeekCourseInfoResponse>() {
            }.getType());
            bindCourseInfo(courseInfoResponse);
            return;
        }

        // Blocks closing and booking while a request is in flight. Both callbacks re-enable these,
        // and the booking button's final enabled state comes from the server's page button inside
        // bindCourseInfo.
        cancelImage.setEnabled(false);
        bookingButton.setEnabled(false);

        ((MainActivity) getActivity()).showLoading();
        API_command EveryWeekCourseInfo;
        // ApiClient.init() runs before ApiClient.retrofit is read so the static Retrofit instance
        // exists when the service interface is created.
        ApiClient.init();
        EveryWeekCourseInfo = ApiClient.retrofit.create(API_command.class);
        String origin = "CourseInfoFragment";
        String method = "EveryWeekCourseInfoAPI";
        ApiClient.logRequest(origin, method);
        Call<EveryWeekCourseInfoResponse> EveryWeekCourseInfoCall = EveryWeekCourseInfo.EveryWeekCourseInfo(AppConfig.brandId, scheduleId);
        EveryWeekCourseInfoCall.enqueue(new Callback<EveryWeekCourseInfoResponse>() {
            @Override
            public void onResponse(@NotNull Call<EveryWeekCourseInfoResponse> call, @NotNull Response<EveryWeekCourseInfoResponse> response) {
                // The response can arrive after the user has left. Then only the overlay is
                // hidden, through the saved context, and no view or cache work is done.
                if (!isAdded()) {
                    ((MainActivity) context).hideLoading();
                    return;
                }
                String result = "";
                // On success the body is serialised to JSON once for the log and once for the
                // cache. It is then bound.
                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        try {
                            //可以轉換成String型態
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        Logger.log(origin, result);
                    } else if (response.errorBody() == null) {
                        try {
                            if (response.body() != null) {
                                result = new Gson().toJson(response.body());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);

                        Gson gson = new Gson();
                        String courseInfo = gson.toJson(response.body());
                        // The cache is written before binding, so later offline loads and failed
                        // loads of this same schedule id can redisplay this copy.
                        CacheStore.put(getContext(), "everyWeekCourseInfo" + scheduleId, courseInfo);

                        bindCourseInfo(response.body());

                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            //可以轉換成String型態
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);

                    // For 400, 401 and 403 the server's error text in result is handed to
                    // ErrorDialog with the third flag true. Every other failing status gets the
                    // generic dialog with no message.
                    if (response.code() == 400 ||
                            response.code() == 401 ||
                            response.code() == 403) {
                        new ErrorDialog(getContext(), dialogCallback, true, response.isSuccessful(), result, 0);

                    } else {
                        new ErrorDialog(getContext(), dialogCallback, false, false, null, 0);
                    }

                    {//失敗時抓handel的資料
                        // After any HTTP error the last cached copy for this schedule is rebound,
                        // so the page still shows the most recent data it had.
                        Gson gson = new Gson();
                        EveryWeekCourseInfoResponse courseInfoResponse = gson.fromJson(CacheStore.get(getContext(), "everyWeekCourseInfo" + scheduleId), new TypeToken<EveryWeekCourseInfoResponse>() {
                        }.getType());
                        bindCourseInfo(courseInfoResponse);
                    }
                }
                // These run after bindCourseInfo, so the booking button ends enabled on every path
                // that reaches here.
                cancelImage.setEnabled(true);
                bookingButton.setEnabled(true);
                ((MainActivity) getActivity()).hideLoading();
            }


            @Override
            public void onFailure(@NotNull Call<EveryWeekCourseInfoResponse> call, @NotNull Throwable t) {
                // Logging happens before the isAdded check, so transport failures are recorded
                // even if the user has already left the page.
                ApiClient.logResponse(origin, "Response", method, "", "", t.getMessage());
                Logger.log(origin, "onFailure " + t.getMessage());
                if (!isAdded()) {
                    ((MainActivity) context).hideLoading();
                    return;
                }
                new ErrorDialog(getContext(), dialogCallback, false, false, null, 0);
                {//失敗時抓handel的資料
                    Gson gson = new Gson();
                    // Same cache key as the other fallbacks, read through MainActivity.appContext
                    // rather than getContext().
                    EveryWeekCourseInfoResponse courseInfoResponse = gson.fromJson(CacheStore.get(MainActivity.appContext, "everyWeekCourseInfo" + scheduleId), new TypeToken<EveryWeekCourseInfoResponse>() {
                    }.getType());
                    bindCourseInfo(courseInfoResponse);
                }

                cancelImage.setEnabled(true);
                bookingButton.setEnabled(true);
                ((MainActivity) getActivity()).hideLoading();
            }
        });

    }


    /**
     * Copies a response into the views and into courseInfo, and ignores null. It requires non-null
     * photo and payment tag lists, at least two entries in getOpenTime() and a non-null page
     * button. Only the first photo is shown. Open time entry 0 is the open title and entry 1 the
     * open time.
     */
    private void bindCourseInfo(EveryWeekCourseInfoResponse courseInfoResponse) {
        if (courseInfoResponse != null) {
            courseInfo = courseInfoResponse;
            if (courseInfoResponse.getPhotoList().size() > 0) {
                pictureView.setImageURI(courseInfoResponse.getPhotoList().get(0).getUrl());
            }
            titleText.setText(courseInfoResponse.getTitle());
            titleText.setVisibility(!TextUtils.isEmpty(courseInfoResponse.getTitle()) ? View.VISIBLE : View.GONE);
            // The collapsed toolbar subtitle joins both open-time parts with a space, for example
            // "Monday" and "19:00" give "Monday 19:00". The subtitle is hidden only when both
            // parts are empty.
            subtitleText.setText(courseInfoResponse.getOpenTime().get(0) + " " + courseInfoResponse.getOpenTime().get(1));
            subtitleText.setVisibility(TextUtils.isEmpty(courseInfoResponse.getOpenTime().get(0)) && TextUtils.isEmpty(courseInfoResponse.getOpenTime().get(1)) ? View.GONE : View.VISIBLE);
            nameText.setText(courseInfoResponse.getTitle());
            openTitleText.setText(courseInfoResponse.getOpenTime().get(0));
            openTimeText.setText(courseInfoResponse.getOpenTime().get(1));
            // The pay icon appears only when at least one payment tag exists. The tag list itself
            // is replaced in either case.
            payIcon.setVisibility(!courseInfoResponse.getPaymentTagList().isEmpty() ? View.VISIBLE : View.GONE);
            payTagAdapter.setItems(courseInfoResponse.getPaymentTagList());

            // The store name is shown only in multi-store mode, but its text is always updated.
            storeNameText.setVisibility(AppConfig.multiStore ? View.VISIBLE : View.GONE);
            storeNameText.setText(courseInfoResponse.getStoreName());

            classroomText.setText(courseInfoResponse.getClassroom());
            freeSeatText.setText(courseInfoResponse.getFreeSeat());
            courseTagAdapter.setItems(courseInfoResponse.getInfoTagList());


            // A null booking list leaves the divider lines, list visibility and adapter contents
            // from the previous bind untouched. A non-empty list shows both lines and the list,
            // and an empty one hides all three.
            if (courseInfoResponse.getBookingList() != null) {
                topLine.setVisibility(!courseInfoResponse.getBookingList().isEmpty() ? View.VISIBLE : View.GONE);
                bottomLine.setVisibility(!courseInfoResponse.getBookingList().isEmpty() ? View.VISIBLE : View.GONE);
                appointmentList.setVisibility(courseInfoResponse.getBookingList().isEmpty() ? View.GONE : View.VISIBLE);
                appointmentAdapter.setItems(courseInfoResponse.getBookingList());
            }

            // FROM_HTML_MODE_COMPACT exists only from API 24 (N). Older devices use the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                memoText.setText(Html.fromHtml(courseInfoResponse.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                memoText.setText(Html.fromHtml(courseInfoResponse.getDescription()));
            }
            teacherNameText.setText(courseInfoResponse.getTeacherName());
            scheduleDateText.setText(courseInfoResponse.getScheduleDate());
            scheduleTimeText.setText(courseInfoResponse.getScheduleTime());
            // The button label and whether it can be pressed come from the server's page button.
            // Its target view later picks the click action.
            bookingButton.setText(courseInfoResponse.getPageButton().getTitle());
            bookingButton.setEnabled(courseInfoResponse.getPageButton().isIsEnabled());

            // Published to the global AppConfig and overwritten on every bind, so it reflects the
            // last schedule bound by any instance.
            AppConfig.contractContent = courseInfoResponse.getContractContent();
        }
    }

    /**
     * Sends the pay-method request for this schedule and, on a body-without-error response, asks
     * MainActivity to open the course payment screen with the title, store id and invoice flag
     * from courseInfo. courseInfo must therefore already be bound. The booking click path only
     * calls this when it is non-null.
     */
    private void bookCourse() {

        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            return;
        }

        ((MainActivity) getActivity()).showLoading();
        API_command ChoosePayMethod;
        ApiClient.init();
        ChoosePayMethod = ApiClient.retrofit.create(API_command.class);
        String origin = "CourseInfoFragment";
        String method = "CancelFreeSeatNotificationAPI";
        ApiClient.logRequest(origin, method);
        Call<ChoosePayMethodResponse> ChoosePayMethodCall = ChoosePayMethod.ChoosePayMethod(AppConfig.brandId, scheduleId, "1", "1");
        ChoosePayMethodCall.enqueue(new Callback<ChoosePayMethodResponse>() {
            @Override
            public void onResponse(@NotNull Call<ChoosePayMethodResponse> call, @NotNull Response<ChoosePayMethodResponse> response) {
                String result = "";
                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        try {
                            //可以轉換成String型態
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        Logger.log(origin, result);
                    } else if (response.errorBody() == null) {
                        try {
                            if (response.body() != null) {
                                result = new Gson().toJson(response.body());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);

                        ((MainActivity) (getActivity())).openCoursePay(scheduleId, courseInfo.getTitle(), courseInfo.getStoreId(), courseInfo.getStoreHasInvoice());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            //可以轉換成String型態
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);
                    // Client errors again show the server text. Other statuses use ErrorDialog's
                    // last argument 1 instead of the 0 used by loadCourseInfo.
                    if (response.code() == 400 ||
                            response.code() == 401 ||
                            response.code() == 403) {
                        new ErrorDialog(getContext(), dialogCallback, true, response.isSuccessful(), result, 0);

                    } else {
                        new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                    }
                    ((MainActivity) getActivity()).hideLoading();

                }
            }

            @Override
            public void onFailure(@NotNull Call<ChoosePayMethodResponse> call, @NotNull Throwable t) {
                ApiClient.logResponse(origin, "Response", method, "", "", t.getMessage());
                Logger.log(origin, "onFailure " + t.getMessage());
                // Timeouts get ErrorDialog variant 2 and every other transport failure gets
                // variant 1. The overlay is hidden in both cases.
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        });

    }


    /**
     * Receives EventBus notifications and expects each data object to be an EventMessage. Only
     * code 500 triggers loadCourseInfo. Other codes are just logged.
     */
    private final DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            EventMessage eventMessage = (EventMessage) data;
            Log.i("CourseInfoFragment", "mData---->>" + eventMessage.getCode());
            if (eventMessage.getCode() == 500) {
                loadCourseInfo();
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addObserver in onResume, so reloads from the bus only happen while this
        // fragment is resumed.
        EventBus.getInstance().deleteObserver(dataObserver);
        Logger.log("CourseInfoFragment", "[gogo] -  CourseInfoFragment : onPause");
    }

    /**
     * Cancels the free-seat notification for this schedule. The view b is disabled before the
     * request and re-enabled in both callbacks, so it must not be null here. On success the
     * server's message title is toasted, CourseAllFragment's static handler receives an empty
     * message with what -1, and the page reloads to pick up the new page button.
     */
    public void cancelFreeSeatNotification(View b) {

        if (!NetworkUtils.checkNetwork(getContext(), 0)) {
            return;
        }
        b.setEnabled(false);
        ((MainActivity) getActivity()).showLoading();
        API_command CancelFreeSeatNotification;
        ApiClient.init();
        CancelFreeSeatNotification = ApiClient.retrofit.create(API_command.class);
        String origin = "CourseInfoFragment";
        String method = "CancelFreeSeatNotificationAPI";
        ApiClient.logRequest(origin, method);
        Call<CourseErrorResponse> cancelFreeSeatNotificationCall = CancelFreeSeatNotification.cancelFreeSeatNotification(AppConfig.brandId, scheduleId);
        cancelFreeSeatNotificationCall.enqueue(new Callback<CourseErrorResponse>() {
            @Override
            public void onResponse(@NotNull Call<CourseErrorResponse> call, @NotNull Response<CourseErrorResponse> response) {
                String result = "";
                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        try {
                            //可以轉換成String型態
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        Logger.log(origin, result);
                    } else if (response.errorBody() == null) {
                        try {
                            if (response.body() != null) {
                                result = new Gson().toJson(response.body());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        // Assumes the success body and its message are present. The title shown is
                        // the server's text.
                        Toast.makeText(getContext(), response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                        CourseAllFragment.messageHandler.sendEmptyMessage(-1);

                        loadCourseInfo();
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            //可以轉換成String型態
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);
                    if (response.code() == 400 ||
                            response.code() == 401 ||
                            response.code() == 403) {
                        new ErrorDialog(getContext(), dialogCallback, true, response.isSuccessful(), result, 0);

                    } else {
                        new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                    }
                }
                if (b != null) {
                    b.setEnabled(true);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(@NotNull Call<CourseErrorResponse> call, @NotNull Throwable t) {
                ApiClient.logResponse(origin, "Response", method, "", "", t.getMessage());
                Logger.log(origin, "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                }

                if (b != null) {
                    b.setEnabled(true);
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        });

    }

    /**
     * Registers the bus observer for the resumed period. If AppConfig.pendingClose is set, it
     * waits 1000 ms, clears the flag, pops this fragment with onBackPressed and then broadcasts
     * CourseHomeFragment.ACTION_ENTRY_COURSE_INFO. The flag is cleared only inside the delayed
     * runnable, so a resume within that second schedules another close.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(dataObserver);
        Logger.log("CourseInfoFragment", "[1.5] -  CourseInfoFragment : onResume");
        if (AppConfig.pendingClose) {
            Logger.log("CourseInfoFragment", "[1.5] -  CourseInfoFragment : close");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppConfig.pendingClose = false;
                    getActivity().onBackPressed();
                    Intent intent = new Intent(CourseHomeFragment.ACTION_ENTRY_COURSE_INFO);
                    getActivity().sendBroadcast(intent);
                }
            }, 1000);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("CourseInfoFragment", "[gogogo] -  CourseInfoFragment : onStart");
    }


    /**
     * Subscribes to the free-seat notification for this schedule. Unlike
     * cancelFreeSeatNotification it accepts a null b, and it passes 1 to checkNetwork. On success
     * it toasts the server's message title and reloads so the button reflects the subscription. It
     * sends nothing to CourseAllFragment.
     */
    public void setFreeSeatNotification(View b) {

        if (!NetworkUtils.checkNetwork(getContext(), 1)) {
            return;
        }
        if (b != null)
            b.setEnabled(false);
        ((MainActivity) getActivity()).showLoading();
        API_command SetFreeSeatNotification;
        ApiClient.init();
        SetFreeSeatNotification = ApiClient.retrofit.create(API_command.class);
        String origin = "CourseInfoFragment";
        String method = "SetFreeSeatNotificationAPI";
        ApiClient.logRequest(origin, method);
        Call<TokenErrorResponse> setFreeSeatNotificationCall = SetFreeSeatNotification.SetFreeSeatNotification(AppConfig.brandId, scheduleId);
        setFreeSeatNotificationCall.enqueue(new Callback<TokenErrorResponse>() {
            @Override
            public void onResponse(@NotNull Call<TokenErrorResponse> call, @NotNull Response<TokenErrorResponse> response) {
                String result = "";
                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        try {
                            //可以轉換成String型態
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        Logger.log(origin, result);
                    } else if (response.errorBody() == null) {
                        try {
                            if (response.body() != null) {
                                result = new Gson().toJson(response.body());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        Toast.makeText(getContext(), response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();


                        loadCourseInfo();
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            //可以轉換成String型態
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(origin, "Response", method, response.raw().request().url().toString(), String.valueOf(response.code()), result);
                    if (response.code() == 400 ||
                            response.code() == 401 ||
                            response.code() == 403) {
                        new ErrorDialog(getContext(), dialogCallback, true, response.isSuccessful(), result, 0);

                    } else {
                        new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                    }
                }
                if (b != null) {
                    b.setEnabled(true);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(@NotNull Call<TokenErrorResponse> call, @NotNull Throwable t) {
                ApiClient.logResponse(origin, "Response", method, "", "", t.getMessage());
                Logger.log(origin, "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                }

                if (b != null) {
                    b.setEnabled(true);
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        });

    }

    @Override
    public void onStop() {

        super.onStop();
        Logger.log("CourseInfoFragment", "[gogogo] -  CourseInfoFragment : onStop");
    }

    /**
     * Runs before onCreateView, so scheduleId is set before the first loadCourseInfo. It also
     * replaces the click listener of MainActivity's no-network cancel button with one that calls
     * reloadFromNetwork. The last attached fragment wins.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        Bundle arguments = getArguments();
        if (arguments != null) {
            scheduleId = arguments.getString("SCHEDULE_ID", "");
        }
        ((MainActivity) getActivity()).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).reloadFromNetwork();
            }
        });
    }

    /**
     * Wires every view field and adapter first and calls loadCourseInfo last. The offline path
     * binds synchronously, so every view bindCourseInfo touches must already be assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_info, container, false);
        Logger.log("CourseInfoFragment", "[gogogo] -  CourseInfoFragment : onCreateView");

        //=================== header Layout ===================
        cancelImage = v.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(clickListener);
        //------------title bar------------------------
        toolbar = v.findViewById(R.id.toolbar);
        titleText = v.findViewById(R.id.textView_fragment_course_info_title);
        subtitleText = v.findViewById(R.id.textView_fragment_course_info_sub_title);

        appBarLayout = v.findViewById(R.id.bar_layout);
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        //------------------------------------------
        CollapsingToolbarLayout collapsingToolbar = v.findViewById(R.id.collapsing_toolbar);
        pictureView = v.findViewById(R.id.imgview_course_picture);
        nameText = v.findViewById(R.id.textView_fragment_course_info_name);
        openTitleText = v.findViewById(R.id.textview_fragment_course_info_opentitle);
        openTimeText = v.findViewById(R.id.textview_fragment_course_info_opentime);


        //===========Body===============================
        bodyLayout = v.findViewById(R.id.layout_body);
        payIcon = v.findViewById(R.id.img_pay_icon);
        //支付方式
        payTagAdapter = new TextAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP);
        RecyclerView payTagList = v.findViewById(R.id.recycler_pay_tag_list);
        payTagList.setAdapter(payTagAdapter);

        storeNameText = v.findViewById(R.id.textview_store_name);
        classroomText = v.findViewById(R.id.textview_classroom);
        freeSeatText = v.findViewById(R.id.textview_free_seat);

        //課程類別
        courseTagAdapter = new TextAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP) {
            @Override
            public ColorStateList getTextColor(Context context) {
                return ColorStateList.valueOf(getContext().getResources().getColor(R.color.color_layout_background));
            }

            @Override
            public StateListDrawable getButtonDrawable(Context context) {
                return DrawableFactory.createFilledRoundedButton(50, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background));
            }
        };
        RecyclerView CourseTagList = v.findViewById(R.id.recycler_course_tag_list);
        CourseTagList.setAdapter(courseTagAdapter);

        //預約列表
        appointmentAdapter = new AppointmentAdapter(new ArrayList<>()) {
            final RefundDialogFragment refundDialog = new RefundDialogFragment();

            @Override
            public void onBookingClick(EveryWeekCourseInfoResponse.BookingListBean item) {
                CourseRefundInfo refundInfo = new CourseRefundInfo(item.getBookingOrderId());
                refundInfo.setCourseType("GroupCourse");
                refundInfo.setStatusCode(String.valueOf(item.getPointType()));
                refundInfo.setDate(courseInfo.getTitle());//課程名稱
                refundInfo.setLocation(courseInfo.getScheduleDate());
                refundInfo.setTime(courseInfo.getScheduleTime());
                refundInfo.setCourseName(courseInfo.getStorePhone());
                refundInfo.setMinCount(1);
                refundInfo.setMaxCount(item.getBookingCount());
                refundInfo.setMultipleBookings(item.isHasBookingWithPartner());
                refundInfo.setItems(item.getPartnerList());

                refundDialog.setInfo(refundInfo);
                refundDialog.setCallback(new RefundCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess() {
                        //退款成功重整
                        loadCourseInfo();
                    }
                });
                refundDialog.show(getChildFragmentManager(), "ListAdapter_CourseAppointment");
            }

        };
        appointmentList = v.findViewById(R.id.recyclerView_appointment);
        appointmentList.setAdapter(appointmentAdapter);
        topLine = v.findViewById(R.id.view_top_line);
        bottomLine = v.findViewById(R.id.view_bottom_line);
        memoText = v.findViewById(R.id.textview_course_info_memo);

        teacherNameText = v.findViewById(R.id.textview_teacher_name);

        ViewStyler.setTextColor(teacherNameText, Color.parseColor(AppConfig.themeColor));
        teacherNameText.setTextColor(Color.parseColor(AppConfig.themeColor));
        teacherNameText.setOnClickListener(clickListener);
        scheduleDateText = v.findViewById(R.id.textview_schedule_date);
        scheduleTimeText = v.findViewById(R.id.textview_schedule_time);
        bookingButton = v.findViewById(R.id.btn_booking);
        bookingButton.setOnClickListener(clickListener);
        // Passes the disabled button colour followed by the content colour four times. The
        // button's text colour depends on its enabled state set from the page button.
        bookingButton.setTextColor(DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));
        // Same rounded-button factory as the course tags, but with radius 0 and the theme colour.
        ViewStyler.setBackground(bookingButton, DrawableFactory.createFilledRoundedButton(0, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));
        loadCourseInfo();

        return v;
    }

    /**
     * Drives the collapsing header from the app bar offset. percent is the absolute offset divided
     * by the total scroll range, 0 when fully expanded and 1 when collapsed. The theme RGB is
     * parsed once when this field is created, so later changes to AppConfig.themeColor do not
     * reach it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        int red = Color.red(Color.parseColor(AppConfig.themeColor));
        int green = Color.green(Color.parseColor(AppConfig.themeColor));
        int blue = Color.blue(Color.parseColor(AppConfig.themeColor));
        final DecimalFormat percentFormat = new DecimalFormat("0%");

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Example: an offset of -150 with a scroll range of 300 gives percent 0.5.
            float percent = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
            // Each channel blends from white at 0 to the theme colour at 1. A red channel of 51 at
            // 0.5 gives 255 - (int)(204 * 0.5) = 153.
            int redMapped = 255 - (int) ((255 - red) * percent);
            int greenMapped = 255 - (int) ((255 - green) * percent);
            int blueMapped = 255 - (int) ((255 - blue) * percent);

            ViewStyler.setTint(cancelImage, Color.argb(255, redMapped, greenMapped, blueMapped));

            // The toolbar background fades in with alpha round(255 * percent), while the toolbar
            // title and subtitle fade in and the large header texts fade out.
            ViewStyler.setBackgroundColor(toolbar, androidx.core.graphics.ColorUtils.setAlphaComponent(
                    getContext().getResources().getColor(R.color.color_toolbar_background),
                    Math.round(255 * percent))
            );
            titleText.setAlpha(percent);
            subtitleText.setAlpha(percent);

            nameText.setAlpha(1 - percent);
            openTitleText.setAlpha(1 - percent);
            openTimeText.setAlpha(1 - percent);
            // Moves the body up by up to the combined height of the three header texts, so it
            // closes the gap they leave as they fade.
            bodyLayout.setTranslationY(-percent * (nameText.getHeight() + openTimeText.getHeight() + openTitleText.getHeight()));
        }
    };

    /**
     * Handles the teacher name, close and booking views by id. A single LoginDialogFragment is
     * kept for all clicks.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        final LoginDialogFragment loginDialog = new LoginDialogFragment();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_teacher_name:
                    if (courseInfo == null) {
                        break;
                    }
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_Trainer);//GA
                    ((MainActivity) getActivity()).openDatePicker(SearchState.SearchType.TEACHER, courseInfo.getTeacherId(), teacherNameText.getText().toString(), null, null, null, null, new ItemSelectListener<CourseSearchAdapter.SearchItem>() {
                        @Override
                        public void onItemSelected(CourseSearchAdapter.SearchItem value) {
                            scheduleId = value.getDetail().getSubtitle();
                            loadCourseInfo();
                        }
                    });
                    break;

                case R.id.img_cancel:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_Close);//GA
                    getActivity().onBackPressed();
                    break;
                case R.id.btn_booking:
                    if (courseInfo == null) {
                        break;
                    }
                    // The booking button stays disabled until the chosen path re-enables it:
                    // immediately for the call and booking paths, after login, after the confirm
                    // dialog's primary button, or when a notification request finishes.
                    v.setEnabled(false);
                    // Saves the course id to preferences before the login check, so it is stored
                    // on both the login and the logged-in paths.
                    PrefsUtils.putPreference(getContext(), "pCourseID", courseInfo.getCourseId(), "string");
                    //判斷是否已登入
                    if (PrefsUtils.getPreference(getContext(), "sessionId", "string") == null) {
                        //點擊預約按鈕時未登入
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_BookBtn_Login);//GA
                        loginDialog.selectView(v);
                        // Only a login state change to true reloads the page and re-enables the
                        // button. Dismissing the dialog leaves the button disabled.
                        loginDialog.setLoginListener(new LoginListener() {
                            @Override
                            public void onStateChanged(boolean enable) {
                                if (enable) {
                                    loadCourseInfo();
                                    v.setEnabled(true);
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        loginDialog.show(getChildFragmentManager(), "CourseInfoFragment");
                    } else {
                        // A null target view becomes "", which falls to the default booking path.
                        String buttonType = courseInfo.getPageButton().getTargetView() == null ? "" : courseInfo.getPageButton().getTargetView().toString();
                        switch (buttonType) {
                            case "CallAlertView":
                                PhoneDialer.getInstance().showCallDialog(getChildFragmentManager(), courseInfo.getStorePhone());
                                v.setEnabled(true);
                                break;
                            // Asks for confirmation first. The primary button's handler only
                            // dismisses and re-enables. The secondary button dismisses and
                            // subscribes, and the subscription call re-enables the button when it
                            // finishes.
                            case "FreeSeatNotificationAlertView":
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_NotificationBtn);//GA,點預約後有登入才記錄

                                String title = getString(R.string.courseInfo_freeSeat_notification_title);
                                String message = getString(R.string.courseInfo_freeSeat_notification_context);
                                List<String> buttonName = new ArrayList<>();
                                buttonName.clear();
                                buttonName.add(getString(R.string.courseInfo_freeSeat_notification_cancel));
                                buttonName.add(getString(R.string.courseInfo_freeSeat_notification_ok));
                                AlertDialogHelper alertDialog = new AlertDialogHelper();
                                alertDialog.show(getActivity(), dialogCallback, title, message, buttonName);
                                alertDialog.primaryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v2) {
                                        alertDialog.dismiss();
                                        v.setEnabled(true);
                                    }
                                });
                                alertDialog.secondaryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v2) {
                                        alertDialog.dismiss();
                                        //訂閱空位通知
                                        setFreeSeatNotification(v);

                                    }
                                });
                                break;
                            // Cancels without confirmation. cancelFreeSeatNotification re-enables
                            // the button from its callbacks.
                            case "cancelFreeSeatNotification":
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_CancelNotificationBtn);//GA,點預約後有登入才記錄
                                //取消空位通知
                                cancelFreeSeatNotification(v);
                                break;
                            // bookCourse is asynchronous, so the button is re-enabled right away
                            // rather than after the pay-method response.
                            default:
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_BookBtn);//GA
                                bookCourse();
                                v.setEnabled(true);
                                break;
                        }
                    }

                    break;


            }
        }
    };

    /**
     * Shared by every ErrorDialog and alert shown here. onAction expects the dialog to be an
     * AlertDialogHelper and the target to be a TextView. It passes the target's two tags to a new
     * ItemClickHandler. Cancelling does nothing.
     */
    private ActionCallback dialogCallback = new ActionCallback() {
        @Override
        public void onAction(Object alertDialog, Object target) {
            ItemClickHandler itemClickHandler = new ItemClickHandler(getContext(), (AlertDialogHelper) alertDialog, ((TextView) target).getTag(R.id.tag_first), ((TextView) target).getTag(R.id.tag_second));
        }

        @Override
        public void onCancel() {
        }
    };

}
