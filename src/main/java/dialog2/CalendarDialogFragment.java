/*
 * Shows a full-width calendar dialog anchored to the bottom, in which the user toggles dates and
 * then confirms or clears them. Callers pass range dates and already-confirmed dates through the
 * setters before the dialog is shown. onViewCreated then builds a CalendarAdapter, splits the
 * registry's days into a pending group (days not in the range list) and a selected group, and
 * wires the scroll, selection and button listeners. Toggled dates collect in pendingDates, and
 * only the confirm button copies them, sorted, into confirmedDates and hands that list to the
 * CalendarListener.
 */
package dialog2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import app.calendar.CalendarAdapter;
import app.helper.DateUtil;
import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import cache.ResultRegistry;
import app.calendar.model.CalendarDay;
import app.calendar.model.OnDaySelectListener;
import app.calendar.model.OnRangeSelectListener;
import config.AppConfig;
import dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * <<<<<日期选择
 */
public class CalendarDialogFragment extends BaseDialogFragment {

    private CalendarListener listener;
    private ImageView prevButton;
    private ImageView nextButton;
    /**
     * Dates given by setRangeDates. The first and last entries become the adapter's date bounds,
     * and every listed entry is left out of the pending group.
     */
    private List<String> rangeDates = new ArrayList<>();
    /**
     * Working set that taps edit and the clear button empties; it becomes the result only on
     * confirm.
     */
    private List<String> pendingDates = new ArrayList<>();
    /**
     * Result list. After setSelectedDates it is the caller's own list object, so a confirm
     * rewrites that list in place.
     */
    private List<String> confirmedDates = new ArrayList<>();
    private Date startDate = Calendar.getInstance().getTime();
    private Date endDate = Calendar.getInstance().getTime();
    /**
     * Page index last reported by the adapter's scroll callback; it decides whether the arrow
     * buttons are enabled.
     */
    private int currentPage = 0;

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView textTitle = view.findViewById(R.id.title);

        //日历适配器
        CalendarAdapter adapter = new CalendarAdapter("CalendarDialogFragment");
        //设置日期范围
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(startDate);
        Calendar farCalendar = Calendar.getInstance();
        nowCalendar.setTime(endDate);
        // With range dates, the first and last strings, parsed with DateUtil.dayFormat, set the
        // start and end calendars. Without them, farCalendar stays at the current time and
        // nowCalendar holds endDate.
        if (!rangeDates.isEmpty()) {
            nowCalendar.setTime(DateUtil.parse(rangeDates.get(0), DateUtil.dayFormat));
            farCalendar.setTime(DateUtil.parse(rangeDates.get(rangeDates.size() - 1), DateUtil.dayFormat));
        }
        adapter.setDateRange("CalendarDialogFragment", nowCalendar, farCalendar);
        List<CalendarDay> firstDays = new ArrayList<>();
        List<String> calendarPickingDates = new ArrayList<>();
        // The day lists come from the registry entry kept under the same tag string given to the
        // adapter and to setDateRange, read month by month in getMonthKeys order.
        for (String key : ResultRegistry.getInstance().get("CalendarDialogFragment").getMonthKeys()) {
            List<CalendarDay> pickerCalendarDays = ResultRegistry.getInstance().get("CalendarDialogFragment").getDaysByMonth().get(key);
            firstDays.addAll(pickerCalendarDays);
        }
        // Null day slots are skipped, and a day whose date string is in rangeDates stays out of
        // the pending group. Only listed strings are matched, so if rangeDates holds just a first
        // and a last date, the days between them are still added.
        for (CalendarDay firstDay : firstDays) {
            //跳过已在范围内的日期
            if(firstDay!=null) {
                boolean checkRange = !rangeDates.contains(firstDay.getDate());
                if (checkRange) {
                    calendarPickingDates.add(firstDay.getDate());
                }
            }
        }

        // Pending and confirmed dates go to the adapter as separate groups. confirmedDates here is
        // whatever setSelectedDates supplied or an earlier confirm left.
        adapter.groupPendingDates(calendarPickingDates);
        adapter.groupSelectedDates(confirmedDates);

