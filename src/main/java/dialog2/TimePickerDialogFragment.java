/*
 * Shows two wheels for choosing an hour string and a minute string, both backed by TIMES by
 * default. Preselections are stored as strings and turned into wheel positions with indexOf when
 * the view is created. Value-change listeners keep hourIndex and minuteIndex in step while the
 * user scrolls. Confirm turns the indices back into strings, stores them, reports them to the
 * listener and dismisses.
 */
package dialog2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.fragment.dialog.picker.base.BaseNumberPicker;

import dialog.BaseDialogFragment;
import config.AppConfig;

import java.util.Arrays;

public class TimePickerDialogFragment extends BaseDialogFragment {
    /**
     * Public, static and mutable, with 25 entries: the whole hours "00:00" to "23:00" plus
     * "23:59", giving indices 0 to 24.
     */
    public static String[] TIMES = {
            "00:00",
            "01:00",
            "02:00",
            "03:00",
            "04:00",
            "05:00",
            "06:00",
            "07:00",
            "08:00",
            "09:00",
            "10:00",
            "11:00",
            "12:00",
            "13:00",
            "14:00",
            "15:00",
            "16:00",
            "17:00",
            "18:00",
            "19:00",
            "20:00",
            "21:00",
            "22:00",
            "23:00",
            "23:59"};
    private OnTimePickedListener listener;
    /**
     * Both wheels start on the same TIMES array object, so the hour and minute wheels offer
     * identical entries.
     */
    private String[] hours = TIMES, minutes = TIMES;
    /**
     * Both preselections default to "00:00", the first entry.
     */
    private String selectedMinute = minutes[0], selectedHour = minutes[0];
    /**
     * Positions of the two wheels, updated by their listeners and read on confirm.
     */
    private int hourIndex = 0, minuteIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_time, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        final BaseNumberPicker hourPicker = (BaseNumberPicker) view.findViewById(R.id.left_item_picker);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hours.length - 1);
        hourPicker.setNumberPickerDividerColor(getContext().getResources().getColor(R.color.color_number_picker_line));
        // indexOf needs an exact string match. A preset such as "07:30" is not an entry and gives
        // -1, so presets should be copied from the array.
        hourPicker.setValue(Arrays.asList(hours).indexOf(selectedHour));
        // keep the index in step with the preselected value shown by the picker
        hourIndex = hourPicker.getValue();

        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // Tracks every scroll so that confirm can read the position without querying the
                // wheel.
                hourIndex = newValue;
            }
        });

        final BaseNumberPicker minutePicker = (BaseNumberPicker) view.findViewById(R.id.right_item_picker);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setNumberPickerDividerColor(getContext().getResources().getColor(R.color.color_number_picker_line));
        // Same lookup as the hour wheel: the preset minute string must be an exact entry of
        // minutes.
        minutePicker.setValue(Arrays.asList(minutes).indexOf(selectedMinute));
        minuteIndex = minutePicker.getValue();

        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setWrapSelectorWheel(false);
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                minuteIndex = newValue;
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.picker_cancel:
                        TimePickerDialogFragment.this.dismiss();
                        break;
                    case R.id.picker_confirm:
                        // For example, wheel positions 8 and 24 confirm as "08:00" and "23:59".
                        selectedHour = hours[hourIndex];
                        selectedMinute = minutes[minuteIndex];
                        if (listener != null) {
                            listener.onTimePicked(selectedHour, selectedMinute);
                        }
                        dismiss();
                        break;
                }
            }
        };

        TextView confirm = (TextView) view.findViewById(R.id.picker_confirm);
        confirm.setTextColor(Color.parseColor(AppConfig.themeColor));
        confirm.setOnClickListener(clickListener);
        TextView cancel = (TextView) view.findViewById(R.id.picker_cancel);
        // Cancel is hidden, so this dialog is closed by confirming; getCancelOnTouch also returns
        // true.
        cancel.setVisibility(View.GONE);
        cancel.setTextColor(Color.parseColor(AppConfig.themeColor));
        cancel.setOnClickListener(clickListener);
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    /**
     * Returns the preset string until a confirm, and the confirmed string after one.
     */
    public String getSelectedHour() {
        return selectedHour;
    }

    public String getSelectedMinute() {
        return selectedMinute;
    }

    public void setOnTimePickedListener(OnTimePickedListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in onViewCreated, so it must be set before the view is created and must equal one
     * of the hour entries.
     */
    public void setSelectedHour(String selectedHour) {
        this.selectedHour = selectedHour;
    }

    public void setSelectedMinute(String selectedMinute) {
        this.selectedMinute = selectedMinute;
    }

    public interface OnTimePickedListener {
        void onTimePicked(String hour, String minute);
    }
}
