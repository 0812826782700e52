/*
 * Shows a full-width, top-anchored filter panel where the user picks a time range, dates and a
 * course, then passes the result to a FilterListener. Each picker dialog is created once per
 * instance and reused, so it keeps its selection between openings. The text views only display
 * choices; on confirm, times, dates and course index are read back from the pickers, not from the
 * views. Callers set the course list, date range, result count and listener before showing.
 * Confirm stores the picked values in fields, and onViewCreated writes them back into the views on
 * the next showing.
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

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;

import app.helper.DrawableFactory;
import app.helper.ViewStyler;

import dialog.BaseDialogFragment;

import dialog2.CalendarDialogFragment;
import dialog2.TextPickerDialogFragment;
import dialog2.TimePickerDialogFragment;

import callback.FilterListener;

import config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeacherFilterDialog extends BaseDialogFragment {

    private TextView txtDate;
    private TextView txtDuration;
    private TextView txtCourseOrTeacher;
    /**
     * Defaults to the first and last entries of TIMES, the widest range; onViewCreated treats this
     * pair, together with no date and no course, as the unfiltered state.
     */
    private String startTime = TimePickerDialogFragment.TIMES[0];
    private String endTime = TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1];
    private String date;
    private String courseOrTeacher;
    private int resultCount;
    /**
     * Limits which days the calendar offers through setRangeDates; the setter turns null into an
     * empty list.
     */
    private List<String> availableDates = new ArrayList<>();
    private List<String> selectedDates = new ArrayList<>();
    /**
     * Picker index where 0 is the prompt entry, so course k of courseFilters sits at k + 1.
     */
    private int selectedIndex;
    private List<EveryWeekCourseResponse.CourseFilterBean> courseFilters = new ArrayList<>();

    /**
     * Built once per dialog instance, so the time picker keeps its selection between openings;
     * reset and confirm both depend on this.
     */
    private TimePickerDialogFragment timePicker = new TimePickerDialogFragment();

    private CalendarDialogFragment datePicker = new CalendarDialogFragment();

    private TextPickerDialogFragment pickerDialog = new TextPickerDialogFragment();

    private FilterListener listener;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_filter_duration:
                    // The text has the form "start - end": splitting on " - " gives the start at
                    // [0] and the end at [1]. For "09:00 - 18:00", setSelectedHour gets 09:00 and
                    // setSelectedMinute gets 18:00.
                    timePicker.setSelectedHour(((TextView) view).getText().toString().split(" - ")[0]);
                    timePicker.setSelectedMinute(((TextView) view).getText().toString().split(" - ")[1]);
                    // Only the text is rewritten here; confirm reads the times back from the
                    // picker itself.
                    timePicker.setOnTimePickedListener(new TimePickerDialogFragment.OnTimePickedListener() {
                        @Override
                        public void onTimePicked(String hour, String minute) {
                            ((TextView) view).setText(hour + " - " + minute);
                        }
                    });
                    timePicker.show(getChildFragmentManager(), "TimePickerDialogFragment");
                    break;

                case R.id.txt_filter_date:
                    List<String> selectDates = new ArrayList<>();
                    // Dates are kept as comma-joined text; the empty check avoids passing [""],
                    // which splitting an empty string would give.
                    if (!TextUtils.isEmpty(((TextView) view).getText().toString())) {
                        selectDates.addAll(Arrays.asList(((TextView) view).getText().toString().split(",")));
                    }
                    datePicker.setSelectedDates(selectDates);
                    datePicker.setRangeDates(availableDates);
                    datePicker.setListener(new CalendarDialogFragment.CalendarListener() {
                        @Override
                        public void onClear() {
                            // do nothing
                        }

                        @Override
                        public void onConfirm(List<String> dates) {
                            // Joins without a leading comma, so dates [a, b] become "a,b"; an
                            // empty list clears the text.
                            StringBuilder selectedDates = new StringBuilder();
                            for (String date : dates) {
                                selectedDates.append((selectedDates.length() == 0 ? "" : ",") + date);
                            }
                            ((TextView) view).setText(selectedDates);
                        }
                    });
                    datePicker.show(getFragmentManager(), "CalendarDialogFragment");
                    break;

                case R.id.txt_filter_course_or_teacher:
                    // Index 0 is the prompt string, followed by course names in courseFilters
                    // order, which keeps picker indices one ahead of list indices.
                    List<String> datas = new ArrayList<>();
                    datas.add(getString(R.string.fragment_course_choose_course));
                    for (EveryWeekCourseResponse.CourseFilterBean courseFilter : courseFilters) {
                        datas.add(courseFilter.getName());
                    }
                    pickerDialog.setItems(datas.toArray(new String[datas.size()]));
                    // Preselects by matching the shown text, or the hint when the text is empty,
                    // against the list; a name not in the list gives indexOf -1.
                    pickerDialog.setSelectedIndex(
                            datas.indexOf((TextUtils.isEmpty(((TextView) view).getText().toString()) ? ((TextView) view).getHint() : ((TextView) view).getText()).toString())
                    );
                    pickerDialog.setOnItemPickedListener(new TextPickerDialogFragment.OnItemPickedListener() {
                        // Choosing index 0, the prompt, sets the text to null so the view shows
                        // its hint again.
                        @Override
                        public void onItemPicked(int index, String text) {
                            ((TextView) view).setText(index == 0 ? null : text);
                        }
                    });
                    pickerDialog.show(getChildFragmentManager(), "PickerDialogFragment");
                    break;

                // 重設/確定事件
                case R.id.btn_filter_reset:
                    // Puts the full time range back in both the text and the picker, clears the
                    // dates and course, then calls onReset; the dialog stays open.
                    txtDuration.setText(TimePickerDialogFragment.TIMES[0] + " - " + TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1]);
                    timePicker.setSelectedHour(TimePickerDialogFragment.TIMES[0]);
                    timePicker.setSelectedMinute(TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1]);
                    txtDate.setText("");
                    datePicker.setSelectedDates(new ArrayList<String>());
                    txtCourseOrTeacher.setText("");
                    pickerDialog.setSelectedIndex(0);
                    if (listener != null) {
                        listener.onReset();
                    }
                    break;

                case R.id.btn_filter_confirm:
                    // Start and end come from the picker's hour and minute getters, which hold the
                    // range's two ends, and are kept in fields so reopening shows them.
                    startTime = timePicker.getSelectedHour();
                    endTime = timePicker.getSelectedMinute();
                    date = txtDate.getText().toString();
                    // The listener gets the calendar's confirmed list, while date keeps the joined
                    // text for redisplay.
                    selectedDates = datePicker.getConfirmedDates();
                    selectedIndex = pickerDialog.getSelectedIndex();
                    courseOrTeacher = pickerDialog.getSelectedItem();
                    if (listener != null) {
                        // The teacher argument is always null here. A course index k > 0 maps back
                        // to courseFilters.get(k - 1), e.g. index 1 gives the first course.
                        listener.onConfirm(startTime, endTime, selectedDates, selectedIndex == 0 ? null : courseFilters.get(selectedIndex - 1), null);
                    }
                    dismiss();
                    break;
            }
        }
    };

    public TeacherFilterDialog() {
        // empty
    }

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    @Override
    protected int getWindowAnimStyle() {
        return R.style.WindowPopTopStyle;
    }

    @Override
    public double getWidthRatio() {
        return 1.0D;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_filter_teacher, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        txtDuration = (TextView) view.findViewById(R.id.txt_filter_duration);
        // Writes the last confirmed values, or the defaults, back into the new views.
        txtDuration.setText(startTime + " - " + endTime);
        txtDuration.setOnClickListener(clickListener);

        txtDate = (TextView) view.findViewById(R.id.txt_filter_date);
        txtDate.setText(date);
        txtDate.setOnClickListener(clickListener);

        txtCourseOrTeacher = (TextView) view.findViewById(R.id.txt_filter_course_or_teacher);
        txtCourseOrTeacher.setText(courseOrTeacher);
        txtCourseOrTeacher.setOnClickListener(clickListener);

        ((TextView) view.findViewById(R.id.txt_filter_counter)).setText(String.format(getString(R.string.fragment_filter_dialog_now_have_result_found),
                String.valueOf(resultCount)));

        Button btnReset = (Button) view.findViewById(R.id.btn_filter_reset);
        btnReset.setTextColor(Color.parseColor(AppConfig.themeColor));
        btnReset.setOnClickListener(clickListener);

        Button btnConfirm = (Button) view.findViewById(R.id.btn_filter_confirm);
        btnConfirm.setOnClickListener(clickListener);
        ViewStyler.setBackground(btnConfirm, DrawableFactory.createFilledRoundedButton(
                10,
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_disable_background)));

        // When every field is at its default, a reset click brings the pickers into line with that
        // state; this also calls listener.onReset each time.
        if (startTime.equals(TimePickerDialogFragment.TIMES[0]) && endTime.equals(TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1]) && TextUtils.isEmpty(date) && TextUtils.isEmpty(courseOrTeacher)) {
            btnReset.performClick();
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * A null list is replaced by an empty one, so building picker items and indexing on confirm
     * never meet null.
     */
    public void setCourseFilters(List<EveryWeekCourseResponse.CourseFilterBean> courseFilters) {
        this.courseFilters = courseFilters;
        if (courseFilters == null) {
            this.courseFilters = new ArrayList<>();
        }
    }

    public void setAvailableDates(List<String> availableDates) {
        this.availableDates = availableDates;
        if (availableDates == null) {
            this.availableDates = new ArrayList<>();
        }
    }

    /**
     * Shown in the counter text when the view is created; a later call does not update a view
     * already shown.
     */
    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

}
