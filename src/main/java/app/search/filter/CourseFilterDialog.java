/*
 * Top-anchored, full-width dialog for filtering courses by a time range and a set of dates,
 * showing how many results match. The time range is shown as "start - end" text and edited in a
 * reused TimePickerDialogFragment. Dates are shown comma-joined and edited in a reused
 * CalendarDialogFragment, limited to the preselected dates. Confirm copies the pickers' values
 * into this dialog's fields, passes them to the FilterListener and dismisses, so the next opening
 * of the same instance shows them again. Reset restores the default range and clears the dates,
 * then calls onReset.
 */
package app.search.filter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.helper.ViewStyler;
import app.helper.DrawableFactory;

import com.bookfastpos.yolofit.R;

import dialog.BaseDialogFragment;

import dialog2.CalendarDialogFragment;
import dialog2.TimePickerDialogFragment;

import callback.FilterListener;

import config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseFilterDialog extends BaseDialogFragment {

    private TextView dateView, durationView;
    /**
     * Created once and reused, so its selected values persist across openings; confirm reads the
     * range from here, not from the text view.
     */
    private TimePickerDialogFragment durationDialog = new TimePickerDialogFragment();
    private CalendarDialogFragment dateDialog = new CalendarDialogFragment();
    /**
     * Null until the first confirm; TextUtils.isEmpty treats null as empty, so a fresh dialog
     * counts as unfiltered.
     */
    private String selectedDateText;
    private String startDate, endDate;
    private int resultCount;
    private List<String> preselectedDates = new ArrayList<>();
    /**
     * Only written on confirm; the date-click branch declares a local of the same name that
     * shadows it.
     */
    private List<String> selectedDates = new ArrayList<>();
    private FilterListener listener;

    public CourseFilterDialog() {
        // Defaults to the full span from the first to the last entry of TIMES.
        startDate = TimePickerDialogFragment.TIMES[0];
        endDate = TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1];
    }

    @Override
    protected int getWindowAnimStyle() {
        return R.style.WindowPopTopStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_filter_course, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        durationView = (TextView) view.findViewById(R.id.txt_filter_duration);
        // Setters take effect on screen only if called before the view is created, because the
        // text is built from the fields here.
        durationView.setText(startDate + " - " + endDate);
        durationView.setOnClickListener(clickListener);

        dateView = (TextView) view.findViewById(R.id.txt_filter_date);
        dateView.setText(selectedDateText);
        dateView.setOnClickListener(clickListener);

        TextView countView = (TextView) view.findViewById(R.id.txt_filter_counter);
        // Fills the count into the localized format string as text.
        countView.setText(String.format(getString(R.string.fragment_filter_dialog_now_have_result_found), String.valueOf(resultCount)));

        Button resetBtn = (Button) view.findViewById(R.id.btn_filter_reset);
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a valid
        // color string.
        resetBtn.setTextColor(Color.parseColor(AppConfig.themeColor));
        resetBtn.setOnClickListener(clickListener);

        Button confirmBtn = (Button) view.findViewById(R.id.btn_filter_confirm);
        confirmBtn.setOnClickListener(clickListener);
        ViewStyler.setBackground(confirmBtn, DrawableFactory.createFilledRoundedButton(10, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

        //如果是空的就按下重置
        if (startDate.equals(TimePickerDialogFragment.TIMES[0]) && endDate.equals(TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1]) && TextUtils.isEmpty(selectedDateText)) {
            // With defaults still in place, clicking reset syncs the child pickers to the default
            // range and empty dates; this also calls listener.onReset every time an unfiltered
            // dialog is opened.
            resetBtn.performClick();
        }
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPreselectedDates(List<String> preselectedDates) {
        // Stored as given but replaced by an empty list when null, so later code never needs a
        // null check.
        this.preselectedDates = preselectedDates;
        if (preselectedDates == null) {
            this.preselectedDates = new ArrayList<>();
        }
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_filter_duration:
                    // Reads back the "start - end" text: the part before " - " goes to
                    // setSelectedHour and the part after it to setSelectedMinute; index 1 relies
                    // on the separator always being present.
                    durationDialog.setSelectedHour(((TextView) v).getText().toString().split(" - ")[0]);
                    durationDialog.setSelectedMinute(((TextView) v).getText().toString().split(" - ")[1]);
                    // A new listener is set on every click; it updates only the text view, and
                    // confirm later reads the picker's own values.
                    durationDialog.setOnTimePickedListener(new TimePickerDialogFragment.OnTimePickedListener() {
                        @Override
                        public void onTimePicked(String startTime, String endTime) {
                            ((TextView) v).setText(startTime + " - " + endTime);
                        }
                    });
                    // Shown through the child fragment manager, unlike the calendar below.
                    durationDialog.show(getChildFragmentManager(), "TimePickerDialogFragment");
                    break;

                case R.id.txt_filter_date: {
                    ArrayList<String> selectedDates = new ArrayList<>();
                    if (!TextUtils.isEmpty(((TextView) v).getText().toString())) {
                        // Split on "," with no trimming, matching the join in onConfirm, so
                        // "d1,d2" round-trips to ["d1","d2"].
                        String[] dates = ((TextView) v).getText().toString().split(",");
                        selectedDates.addAll(Arrays.asList(dates));
                    }

                    dateDialog.setSelectedDates(selectedDates);
                    // The preselected dates form the selectable range passed to the calendar.
                    dateDialog.setRangeDates(preselectedDates);
                    dateDialog.setListener(new CalendarDialogFragment.CalendarListener() {
                        @Override
                        public void onConfirm(List<String> selectedDates) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String date : selectedDates) {
                                // Puts a comma only before entries after the first; ["d1","d2"]
                                // becomes "d1,d2".
                                stringBuilder.append((stringBuilder.length() == 0 ? "" : ",") + date);
                            }
                            ((TextView) v).setText(stringBuilder);
                        }

                        @Override
                        public void onClear() {

                        }
                    });
                    // Uses the parent fragment manager rather than the child one used for the time
                    // picker.
                    dateDialog.show(getFragmentManager(), "CalendarDialogFragment");
                    break;
                }

                case R.id.btn_filter_reset:
                    // Reset changes the views and pickers only; startDate, endDate and
                    // selectedDateText keep their old values until confirm, so cancelling after a
                    // reset reopens with the previous filter.
                    durationView.setText(TimePickerDialogFragment.TIMES[0] + " - " + TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1]);
                    durationDialog.setSelectedHour(TimePickerDialogFragment.TIMES[0]);
                    durationDialog.setSelectedMinute(TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1]);
                    dateView.setText("");
                    dateDialog.setSelectedDates(new ArrayList<String>());

                    if (listener != null) {
                        listener.onReset();
                    }
                    break;

                case R.id.btn_filter_confirm:
                    // The pickers are the source of truth here; storing them in the fields makes
                    // onViewCreated show this filter the next time the dialog opens.
                    startDate = durationDialog.getSelectedHour();
                    endDate = durationDialog.getSelectedMinute();
                    selectedDateText = dateView.getText().toString();
                    selectedDates = dateDialog.getConfirmedDates();
                    if (listener != null) {
                        // The last two listener arguments are always passed as null from this
                        // dialog.
                        listener.onConfirm(startDate, endDate, selectedDates, null, null);
                    }

                    // Dismisses only after the listener has received the values.
                    dismiss();
                    break;
            }
        }
    };

}
