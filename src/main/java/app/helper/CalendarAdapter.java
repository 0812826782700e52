/*
 * Fills a 42-cell grid for one month from CalendarUtils' month length and first-day offset, keeps
 * a selected date and a list of booked dates, and moves between months by rebuilding the cell
 * labels. showMonth is where the layout is computed; the constructor, nextMonth, previousMonth and
 * setSelectedDate all go through it. It also writes the first-day offset and the selected cell's
 * position into static fields of AppointmentRecordFragment. getView draws only the shown month's
 * cells; the rest stay blank and disabled.
 */
package app.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;

import app.fragments.my.AppointmentRecordFragment;
import config.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * GridView month calendar: six weeks of seven days (Sunday first). The cells before the 1st and after the
 * last day of the month are left blank; each cell's item is "day.offset" (offset -1, 0 or 1 for the
 * previous, shown or next month).
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Six rows of seven cover any month, e.g. six blank cells before a 31-day month need 37.
     */
    private static final int CELL_COUNT = 42;

    private final Context context;
    private final Resources resources;
    private final CalendarUtils calendarUtils = new CalendarUtils();
    private final String[] dayNumber = new String[CELL_COUNT];
    /**
     * Held in the same yyyy-MM-dd form getDate builds, since lookups are exact string matches.
     */
    private final List<String> bookedDates = new ArrayList<>();

    private int year;
    private int month;
    private int daysOfMonth;
    private int dayOfWeek;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /**
     * @param month month of the year, 1 to 12
     */
    public CalendarAdapter(Context context, Resources resources, int year, int month, int day) {
        this.context = context;
        this.resources = resources;
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
        showMonth(year, month);
    }

    private void showMonth(int year, int month) {
        this.year = year;
        this.month = month;

        boolean isLeapYear = calendarUtils.isLeapYear(year);
        daysOfMonth = calendarUtils.getDaysInMonth(isLeapYear, month);
        dayOfWeek = calendarUtils.getFirstDayOfWeek(year, month);

        int previousYear = month == 1 ? year - 1 : year;
        int previousMonth = month == 1 ? 12 : month - 1;
        int daysOfPreviousMonth = calendarUtils.getDaysInMonth(calendarUtils.isLeapYear(previousYear), previousMonth);

        // Example: dayOfWeek 3 and a 30-day month after a 31-day one give cells 0-2 "29.-1",
        // "30.-1", "31.-1", cell 3 "1.0", cell 32 "30.0", then "1.1" at cell 33 up to "9.1" at
        // cell 41.
        for (int i = 0; i < CELL_COUNT; i++) {
            if (i < dayOfWeek) {
                dayNumber[i] = (daysOfPreviousMonth - dayOfWeek + 1 + i) + ".-1";
            } else if (i < dayOfWeek + daysOfMonth) {
                dayNumber[i] = (i - dayOfWeek + 1) + ".0";
            } else {
                dayNumber[i] = (i - dayOfWeek - daysOfMonth + 1) + ".1";
            }
        }

        // Written on every month change. The selected position, e.g. 3 + 15 - 1 = 17 for the 15th,
        // is only updated when the shown month holds the selected date; otherwise the earlier
        // value stays.
        AppointmentRecordFragment.firstDayOffset = dayOfWeek;
        if (selectedYear == year && selectedMonth == month) {
            AppointmentRecordFragment.selectedDayPosition = dayOfWeek + selectedDay - 1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CELL_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false makes the list ask isEnabled per position, which blocks clicks on cells
     * outside the month.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return isInMonth(position);
    }

    private boolean isInMonth(int position) {
        return position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
    }

    private String getDate(int position) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, position - dayOfWeek + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_grid_day, parent, false);
        }

        View bookedMark = convertView.findViewById(R.id.calendar_grid_booked);
        View circle = convertView.findViewById(R.id.calendar_grid_circle);
        TextView dayText = convertView.findViewById(R.id.calendar_grid_day);

        // A new theme-coloured oval is built for every bound cell; the booked mark gets its own
        // mutated copy so the two drawables stay separate.
        int themeColor = Color.parseColor(AppConfig.themeColor);
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(themeColor);
        circle.setBackground(oval);
        bookedMark.setBackground(oval.getConstantState().newDrawable().mutate());

        // Recycled views are reset here, since a convertView may still carry the text and marks of
        // another day.
        if (!isInMonth(position)) {
            dayText.setText("");
            circle.setVisibility(View.GONE);
            bookedMark.setVisibility(View.INVISIBLE);
            return convertView;
        }

        int day = position - dayOfWeek + 1;
        boolean selected = year == selectedYear && month == selectedMonth && day == selectedDay;
        Calendar today = Calendar.getInstance();
        boolean isToday = year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH) + 1
                && day == today.get(Calendar.DAY_OF_MONTH);
        int column = position % 7;

        dayText.setText(String.valueOf(day));
        circle.setVisibility(selected ? View.VISIBLE : View.GONE);
        bookedMark.setVisibility(bookedDates.contains(getDate(position)) ? View.VISIBLE : View.INVISIBLE);

        // Selection wins over the weekend columns (0 Sunday, 6 Saturday), which win over today, so
        // today on a weekend gets the holiday colour.
        if (selected) {
            dayText.setTextColor(resources.getColor(R.color.color_calendar_day_select));
        } else if (column == 0 || column == 6) {
            dayText.setTextColor(resources.getColor(R.color.color_calendar_day_holiday));
        } else if (isToday) {
            dayText.setTextColor(themeColor);
        } else {
            dayText.setTextColor(resources.getColor(R.color.color_calendar_day_content));
        }
        return convertView;
    }

    public String getDateItem(int position) {
        return dayNumber[position];
    }

    /**
     * One row (7 cells) past the first day's cell, e.g. dayOfWeek 3 gives 10; getEndPosition uses
     * the same offset.
     */
    public int getStartPosition() {
        return dayOfWeek + 7;
    }

    public int getEndPosition() {
        return dayOfWeek + daysOfMonth + 7 - 1;
    }

    public String getYear() {
        return String.valueOf(year);
    }

    /**
     * @return month of the year, "1" to "12"
     */
    public String getMonth() {
        return String.valueOf(month);
    }

    /**
     * December rolls over to January of the next year; previousMonth mirrors this.
     */
    public void nextMonth() {
        if (month == 12) {
            showMonth(year + 1, 1);
        } else {
            showMonth(year, month + 1);
        }
    }

    public void previousMonth() {
        if (month == 1) {
            showMonth(year - 1, 12);
        } else {
            showMonth(year, month - 1);
        }
    }

    /**
     * Also moves the grid to the month of the new selection.
     */
    public void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        showMonth(year, month);
    }

    /**
     * The dates are copied into the adapter's own list, so later changes to the caller's list have
     * no effect; null clears all marks.
     */
    public void setBookedDates(List<String> dates) {
        bookedDates.clear();
        if (dates != null) {
            bookedDates.addAll(dates);
        }
        notifyDataSetChanged();
    }
}
