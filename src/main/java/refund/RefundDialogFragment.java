/*
 * Runs the cancel-booking flow for a course booking described by a CourseRefundInfo. It chooses
 * one of three child dialogs: a simple confirm when getBookingCount is below 1, a list of
 * individual bookings when getMultipleBookings is true, and a number picker otherwise. Title and
 * content depend on the status code and course type. Status 0 or a "PrivateCourse" leads to a
 * phone call dialog rather than a cancel request. While resumed, a broadcast receiver for
 * dismissAction closes the fragment. cancelReservation sends the request and, on its outcome,
 * refreshes three course screens, notifies the optional RefundCallback and dismisses.
 */
package refund;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import app.helper.Logger;
import app.helper.NetworkUtils;

import app.booking.model.BookingInfo;
import app.booking.model.PaymentErrorResponse;

import app.course.CourseAllFragment;
import app.course.CourseHomeFragment;
import app.fragments.my.AppointmentRecordFragment;

import adapters.SelectableListAdapter.SelectableItem;
import phone.PhoneDialer;
import dialog2.ConfirmDialogFragment;
import dialog2.ListPickerDialogFragment;
import dialog2.NumberRangeDialogFragment;
import api.ApiClient;
import errors.ApiErrorHandler;
import loading.LoadingPickerFragment;
import config.AppConfig;
import request.CancelBookingRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RefundDialogFragment extends LoadingPickerFragment {
    /**
     * Set through setInfo before show. getStatusCode must hold an integer string, since
     * onViewCreated passes it to Integer.valueOf, which throws NumberFormatException otherwise.
     */
    private CourseRefundInfo info;
    private RefundCallback callback;
    /**
     * The three child dialogs are all created with the fragment, but each onViewCreated shows only
     * one of them.
     */
    private NumberRangeDialogFragment detailDialog = new NumberRangeDialogFragment();
    private ListPickerDialogFragment<SelectableItem> listDialog = new ListPickerDialogFragment<>();
    private ConfirmDialogFragment simpleDialog = new ConfirmDialogFragment();

    /**
     * Holds the child fragment manager from onViewCreated. The show override's parameter of the
     * same name shadows it there.
     */
    private FragmentManager fragmentManager;
    /**
     * One action string serves both the receiver's filter and PhoneDialer.setDismissAction, so
     * both ends stay matched.
     */
    public String dismissAction = "newpos.starwars.actRefundDialogDismiss";
    /**
     * Registered in onResume and unregistered in onPause, so it only listens while the fragment is
     * resumed.
     */
    private BroadcastReceiver cancelReceiver;


    /**
     * Decision table: a non-private course with status 0 gets the call dialog, and any other
     * status cancels one booking with no ids. A private course always gets the call dialog.
     * Example: a GroupCourse with status 2 calls cancelReservation(courseId, 1, null).
     */
    private void onCourseConfirmClicked(String courseType, int courseStatusCode, View v) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
        simpleDialog.dismiss();
        if (!courseType.equals("PrivateCourse")){
            if(courseStatusCode == 0){
                PhoneDialer.getInstance().showCallDialog(getChildFragmentManager(),info.getCourseName());
            }else{
                cancelReservation(info.getCourseId(), 1,null);
            }
        }else{
            PhoneDialer.getInstance().showCallDialog(getChildFragmentManager(),info.getCourseName());
        }
    }
    /**
     * Closes the prompt and this host without sending anything.
     */
    private void onKeepClicked(View v) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
        simpleDialog.dismiss();
        dismiss();
    }

    // Closes this dialog when the dismiss action is broadcast.
    private void registerDismissReceiver() {
        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.log("RefundDialogFragment", "[Receive MSG][gogo] : " + intent.getAction());
                if (intent.getAction().equals(dismissAction)) {
                    dismiss();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(dismissAction);
        // Needs an attached context; onResume is the only caller here, so getContext is available.
        getContext().registerReceiver(cancelReceiver, intentFilter);
    }

    private void unregisterDismissReceiver() {
        // Unregistering a receiver that is not registered throws, so errors are logged and
        // swallowed. The reference is kept, and the next onResume replaces it with a fresh
        // receiver.
        if (cancelReceiver != null) {
            try {
                getContext().unregisterReceiver(cancelReceiver);
            } catch (Exception e) {
                Logger.error("RefundDialogFragment", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterDismissReceiver();
    }
    @Override
    public void onResume() {
        super.onResume();
        registerDismissReceiver();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers an instance shown without setInfo, for example one rebuilt by the framework,
        // since info is not kept in saved state.
        if (info == null) {
            dismiss();
            return;
        }
        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtn);
        fragmentManager = getChildFragmentManager();
        String title = "";
        String content = "";
        String courseType = info.getCourseType();
        // Kept in a local so the button lambdas below can capture it; the switch parses the same
        // string again.
        int courseStatusCode = Integer.valueOf(info.getStatusCode());
        // Status 0 gives an empty title and the private-course text with the course name, whatever
        // the type. Otherwise a GroupCourse gets the single-cancel title, or the multiple title
        // when bookingCount > 1, plus a hint when bookings are listed individually. Example:
        // GroupCourse, status 1, bookingCount 3, multipleBookings true gives the multiple title
        // and the hint. courseType must be non-null here, since a switch on a null String throws
        // NullPointerException.
        switch (Integer.valueOf(info.getStatusCode())) {
            case 0:
                content = getString(R.string.fragment_courseinfo_appointment_cancel_private_course, info.getCourseName());
                break;
            default:
                switch (courseType) {
                    case "GroupCourse":
                        title = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title);
                        if (info.getBookingCount() > 1) {
                            title = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title_multiple);
                            if (info.getMultipleBookings()) {
                                title = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title_multiple);
                                content = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_context_hint);
                            }
                        }
                        break;
                    case "PrivateCourse":
                        content = getString(R.string.fragment_courseinfo_appointment_cancel_private_course, info.getCourseName());
                        break;
                }
        }

        // A booking count of 0 or less gets the plain confirm. Otherwise getMultipleBookings
        // chooses between picking individual bookings and picking a number.
        if (info.getBookingCount() < 1) {
            simpleDialog.setTitle(title);
            simpleDialog.setContent(content);
            simpleDialog.setConfirmListener(v -> onCourseConfirmClicked(courseType, courseStatusCode, v));
            simpleDialog.setCancelListener(v -> onKeepClicked(v));
            simpleDialog.show(getChildFragmentManager(), "RefundDialogFragment");
        } else if (info.getMultipleBookings()) {
            ArrayList<SelectableItem> items = new ArrayList<>();

            // Each booking becomes an item keyed by its booking id, labelled with the partner
            // name, or with the booking name when the partner name is null or empty.
            for (BookingInfo bookingInfo : info.getItems()) {
                items.add(new SelectableItem(bookingInfo.getBookingId(), TextUtils.isEmpty(bookingInfo.getPartnerName()) ? bookingInfo.getName() : bookingInfo.getPartnerName()));
            }
            listDialog.setTitle(title);
            listDialog.setContent(content);
            // With two or more bookings the member picks from the list. With exactly one, no list
            // is set and its id is preselected, so confirming cancels it. getItems must not be
            // empty here, because get(0) runs in the list's initializer.
            if (items.size() > 1) {
                listDialog.setItems(items);
            } else {
                listDialog.setSelectedValues(new ArrayList<String>() {{
                    add(info.getItems().get(0).getBookingId());
                }});
            }
            listDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
                    listDialog.dismiss();

                    if (!courseType.equals("PrivateCourse")){
                        if(courseStatusCode == 0){
                            PhoneDialer.getInstance().showCallDialog(getChildFragmentManager(),info.getCourseName());
                        }else{
                            // Sends the number of selected ids as the count together with the ids
                            // themselves. Example: two ticked bookings give count 2 and both ids.
                            cancelReservation(info.getCourseId(), listDialog.getSelectedValues().size(), listDialog.getSelectedValues());
                        }
                    }else{
                        PhoneDialer.getInstance().showCallDialog(getChildFragmentManager(),info.getCourseName());
                    }


                }
            });
            listDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
                    listDialog.dismiss();
                    dismiss();
                }
            });
            listDialog.show(getChildFragmentManager(), "RefundDialogFragment");
        } else {
            detailDialog.setTitle(title);
            detailDialog.setContent(content);
            // For a private course or status 0, the picker gets -1 for both values. Otherwise it
            // starts at 1 with getMaxCount as the upper bound.
            detailDialog.setPayNowValue(courseType.equals("PrivateCourse")||courseStatusCode == 0 ? -1 : 1);
            detailDialog.setMaxValue(courseType.equals("PrivateCourse")||courseStatusCode == 0 ? -1 : info.getMaxCount());
            detailDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
                    detailDialog.dismiss();
                    if (!courseType.equals("PrivateCourse")){
                        if(courseStatusCode == 0){
                            // Only this path hands dismissAction to PhoneDialer before showing the
                            // call dialog. When that action is broadcast, the receiver registered
                            // in onResume dismisses this fragment.
                            PhoneDialer.getInstance().setDismissAction(dismissAction);
                            PhoneDialer.getInstance().showCallDialog(getChildFragmentManager(),info.getCourseName());
                        }else{
                            // Cancels the number chosen in the picker, with no booking ids, so the
                            // count alone identifies how many to cancel.
                            cancelReservation(info.getCourseId(), detailDialog.getCurrentValue(),null);
                        }
                    }else{
                        PhoneDialer.getInstance().setDismissAction(dismissAction);
                        PhoneDialer.getInstance().showCallDialog(getChildFragmentManager(),info.getCourseName());
                    }
                }
            });
            detailDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
                    detailDialog.dismiss();
                    dismiss();
                }
            });
            detailDialog.show(getChildFragmentManager(), "RefundDialogFragment");
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String mode) {
        // An uninitialised dialog is never shown; the call returns silently.
        if (this.info == null) {
            return;
        }
        super.show(fragmentManager,mode);
    }

    public void setCallback(RefundCallback callback) {
        this.callback = callback;
    }

    public void cancelReservation(String courseId, Integer count, List<String> items) {
        // When the network check fails, nothing is shown or sent.
        if (!NetworkUtils.checkNetwork(getContext(), 1)) return;
        showLoading();
        final FragmentManager callManager = getParentFragmentManager(); // this dialog is gone when the member taps "call"
        ApiClient.init();
        API_command apisv3 = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("RefundDialogFragment", "CancelReservationCourseAPI");
        // Posts CancelBookingRequest(count, items) for the configured brand and course id. items
        // is null from the confirm and number-picker paths, and the selected ids from the list
        // path.
        retrofit2.Call<PaymentErrorResponse> call = apisv3.CancelReservationCourse(AppConfig.brandId, courseId, new CancelBookingRequest(count, items));
        call.enqueue(new retrofit2.Callback<PaymentErrorResponse>() {
            @Override
            public void onResponse(retrofit2.Call<PaymentErrorResponse> call, retrofit2.Response<PaymentErrorResponse> response) {
                // A reply arriving after detachment is dropped, with no refresh, callback or
                // dismiss.
                if (getActivity() == null) return;

                if (response.isSuccessful()) {
                    // A successful response that still carries an error body is only logged. The
                    // screen refresh, callback and dismiss run only in the branch below.
                    if (response.errorBody() != null) {
                        String result = "";
                        try {
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("RefundDialogFragment", "Response", "CancelReservationCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        Logger.log("RefundDialogFragment", result);
                    } else if (response.errorBody() == null) {
                        String result = "";
                        if (response.body() != null) {
                            try {
                                // Serialized with Gson only for the response log; an error leaves
                                // the logged text empty.
                                result = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("RefundDialogFragment", "Response", "CancelReservationCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        // A body with error code -10083 refreshes the three screens, toasts the
                        // body's message title, hides loading and dismisses. Any other outcome
                        // does the same, with the toast only when a body exists. onSuccess follows
                        // in both cases.
                        if(response.body() != null && response.body().getErrorCode()  == -10083){
                            CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
                            CourseAllFragment.messageHandler.sendEmptyMessage(-1);
                            AppointmentRecordFragment.refreshHandler.sendEmptyMessage(-1);
                            Toast.makeText(getContext(),response.body().getMessage().getTitle(),Toast.LENGTH_SHORT).show();
                            hideLoading();
                            dismissAllowingStateLoss();
                        }else{
                            CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
                            CourseAllFragment.messageHandler.sendEmptyMessage(-1);
                            AppointmentRecordFragment.refreshHandler.sendEmptyMessage(-1);
                            if (response.body() != null)
                                Toast.makeText(getContext(),response.body().getMessage().getTitle(),Toast.LENGTH_SHORT).show();
                            hideLoading();
                            dismissAllowingStateLoss();
                        }


                        // Runs after dismissAllowingStateLoss has been requested, for both
                        // error-code branches above.
                        if (callback != null) {
                            callback.onSuccess();
                        }

                    }

                } else if (!response.isSuccessful()) {
                    // The handler presents the server error. Its "CALL" action opens the call
                    // dialog in the captured parent manager, since this fragment is dismissed
                    // right after; other actions do nothing.
                    new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onAction(String action, String data) {
                            switch (action) {
                                case "CALL":
                                    PhoneDialer.getInstance().showCallDialog(callManager,RefundDialogFragment.this.info.getCourseName());
                                    break;
                                default:
                            }
                        }
                    }.handleResponse(response, "CancelReservationCourseAPI");

                    if (callback != null) {
                        callback.onFailure();
                    }
                    hideLoading();
                    // State-loss dismissal, because the reply may land after onSaveInstanceState,
                    // where a plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PaymentErrorResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // Network failure is logged with empty URL and code, then reported through the
                // error handler with the request method.
                ApiClient.logResponse("RefundDialogFragment", "Response", "CancelReservationCourseAPI", "", "", t.getMessage());
                Logger.log("RefundDialogFragment", "onFailure " + t.getMessage());

                // No follow-up actions are offered on a transport failure, so onAction stays
                // empty.
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onAction(String action, String data) {

                    }
                }.handleFailure(call.request().method(), t);

                if (callback != null) {
                    callback.onFailure();
                }
                hideLoading();
                dismissAllowingStateLoss();
            }
        });
    }

    public void setInfo(CourseRefundInfo info) {
        this.info = info;
    }
}
