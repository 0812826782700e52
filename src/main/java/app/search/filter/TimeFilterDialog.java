/*
 * Shows a top-anchored filter panel where the user picks dates and switches between a course list
 * and a teacher list with a radio group, then reports the choice to a FilterListener. There is no
 * time picker: start and end times come only from the setters and are forwarded unchanged. The
 * calendar and text picker are created once per instance, so their selections persist between
 * openings. Switching the radio type clears the current course or teacher and swaps the hint, so
 * an index never refers to the wrong list. Confirm saves date text, radio id, index and item in
 * fields, and onViewCreated restores them in a fixed order.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class TimeFilterDialog extends BaseDialogFragment {

    private TextView txtDate;
    private TextView txtCourseOrTeacher;
    private RadioGroup typeRadioGroup;
    /**
     * Only set through the setters and passed straight to the listener on confirm; nothing in this
     * dialog shows or edits them.
     */
    private String startTime = TimePickerDialogFragment.TIMES[0];
    private String endTime = TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1];
    private String date;
    private String courseOrTeacher;
    private int resultCount;
    private List<String> availableDates = new ArrayList<>();
    private List<String> selectedDates = new ArrayList<>();
    /**
     * Radio id applied to the group on view creation; confirm overwrites it with the current
     * choice so the type is remembered on reopening.
     */
    private int defaultCheckedId = R.id.rbtn_Course;
    /**
     * Index 0 is the prompt entry, so entry k of whichever list is active sits at k + 1.
     */
    private int selectedIndex;
    private List<EveryWeekCourseResponse.CourseFilterBean> courseFilters = new ArrayList<>();
    /**
     * Used instead of courseFilters when the teacher radio is checked; the setter turns null into
     * an empty list.
     */
    private List<EveryWeekCourseResponse.TeacherFilterBean> teacherFilters = new ArrayList<>();

    private CalendarDialogFragment datePicker = new CalendarDialogFragment();

    private TextPickerDialogFragment pickerDialog = new TextPickerDialogFragment();

    private FilterListener listener;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_filter_date:
                    List<String> selectDates = new ArrayList<>();
                    // Splitting an empty string would give [""], so empty text yields an empty
                    // selection instead.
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
                            // Builds "a,b" from [a, b] with no leading comma; an empty list clears
                            // the text.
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
                    List<String> datas = new ArrayList<>();
                    // Items depend on the checked radio: prompt first, then names in list order.
                    // If neither id matches, the list stays empty.
                    switch (typeRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.rbtn_Course:
                            datas.add(getString(R.string.fragment_course_choose_course));
                            for (EveryWeekCourseResponse.CourseFilterBean courseFilter : courseFilters) {
                                datas.add(courseFilter.getName());
                            }
                            break;
                        case R.id.rbtn_Teacher:
                            datas.add(getString(R.string.fragment_course_choose_teacher));
                            for (EveryWeekCourseResponse.TeacherFilterBean teacherFilter : teacherFilters) {
                                datas.add(teacherFilter.getName());
                            }
                            break;
                    }
                    pickerDialog.setItems(datas.toArray(new String[datas.size()]));
                    // With empty text the hint, set by the radio listener to the matching prompt,
                    // is looked up, giving index 0; a text not in the list gives -1.
                    pickerDialog.setSelectedIndex(
                            datas.indexOf((TextUtils.isEmpty(((TextView) view).getText().toString()) ? ((TextView) view).getHint() : ((TextView) view).getText()).toString())
                    );
                    pickerDialog.setOnItemPickedListener(new TextPickerDialogFragment.OnItemPickedListener() {
                        // The text is set for every index, including 0, so picking the prompt
                        // shows the prompt string as text, and reopening matches it at index 0.
                        @Override
                        public void onItemPicked(int index, String text) {
                            ((TextView) view).setText(text);
                        }
                    });
                    pickerDialog.show(getChildFragmentManager(), "PickerDialogFragment");
                    break;

                // 重設/確定事件
                case R.id.btn_filter_reset:
                    // Clears dates and calendar selection and goes back to the course list; if the
                    // teacher radio was checked, the change listener also clears the text and
                    // index before the explicit clears below.
                    txtDate.setText("");
                    datePicker.setSelectedDates(new ArrayList<String>());
                    typeRadioGroup.check(R.id.rbtn_Course);
                    txtCourseOrTeacher.setText("");
                    pickerDialog.setSelectedIndex(0);
                    if (listener != null) {
                        listener.onReset();
                    }
                    break;

                case R.id.btn_filter_confirm:
                    date = txtDate.getText().toString();
                    selectedDates = datePicker.getConfirmedDates();
                    // Saved so the next onViewCreated checks the same radio again.
                    defaultCheckedId = typeRadioGroup.getCheckedRadioButtonId();
                    selectedIndex = pickerDialog.getSelectedIndex();
                    courseOrTeacher = pickerDialog.getSelectedItem();
                    if (listener != null) {
                        EveryWeekCourseResponse.CourseFilterBean courseFilter = null;
                        EveryWeekCourseResponse.TeacherFilterBean teacherFilter = null;
                        // Maps the picker index into the list for the checked type; index 2 with
                        // the teacher radio gives teacherFilters.get(1), and the other filter
                        // stays null.
                        switch (typeRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.rbtn_Course:
                                courseFilter = selectedIndex == 0 ? null : courseFilters.get(selectedIndex - 1);
                                break;
                            case R.id.rbtn_Teacher:
                                teacherFilter = selectedIndex == 0 ? null : teacherFilters.get(selectedIndex - 1);
                                break;
                        }
                        // Start and end are the values given to the setters, or the TIMES
                        // defaults.
                        listener.onConfirm(startTime, endTime, selectedDates, courseFilter, teacherFilter);
                    }
                    dismiss();
                    break;
            }
        }
    };

    public TimeFilterDialog() {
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
        return inflater.inflate(R.layout.dialog_fragment_filter_time, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        txtDate = (TextView) view.findViewById(R.id.txt_filter_date);
        txtDate.setText(date);
        txtDate.setOnClickListener(clickListener);

        txtCourseOrTeacher = (TextView) view.findViewById(R.id.txt_filter_course_or_teacher);
        txtCourseOrTeacher.setText(courseOrTeacher);
        txtCourseOrTeacher.setOnClickListener(clickListener);

        typeRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // Installed before check() so the hint follows the restored type. The listener also clears
        // the text and index whenever the checked id changes.
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_Course:
                        txtCourseOrTeacher.setHint(getString(R.string.fragment_course_choose_course));
                        break;
                    case R.id.rbtn_Teacher:
                        txtCourseOrTeacher.setHint(getString(R.string.fragment_course_choose_teacher));
                        break;
                }
                txtCourseOrTeacher.setText("");
                pickerDialog.setSelectedIndex(0);
            }
        });
        // This check may fire the listener above, which empties the text and resets the index, so
        // the saved values are applied again right after.
        typeRadioGroup.check(defaultCheckedId);
        txtCourseOrTeacher.setText(courseOrTeacher);
        // Must come after check(); applied first, the change listener would reset it to 0.
        pickerDialog.setSelectedIndex(selectedIndex);
        {
            // RadioButton 顏色變換
            RadioButton rbtnCourse = (RadioButton) view.findViewById(R.id.rbtn_Course);
            // Both radio buttons get the same rounded background built from the enable colour,
            // theme colour and disable colour.
            ViewStyler.setBackground(rbtnCourse,
                    DrawableFactory.createRoundedButton(100,
                            getContext().getResources().getColor(R.color.color_enable_background),
                            Color.parseColor(AppConfig.themeColor),
                            getContext().getResources().getColor(R.color.color_disable_background)
                    )
            );

            RadioButton rbtnTeacher = (RadioButton) view.findViewById(R.id.rbtn_Teacher);
            ViewStyler.setBackground(rbtnTeacher,
                    DrawableFactory.createRoundedButton(100,
                            getContext().getResources().getColor(R.color.color_enable_background),
                            Color.parseColor(AppConfig.themeColor),
                            getContext().getResources().getColor(R.color.color_disable_background)
                    )
            );
        }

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

        // Unlike the time range, only dates and the course or teacher decide whether the dialog
        // opens in the reset state; that reset also calls listener.onReset.
        if (TextUtils.isEmpty(date) && TextUtils.isEmpty(courseOrTeacher)) {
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
     * Null becomes an empty list, so building picker items and indexing on confirm need no null
     * check.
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

    public void setTeacherFilters(List<EveryWeekCourseResponse.TeacherFilterBean> teacherFilters) {
        this.teacherFilters = teacherFilters;
        if (teacherFilters == null) {
            this.teacherFilters = new ArrayList<>();
        }
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

}