        //设置日历文字颜色
        adapter.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_calendar_day_disable),
                getContext().getResources().getColor(R.color.color_calendar_day_select),
                getContext().getResources().getColor(R.color.color_calendar_day_select),
                Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_calendar_day_content)));

        //设置日期背景形状
        adapter.setBackground(DrawableFactory.createOvalButton(1, 0, Color.parseColor(AppConfig.themeColor)));
        //监听日历滚动
        adapter.setDateListener(new OnDaySelectListener() {
            @Override
            public void onDaySelected(Calendar date, String weekDate, int position) {
                // Keeps the arrows in step with the page: with 3 pages, position 0 disables
                // previous and position 2 disables next. The title shows the week-date text the
                // adapter passes.
                currentPage = position;
                prevButton.setEnabled(position != 0);
                nextButton.setEnabled(position != adapter.getItemCount() - 1);
                textTitle.setText(weekDate);
            }
        });
        //监听日期选择
        adapter.setSelectionListener(new OnRangeSelectListener() {
            @Override
            public void onRangeSelected(int year, int month, int day, String weekday, String selectedDate) {
                // Taps change pendingDates only in multi-select mode, and each tap toggles, so
                // tapping a date twice adds it and then removes it.
                if (adapter.isMultiSelect()) {
                    if (pendingDates.contains(selectedDate)) {
                        pendingDates.remove(selectedDate);
                    } else {
                        pendingDates.add(selectedDate);
                    }
                }
            }
        });
        //加载到布局
        RecyclerView recyclerView = view.findViewById(R.id.calendar_recyclerView);
        recyclerView.setAdapter(adapter);
        //事件处理器
        View.OnClickListener clickListener = new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pre_month:
                        //滚动到上一页
                        adapter.scrollPrevious();
                        break;
                    case R.id.next_month:
                        //滚动到下一页
                        adapter.scrollNext();
                        break;
                    case R.id.txt_today:
                        //滚动到当前页
                        adapter.scrollToSelected();
                        break;
                    // Clear empties only the pending dates and the adapter's selection.
                    // confirmedDates keeps its last confirmed contents, and the listener is told
                    // through onClear.
                    case R.id.btn_clear:
                        pendingDates.clear();
                        //重置日历选择
                        adapter.clearAll();
                        //回调
                        if (listener != null) {
                            listener.onClear();
                        }
                        break;
                    case R.id.btn_confirm:
                        //排序
                        Collections.sort(pendingDates, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return o1.compareTo(o2);
                            }
                        });
                        //保存数据
                        confirmedDates.clear();
                        confirmedDates.addAll(pendingDates);
                        //回调
                        if (listener != null) {
                            listener.onConfirm(confirmedDates);
                        }
                        //关闭
                        dismiss();
                        break;
                }
            }
        };

        //日历滚动
        prevButton = view.findViewById(R.id.pre_month);
        // Initial state before any scroll callback: previous is off on a single page or on page 0,
        // and next is off on a single page or on the last page.
        prevButton.setEnabled(!(adapter.getItemCount() == 1 || currentPage == 0));
        prevButton.setOnClickListener(clickListener);
        // The first colour is the disabled icon tint and the other four are the normal tint, so a
        // disabled arrow gets its own tint.
        ViewStyler.setTint(prevButton, DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint)));

        nextButton = view.findViewById(R.id.next_month);
        nextButton.setEnabled(!(adapter.getItemCount() == 1 || currentPage == adapter.getItemCount() - 1));
        nextButton.setOnClickListener(clickListener);
        ViewStyler.setTint(nextButton, DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint)));

        TextView textToday = view.findViewById(R.id.txt_today);
        textToday.setTextColor(Color.parseColor(AppConfig.themeColor));
        textToday.setOnClickListener(clickListener);

        //日历重置按钮
        Button btnClear = view.findViewById(R.id.btn_clear);
        btnClear.setTextColor(Color.parseColor(AppConfig.themeColor));
        btnClear.setOnClickListener(clickListener);

        //日历确认按钮
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(clickListener);
        ViewStyler.setBackground(btnConfirm, DrawableFactory.createFilledRoundedButton(10,Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_disable_background)));

    }


    /**
     * Ignores null. Otherwise it keeps the given list itself as confirmedDates and copies it into
     * pendingDates, so the dialog opens with those dates both selected and toggleable. It must be
     * called before the view is created to reach the adapter.
     */
    public void setSelectedDates(List<String> selectedDates) {
        if (selectedDates == null) {
            return;
        }
        this.confirmedDates = selectedDates;
        pendingDates.clear();
        pendingDates.addAll(confirmedDates);
    }

    /**
     * Returns the live list, which the next confirm clears and refills.
     */
    public List<String> getConfirmedDates() {
        return confirmedDates;
    }

    /**
     * Ignores null and keeps a reference to the list. The list is read only in onViewCreated, so
     * call this before showing the dialog.
     */
    public void setRangeDates(List<String> selectedDates) {
        if (selectedDates == null) {
            return;
        }
        this.rangeDates = selectedDates;
    }

    public void setListener(CalendarListener listener) {
        this.listener = listener;
    }

    /**
     * <<<<<日期选择
     */
    public interface CalendarListener {
        /**
         * Called after the clear button has reset the pending dates and the adapter.
         */
        void onClear();

        /**
         * Receives confirmedDates itself, already sorted, just before the dialog dismisses.
         */
        void onConfirm(List<String> dates);
    }

}
