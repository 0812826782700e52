/*
 * Shows one booking order fetched from the booking-order-info API and offers the actions the
 * response allows: a check-in dialog and a cancel/refund dialog. onCreateView reads the order id
 * from the arguments, binds and themes the views, then calls loadBooking. A successful answer is
 * kept in bookingInfo and drawn by showBooking, while errors go to showMessage. Both dialogs read
 * bookingInfo and do nothing until it is loaded, and both refund outcomes reload the order so the
 * page is redrawn from a fresh answer.
 */
package app.course;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;

import api.ApiClient;
import app.booking.signdialog.BookingSignData;
import app.booking.signdialog.BookingSignFragment;
import app.booking.signdialog.BookingSignListener;
import app.helper.DrawableFactory;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;
import config.AppConfig;
import keyboard.KeyboardHideFragment;
import refund.CourseRefundInfo;
import refund.PrivateCourseRefundInfo;
import refund.PrivateRefundDialogFragment;
import refund.RefundCallback;
import refund.RefundDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Booking record: the detail of one booking order, with its cancel (and refund) when the booking allows it.
 */
public class CourseCancelFragment extends KeyboardHideFragment {
    private static final String TAG = "CourseCancelFragment";

    private String bookingOrderId;
    /**
     * Last loaded order; null until the first successful response, which the dialog openers check
     * before using it.
     */
    private BookingOrderInfoResponse bookingInfo;

    private SimpleDraweeView photoView;
    private TextView courseText, statusText, dateText, storeText, teacherText, infoText, orderText,
            conflictText, descriptionText, noticeText, messageText;
    private Button cancelButton, checkInButton;

    /**
     * Success and failure both reload the order, so status, counts and buttons are fetched again
     * either way.
     */
    private final RefundCallback refundCallback = new RefundCallback() {
        @Override
        public void onSuccess() {
            loadBooking();
        }

        @Override
        public void onFailure() {
            loadBooking();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_record, container, false);
        Bundle args = getArguments();
        // A missing argument leaves the id null; loadBooking then returns without a request and
        // the page stays empty.
        bookingOrderId = args != null ? args.getString("BOOKING_ORDER_ID") : null;

        // AppConfig.themeColor must be a string Color.parseColor accepts, or this throws
        // IllegalArgumentException.
        int themeColor = Color.parseColor(AppConfig.themeColor);
        ImageView backButton = view.findViewById(R.id.img_booking_back);
        ViewStyler.setTint(backButton, themeColor);
        backButton.setOnClickListener(v -> requireActivity().onBackPressed());

        photoView = view.findViewById(R.id.img_booking_photo);
        courseText = view.findViewById(R.id.txt_booking_course);
        statusText = view.findViewById(R.id.txt_booking_status);
        dateText = view.findViewById(R.id.txt_booking_date);
        storeText = view.findViewById(R.id.txt_booking_store);
        teacherText = view.findViewById(R.id.txt_booking_teacher);
        infoText = view.findViewById(R.id.txt_booking_info);
        orderText = view.findViewById(R.id.txt_booking_order);
        conflictText = view.findViewById(R.id.txt_booking_conflict);
        descriptionText = view.findViewById(R.id.txt_booking_description);
        noticeText = view.findViewById(R.id.txt_booking_notice);
        messageText = view.findViewById(R.id.txt_booking_message);
        cancelButton = view.findViewById(R.id.btn_booking_cancel);
        ViewStyler.setBackground(cancelButton, DrawableFactory.createFilledRoundedButton(10, themeColor,
                getResources().getColor(R.color.color_disable_background)));
        cancelButton.setOnClickListener(v -> openRefundDialog());
        checkInButton = view.findViewById(R.id.btn_booking_check_in);
        ViewStyler.setBackground(checkInButton, DrawableFactory.createFilledRoundedButton(10, themeColor, themeColor));
        checkInButton.setOnClickListener(v -> openSignDialog());

        loadBooking();
        return view;
    }

