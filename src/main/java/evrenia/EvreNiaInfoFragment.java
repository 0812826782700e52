/*
 * A dialog that books a paid class and shows the payment page the server returns. The caller sets
 * a CourseBooking before showing it; the booking is saved as JSON with the instance state and
 * restored when the dialog is recreated. Tapping confirm calls book(), whose callback leads to
 * showBooked on success or to showError otherwise. A refusal that offers a forced booking switches
 * the next confirm to the forced-booking call. After a booking, the second button leaves the
 * dialog for that booking's record.
 */
package evrenia;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import api.ApiClient;
import app.booking.model.BookingContract;
import app.course.CourseAllFragment;
import app.course.CourseHomeFragment;
import app.fragments.my.AppointmentRecordFragment;
import app.helper.DrawableFactory;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;
import config.AppConfig;
import dialog.BaseDialogFragment;
import request.BookingRequest;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Online payment of a class: books it through the server (depositAndBooking2) and shows the payment page
 * the server answers with; the booking stays unpaid until the payment service confirms it.
 */
public class EvreNiaInfoFragment extends BaseDialogFragment {
    private static final String TAG = "EvreNiaInfoFragment";
    private static final String FORCED_BOOKING = "ForcedBooking";
    private static final String STATE_COURSE_BOOKING = "CourseBookingState";

    /**
     * Must be set through setCourseBooking, or restored from saved state, before the view is
     * created; onCreateView reads it without a null check.
     */
    private CourseBooking courseBooking;
    /**
     * Set by showError when the server offers a forced booking; it makes the next book() call use
     * forceOnlineBooking instead of DepositAndBooking2.
     */
    private boolean forceBooking = false;
    /**
     * Id returned by the booking call; the record button is shown only when it is non-empty.
     */
    private String bookingId;

    private TextView messageText;
    private WebView paymentPage;
    private Button confirmButton, bookingButton;

    public void setCourseBooking(CourseBooking courseBooking) {
        this.courseBooking = courseBooking;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // CourseBooking is written as JSON because the Bundle cannot hold the plain object
        // directly.
        outState.putString(STATE_COURSE_BOOKING, new Gson().toJson(courseBooking));
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the dialog is recreated the field is null and the saved JSON restores it; a
        // booking set before showing takes precedence.
        if (courseBooking == null && savedInstanceState != null) {
            courseBooking = new Gson().fromJson(savedInstanceState.getString(STATE_COURSE_BOOKING), CourseBooking.class);
        }
        View view = inflater.inflate(R.layout.dialog_fragment_online_payment, container, false);
        int themeColor = Color.parseColor(AppConfig.themeColor);
        int disabledColor = getResources().getColor(R.color.color_disable_background);

        ImageView closeButton = view.findViewById(R.id.img_payment_close);
        ViewStyler.setTint(closeButton, themeColor);
        closeButton.setOnClickListener(v -> dismiss());

        ((TextView) view.findViewById(R.id.txt_payment_title)).setText(courseBooking.getCourseName());
        ((TextView) view.findViewById(R.id.txt_payment_count)).setText(getString(R.string.online_payment_count, courseBooking.getBookingCount()));
        ((TextView) view.findViewById(R.id.txt_payment_amount)).setText(getString(R.string.online_payment_amount, courseBooking.getAmount()));
        messageText = view.findViewById(R.id.txt_payment_message);
        paymentPage = view.findViewById(R.id.web_payment);

        confirmButton = view.findViewById(R.id.btn_payment_confirm);
        ViewStyler.setBackground(confirmButton, DrawableFactory.createFilledRoundedButton(10, themeColor, disabledColor));
        confirmButton.setOnClickListener(v -> book());

        bookingButton = view.findViewById(R.id.btn_payment_booking);
        ViewStyler.setBackground(bookingButton, DrawableFactory.createFilledRoundedButton(10, themeColor, disabledColor));
        bookingButton.setOnClickListener(v -> openBookingRecord());
        return view;
    }

