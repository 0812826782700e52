/*
 * Decides how many bookings to sign and reports the choice to a BookingSignListener, based on the
 * BookingSignData set before show. In multi mode it either signs the single item directly or shows
 * a list picker of bookings. Otherwise it either signs one lesson directly or shows a number
 * picker capped at the data's count. Past the null check, each path calls onSigned or onCancel if
 * a listener is set, then dismisses itself. The direct-sign paths report inside onViewCreated, so
 * setListener must come before the view is created.
 */
package app.booking.signdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bookfastpos.yolofit.R;

import java.util.ArrayList;

import adapters.SelectableListAdapter;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.booking.model.BookingInfo;
import dialog2.ListPickerDialogFragment;
import dialog2.NumberRangeDialogFragment;
import loading.LoadingPickerFragment;

public class BookingSignFragment extends LoadingPickerFragment {
    private BookingSignListener listener;

    private BookingSignData data;

    /**
     * Both pickers are built with the fragment and only configured in onViewCreated. Only the one
     * matching the mode is shown, through the child fragment manager so it is tied to this
     * fragment.
     */
    private NumberRangeDialogFragment singleDialog = new NumberRangeDialogFragment();
    private ListPickerDialogFragment<SelectableListAdapter.SelectableItem> multiDialog = new ListPickerDialogFragment<>();

    /**
     * Last reported result, set just before each listener call. The cancel paths leave 0 and null.
     */
    private int selectedCount;
    private ArrayList<String> selectedIds;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without data there is nothing to sign, so the fragment closes without notifying the
        // listener.
        if (data == null) {
            dismiss();
            return;
        }

        if (data.isMulti()) {
            // A multi booking with count 1 skips the picker and signs the first item's id, so
            // items must then hold at least one entry or get(0) throws. A count of 0 or below
            // still opens the list picker.
            if (data.getCount() == 1) {
                selectedCount = 1;
                selectedIds = new ArrayList<String>();
                selectedIds.add(data.getItems().get(0).getBookingId());

                if (listener != null) {
                    listener.onSigned(selectedCount, selectedIds);
                }

                dismiss();
            } else {
                ArrayList<SelectableListAdapter.SelectableItem> items = new ArrayList<>();

                // Each row is labelled with the partner name, falling back to the booking name
                // when the partner name is null or empty. The row value is the booking id.
                for (BookingInfo item: data.getItems()) {
                    items.add(new SelectableListAdapter.SelectableItem(item.getBookingId(),
                            TextUtils.isEmpty(item.getPartnerName()) ? item.getName() : item.getPartnerName()));
                }

                multiDialog.setTitle(getString(R.string.fragment_courseinfo_appointment_sign_dialog_title));
                multiDialog.setContent(getString(R.string.fragment_cancel_sign_dialog_partner_title));
                multiDialog.setItems(items);
                multiDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_SignBtnY);

                        // The count is the size of the selected values. For example, ticking two
                        // rows gives onSigned(2, [id1, id2]).
                        selectedCount = multiDialog.getSelectedValues().size();
                        selectedIds = multiDialog.getSelectedValues();
                        multiDialog.dismiss();

                        if (listener != null) {
                            listener.onSigned(selectedCount, selectedIds);
                        }

                        dismiss();
                    }
                });
                multiDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_SignBtnN);

                        selectedCount = 0;
                        selectedIds = null;
                        multiDialog.dismiss();

                        if (listener != null) {
                            listener.onCancel();
                        }

                        dismiss();
                    }
                });
                multiDialog.show(getChildFragmentManager(), "QRDialogFragment");
            }
        } else {
            // Single mode with a count of 1, 0 or below signs one lesson without asking and passes
            // an empty id list, not null.
            if (data.getCount() <= 1) {
                selectedCount = 1;
                selectedIds = new ArrayList<String>();

                if (listener != null) {
                    listener.onSigned(selectedCount, selectedIds);
                }

                dismiss();
            } else {
                singleDialog.setTitle(getString(R.string.fragment_courseinfo_appointment_sign_dialog_title));
                singleDialog.setContent(getString(R.string.fragment_courseinfo_appointment_sign_dialog_context_hint));
                // The picker's upper bound is the booking count; for example, a count of 3 lets
                // the user choose up to 3.
                singleDialog.setMaxValue(data.getCount());
                singleDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_SignBtnY);

                        // Single mode reports only a number. The ids are null here, unlike the
                        // empty list of the direct path, so listeners must accept both.
                        selectedCount = singleDialog.getCurrentValue();
                        selectedIds = null;
                        singleDialog.dismiss();

                        if (listener != null) {
                            listener.onSigned(selectedCount, selectedIds);
                        }

                        dismiss();
                    }
                });
                singleDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_SignBtnN);

                        selectedCount = 0;
                        selectedIds = null;
                        singleDialog.dismiss();

                        if (listener != null) {
                            listener.onCancel();
                        }

                        dismiss();
                    }
                });
                singleDialog.show(getChildFragmentManager(), "QRDialogFragment");
            }
        }
    }

    // Only shown once the sign data has been provided
    @Override
    public void show(FragmentManager manager, String tag) {
        // With null data this is a silent no-op: no dialog appears and neither listener method is
        // called.
        if (data != null) {
            super.show(manager, tag);
        }
    }

    public void setListener(BookingSignListener listener) {
        this.listener = listener;
    }

    public void setData(BookingSignData data) {
        this.data = data;
    }
}
