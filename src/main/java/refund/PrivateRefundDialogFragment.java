/*
 * Shows a cancel-booking prompt for a single private-course booking and, on confirm, either sends
 * a cancel request or offers a phone call. The caller must pass a PrivateCourseRefundInfo through
 * setInfo before show. Without it, show does nothing and onViewCreated dismisses at once.
 * onViewCreated fills the child LeaveTermDialogFragment with text chosen by getCanRefund and wires
 * its two buttons. cancelReservation enqueues a Retrofit call whose callbacks refresh three course
 * screens through their static handlers, report to the optional RefundCallback, then hide the
 * loading indicator and dismiss this fragment.
 */
package refund;

import android.os.Bundle;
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

import app.booking.model.PaymentErrorResponse;

import app.course.CourseAllFragment;
import app.course.CourseHomeFragment;
import app.fragments.my.AppointmentRecordFragment;

import phone.PhoneDialer;
import dialog2.LeaveTermDialogFragment;
import api.ApiClient;
import errors.ApiErrorHandler;
import loading.LoadingPickerFragment;
import config.AppConfig;
import request.CancelBookingRequest;

import java.io.IOException;
import java.util.List;

public class PrivateRefundDialogFragment extends LoadingPickerFragment {
    /**
     * Created once per fragment instance and shown in this fragment's child fragment manager, so
     * both button handlers dismiss it before doing anything else.
     */
    private final LeaveTermDialogFragment dialog = new LeaveTermDialogFragment();
    /**
     * Null until setInfo is called; show and onViewCreated both check it before any getter is
     * used.
     */
    private PrivateCourseRefundInfo info;
    /**
     * Optional; when null, the outcome is only reflected through the screen refreshes and toasts.
     */
    private RefundCallback callback;

    /**
     * When a refund is allowed, cancels exactly one booking with no booking ids (count 1, items
     * null); otherwise the member is offered a call dialog for the course name instead of an
     * in-app cancel.
     */
    private void onConfirmClicked(View v) {

        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
        dialog.dismiss();

        if (info.getCanRefund()) {
            cancelReservation(info.getCourseId(), 1,null);
        }else{
            PhoneDialer.getInstance().showCallDialog(getChildFragmentManager(),info.getCourseName());
        }
    }
    /**
     * Closes both the inner prompt and this host fragment, so no request is sent.
     */
    private void onKeepClicked(View v) {
        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
        dialog.dismiss();
        dismiss();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Covers an instance that reaches view creation without setInfo, for example one rebuilt
        // by the framework, since info is not kept in saved state.
        if (info == null) {
            dismiss();
            return;
        }
        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtn);
        String title = "";
        String content = "";
        // Refundable bookings use the title and message carried in info; otherwise the title stays
        // empty and the content is a localized string formatted with the course name.
        if (info.getCanRefund()) {
            title= info.getTitle();
            content = info.getMessage();
        } else {
            content = getString(R.string.fragment_courseinfo_appointment_cancel_private_course, info.getCourseName());
        }

        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setConfirmListener(this::onConfirmClicked);
        dialog.setCancelListener(this::onKeepClicked);
        dialog.show(getChildFragmentManager(), "RefundDialogFragment");
    }

    @Override
    public void show(FragmentManager fragmentManager, String mode) {
        // An uninitialised dialog is never shown; the call returns silently instead.
        if (this.info == null) {
            return;
        }
        super.show(fragmentManager,mode);
    }

    public void setCallback(RefundCallback callback) {
        this.callback = callback;
    }

    public void cancelReservation(String courseId, Integer count, List<String> items) {
        // When the network check fails, nothing is shown or sent. Loading only starts once the
        // request is about to go out.
        if (!NetworkUtils.checkNetwork(getContext(), 1)) return;
        showLoading();
        final FragmentManager callManager = getParentFragmentManager(); // this dialog is gone when the member taps "call"
        ApiClient.init();
        API_command apisv3 = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("RefundDialogFragment", "CancelReservationCourseAPI");
        // Sends CancelBookingRequest(count, items) for the configured brand and the given course
        // id. From onConfirmClicked this is always (1, null).
        retrofit2.Call<PaymentErrorResponse> call = apisv3.CancelReservationCourse(AppConfig.brandId, courseId, new CancelBookingRequest(count, items));
        call.enqueue(new retrofit2.Callback<PaymentErrorResponse>() {
            @Override
            public void onResponse(retrofit2.Call<PaymentErrorResponse> call, retrofit2.Response<PaymentErrorResponse> response) {
                // The response can arrive after the fragment is detached; the result is then
                // dropped, with no refresh, callback or dismiss.
                if (getActivity() == null) return;

                if (response.isSuccessful()) {
                    // A successful response that still carries an error body is only logged. The
                    // refresh, callback and dismiss below run only when the error body is null.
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
                                // The body is turned back into JSON with Gson only for the
                                // response log; a serialization error leaves the logged text
                                // empty.
                                result = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("RefundDialogFragment", "Response", "CancelReservationCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        // Sends what = -1 to the course home, course list and appointment record
                        // screens so they reload after the cancel.
                        CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
                        CourseAllFragment.messageHandler.sendEmptyMessage(-1);
                        AppointmentRecordFragment.refreshHandler.sendEmptyMessage(-1);
                        if (response.body() != null)
                            Toast.makeText(getContext(),response.body().getMessage().getTitle(),Toast.LENGTH_SHORT).show();

                        // Runs before the dismiss, so the caller is told of success while this
                        // fragment is still attached.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        hideLoading();
                        // The state-loss variant is used because the reply may arrive after
                        // onSaveInstanceState, where a plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }

                } else if (!response.isSuccessful()) {
                    // The handler presents the server error. Its "CALL" action opens the call
                    // dialog in the captured parent manager, because this fragment is dismissed
                    // right after; other actions are ignored.
                    new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onAction(String action, String data) {
                            switch (action) {
                                case "CALL":
                                    PhoneDialer.getInstance().showCallDialog(callManager, PrivateRefundDialogFragment.this.info.getCourseName());
                                    break;
                                default:
                            }
                        }
                    }.handleResponse(response, "CancelReservationCourseAPI");

                    if (callback != null) {
                        callback.onFailure();
                    }
                    hideLoading();
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PaymentErrorResponse> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("RefundDialogFragment", "Response", "CancelReservationCourseAPI", "", "", t.getMessage());
                Logger.log("RefundDialogFragment", "onFailure " + t.getMessage());

                // No follow-up actions are offered for a failed transport, so onAction is left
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

    public void setInfo(PrivateCourseRefundInfo info) {
        this.info = info;
    }
}