    private void book() {
        if (!NetworkUtils.checkNetwork(requireContext(), 1)) return;
        // The button stays disabled while the request runs, so a second tap cannot book twice;
        // showError enables it again, while showBooked hides it.
        confirmButton.setEnabled(false);
        ((MainActivity) requireActivity()).showLoading();
        BookingRequest request = new BookingRequest(courseBooking.getBookingCount(), courseBooking.getAmount(),
                courseBooking.getStoreId(), courseBooking.isInvoice(), courseBooking.getPartnerIds());
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "DepositAndBookingAPI");
        Call<BookingContract> call = forceBooking
                ? apiService.forceOnlineBooking(AppConfig.brandId, courseBooking.getScheduleId(), request)
                : apiService.DepositAndBooking2(AppConfig.brandId, courseBooking.getScheduleId(), request);
        call.enqueue(new Callback<BookingContract>() {
            @Override
            public void onResponse(Call<BookingContract> call, Response<BookingContract> response) {
                // The response may arrive after the dialog has gone; without this check,
                // requireActivity and the view updates would throw.
                if (!isAdded()) return;
                ((MainActivity) requireActivity()).hideLoading();
                if (response.isSuccessful() && response.body() != null) {
                    ApiClient.logResponse(TAG, "Response", "DepositAndBookingAPI", response.raw().request().url().toString(), String.valueOf(response.code()), new Gson().toJson(response.body()));
                    showBooked(response.body());
                } else {
                    String errorBody = "";
                    if (response.errorBody() != null) {
                        try {
                            // The error body is read once into a string, which both the log and
                            // showError use.
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(TAG, "Response", "DepositAndBookingAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorBody);
                    showError(errorBody);
                }
            }

            @Override
            public void onFailure(Call<BookingContract> call, Throwable t) {
                // Failures are logged before the isAdded check, so they are recorded even when the
                // dialog is gone.
                ApiClient.logResponse(TAG, "Response", "DepositAndBookingAPI", "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                if (!isAdded()) return;
                ((MainActivity) requireActivity()).hideLoading();
                showError(null);
            }
        });
    }

    private void showBooked(BookingContract contract) {
        bookingId = contract.getBookingId();
        // Posts an empty message with what = -1 to the static handlers of the course home,
        // all-course and appointment record screens, so those screens learn of the new booking.
        CourseHomeFragment.mainHandler.sendEmptyMessage(-1);
        CourseAllFragment.messageHandler.sendEmptyMessage(-1);
        AppointmentRecordFragment.refreshHandler.sendEmptyMessage(-1);
        messageText.setText(getString(R.string.online_payment_booked));
        messageText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(contract.getHtml())) {
            // The server's payment HTML is loaded with no base URL; an empty html leaves the page
            // hidden and shows only the booked message.
            paymentPage.loadDataWithBaseURL(null, contract.getHtml(), "text/html", "utf-8", null);
            paymentPage.setVisibility(View.VISIBLE);
        }
        confirmButton.setVisibility(View.GONE);
        bookingButton.setVisibility(TextUtils.isEmpty(bookingId) ? View.GONE : View.VISIBLE);
    }

    // A refusal the member may override (e.g. a conflicting booking) comes with a "ForcedBooking" button.
    private void showError(String errorBody) {
        // The default failure text stays when the body is null, does not parse, or has neither a
        // title nor content.
        String message = getString(R.string.online_payment_failed);
        try {
            ErrorResponse error = new Gson().fromJson(errorBody, ErrorResponse.class);
            if (error != null && error.getMessage() != null) {
                ErrorResponse.MessageBean content = error.getMessage();
                if (!TextUtils.isEmpty(content.getTitle()) || !TextUtils.isEmpty(content.getContent())) {
                    // When both parts are present the result is "title\ncontent"; with only one,
                    // that one is used alone.
                    message = TextUtils.isEmpty(content.getContent()) ? content.getTitle()
                            : TextUtils.isEmpty(content.getTitle()) ? content.getContent() : content.getTitle() + "\n" + content.getContent();
                }
                if (content.getButtons() != null) {
                    for (ErrorResponse.MessageBean.ButtonsBean button : content.getButtons()) {
                        // A button whose androidAction is "ForcedBooking" arms the forced retry
                        // and puts its title on the confirm button.
                        if (FORCED_BOOKING.equals(button.getAndroidAction())) {
                            forceBooking = true;
                            confirmButton.setText(button.getTitle());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, "error body: " + errorBody);
        }
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        // Re-enabled after any error so the member can retry, and the retry uses the forced call
        // when it was armed above.
        confirmButton.setEnabled(true);
    }

    private void openBookingRecord() {
        // The activity is taken before dismiss() so the two calls after it do not depend on the
        // fragment still being attached.
        MainActivity activity = (MainActivity) requireActivity();
        dismiss();
        activity.onBackPressed();
        activity.openBookingRecord(bookingId);
    }
}