    private void loadBooking() {
        // Returns before showing the loader when there is no id or NetworkUtils.checkNetwork
        // reports false, so no loader is left spinning.
        if (TextUtils.isEmpty(bookingOrderId) || !NetworkUtils.checkNetwork(requireContext(), 1)) {
            return;
        }
        ((MainActivity) requireActivity()).showLoading();
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "BookingOrderInfoAPI");
        apiService.BookingOrderInfo(AppConfig.brandId, bookingOrderId).enqueue(new Callback<BookingOrderInfoResponse>() {
            @Override
            public void onResponse(Call<BookingOrderInfoResponse> call, Response<BookingOrderInfoResponse> response) {
                // The answer can arrive after the fragment is detached, when requireActivity would
                // throw, so the callback stops here.
                if (!isAdded()) return;
                ((MainActivity) requireActivity()).hideLoading();
                // A 2xx status with a null body also takes the error branch and ends in
                // showMessage with the generic text.
                if (response.isSuccessful() && response.body() != null) {
                    ApiClient.logResponse(TAG, "Response", "BookingOrderInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), new Gson().toJson(response.body()));
                    showBooking(response.body());
                } else {
                    String errorBody = "";
                    if (response.errorBody() != null) {
                        try {
                            // The error body is read once here; the same text is both logged and
                            // parsed by showMessage.
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(TAG, "Response", "BookingOrderInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    showMessage(errorBody);
                }
            }

            @Override
            public void onFailure(Call<BookingOrderInfoResponse> call, Throwable t) {
                // Logging runs before the isAdded check, so failures are recorded even when the
                // page is gone.
                ApiClient.logResponse(TAG, "Response", "BookingOrderInfoAPI", "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                if (!isAdded()) return;
                ((MainActivity) requireActivity()).hideLoading();
                // Gson returns null for a null string, so showMessage falls back to the generic
                // load-failed text.
                showMessage(null);
            }
        });
    }

    private void showBooking(BookingOrderInfoResponse info) {
        bookingInfo = info;
        // Hides any earlier error so a reload after a failure shows only the booking.
        messageText.setVisibility(View.GONE);
        // With no photo the previous image stays in place.
        if (info.getPhoto() != null) {
            photoView.setImageURI(info.getPhoto().getUrl());
        }
        setText(courseText, info.getTitle());
        setText(statusText, info.getAttendStatus());
        // A colour string from the server that Color.parseColor cannot read throws
        // IllegalArgumentException here.
        if (!TextUtils.isEmpty(info.getAttendStatusColor())) {
            statusText.setTextColor(Color.parseColor(info.getAttendStatusColor()));
        }
        // Date and booking info are left/right pairs joined by a space; a null pair or an
        // all-empty join hides the row.
        setText(dateText, info.getDateTime() == null ? null : join(" ", info.getDateTime().getLeft(), info.getDateTime().getRight()));
        setText(storeText, join(" ", info.getStoreName(), info.getClassroom()));
        setText(teacherText, info.getTeacher());
        setText(infoText, info.getBookingInfo() == null ? null : join(" ", info.getBookingInfo().getLeft(), info.getBookingInfo().getRight()));
        // Order number, purchase time and payer each take a line; empty parts drop out, e.g. an
        // empty purchase time gives "orderNo\npayer".
        setText(orderText, join("\n", info.getOrderNo(), info.getPurchaseTime(), info.getPayUser()));
        setText(conflictText, info.getBookingConflict());
        setText(descriptionText, info.getDescription());
        setText(noticeText, info.getNotice());

        checkInButton.setVisibility(info.isSignInButton() ? View.VISIBLE : View.GONE);
        BookingOrderInfoResponse.PageButtonBean pageButton = info.getPageButton();
        // The cancel button appears only when the server sends an enabled page button; its title,
        // or the default cancel text when empty, becomes the label.
        boolean canCancel = pageButton != null && pageButton.isIsEnabled();
        cancelButton.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        if (canCancel) {
            cancelButton.setText(TextUtils.isEmpty(pageButton.getTitle()) ? getString(R.string.booking_record_cancel) : pageButton.getTitle());
        }
    }

    // The member picks how many seats (or which partners) to check in, then scans the store's code
    private void openSignDialog() {
        // Taps before the first successful load are ignored.
        if (bookingInfo == null) return;
        BookingSignData signData = new BookingSignData(bookingOrderId);
        signData.setMulti(bookingInfo.isHasBookingWithPartner());
        signData.setItems(bookingInfo.getPartnerList());
        signData.setCount(bookingInfo.getMaxSignInCount());
        BookingSignFragment signDialog = new BookingSignFragment();
        signDialog.setData(signData);
        signDialog.setListener(new BookingSignListener() {
            // With no partner ids chosen, check-in is sent for this booking order alone, wrapped
            // in a one-item list.
            @Override
            public void onSigned(int count, ArrayList<String> ids) {
                ((MainActivity) requireActivity()).openPasscardQrWithCheck(bookingInfo.getPointId(), count,
                        ids == null || ids.isEmpty() ? new ArrayList<>(Collections.singletonList(bookingOrderId)) : ids, false, false);
            }

            @Override
            public void onCancel() {
            }
        });
        signDialog.show(getParentFragmentManager(), TAG);
    }

    // Private courses have their own refund dialog; the others choose how many (or which partners') bookings to cancel.
    private void openRefundDialog() {
        // Ignored until bookingInfo is loaded.
        if (bookingInfo == null) return;
        // Only an exact "PrivateCourse" course type takes the private-course dialog; any other
        // value, including null, takes the general one.
        if ("PrivateCourse".equals(bookingInfo.getCourseType())) {
            PrivateCourseRefundInfo refundInfo = new PrivateCourseRefundInfo(bookingOrderId);
            refundInfo.setCourseType(bookingInfo.getCourseType());
            // Refund is allowed only when maxCancel is above 0.
            refundInfo.setCanRefund(bookingInfo.getMaxCancel() > 0);
            // The page button is non-null here, because this dialog opens only from the cancel
            // button, which showBooking shows only when a page button exists.
            refundInfo.setTitle(bookingInfo.getPageButton().getTitle());
            refundInfo.setMessage(bookingInfo.getNotice());
            refundInfo.setCourseName(bookingInfo.getStorePhone());
            refundInfo.setMaxCount(bookingInfo.getMaxCancel());
            PrivateRefundDialogFragment refundDialog = new PrivateRefundDialogFragment();
            refundDialog.setInfo(refundInfo);
            refundDialog.setCallback(refundCallback);
            refundDialog.show(getParentFragmentManager(), TAG);
        } else {
            CourseRefundInfo refundInfo = new CourseRefundInfo(bookingOrderId);
            refundInfo.setCourseType(bookingInfo.getCourseType());
            refundInfo.setStatusCode(bookingInfo.getPointType());
            refundInfo.setCourseName(bookingInfo.getStorePhone());
            // The count a member can pick runs from 1 to maxCancel.
            refundInfo.setMinCount(1);
            refundInfo.setMaxCount(bookingInfo.getMaxCancel());
            refundInfo.setBookingCount(bookingInfo.getBookingCount());
            refundInfo.setMultipleBookings(bookingInfo.isHasBookingWithPartner());
            refundInfo.setItems(bookingInfo.getPartnerList());
            RefundDialogFragment refundDialog = new RefundDialogFragment();
            refundDialog.setInfo(refundInfo);
            refundDialog.setCallback(refundCallback);
            refundDialog.show(getParentFragmentManager(), TAG);
        }
    }

    /**
     * Starts from the generic failure text and replaces it with the server's message title when
     * the body parses as ErrorResponse with a non-empty title. A body that is not valid JSON is
     * logged and the generic text stays.
     */
    private void showMessage(String errorBody) {
        String message = getString(R.string.booking_record_load_failed);
        try {
            ErrorResponse error = new Gson().fromJson(errorBody, ErrorResponse.class);
            if (error != null && error.getMessage() != null && !TextUtils.isEmpty(error.getMessage().getTitle())) {
                message = error.getMessage().getTitle();
            }
        } catch (Exception e) {
            Logger.log(TAG, "error body: " + errorBody);
        }
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * Empty or null text hides the row, so optional fields take no space.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Skips null and empty parts so separators never double or trail, e.g. join(" ", "A", "", "B")
     * gives "A B" and all-empty input gives "".
     */
    private static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            if (builder.length() > 0) builder.append(separator);
            builder.append(part);
        }
        return builder.toString();
    }
}
