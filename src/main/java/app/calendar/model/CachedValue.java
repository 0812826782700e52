package app.calendar.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month pages of a calendar between two months: the first day of every month, its key and its day cells
 * (led by one null cell per weekday before the 1st, weeks starting on Sunday).
 */
public class CachedValue {
    /**
     * calendars, monthKeys and the daysByMonth keys run in step: index i of each list is the same
     * month page.
     */
    private final List<Calendar> calendars = new ArrayList<>();
    private final List<String> monthKeys = new ArrayList<>();
    private final Map<String, List<CalendarDay>> daysByMonth = new HashMap<>();
    private int currentPosition;
    private int selectedPosition;

    /**
     * @param startMonth   first month, 0-based as in {@link Calendar#MONTH}
     * @param endMonth     last month, 0-based
     * @param keyFormat    format of the month keys
     */
    public CachedValue(int startYear, int startMonth, int endYear, int endMonth, SimpleDateFormat keyFormat) {
        Calendar month = Calendar.getInstance();
        // clear() zeroes the time fields, so before/after below compare only the dates.
        month.clear();
        month.set(startYear, startMonth, 1);

        Calendar last = Calendar.getInstance();
        last.clear();
        last.set(endYear, endMonth, 1);
        // If the end month falls before the start month, the range becomes a single page, the
        // start month.
        if (last.before(month)) {
            last = (Calendar) month.clone();
        }

        Calendar today = Calendar.getInstance();
        // Months from the start month to today; for example, start Nov 2023 and today Feb 2024
        // give 12 + 1 - 10 = 3, the fourth page.
        int todayIndex = (today.get(Calendar.YEAR) - startYear) * 12 + today.get(Calendar.MONTH) - startMonth;

        while (!month.after(last)) {
            Calendar page = (Calendar) month.clone();
            // keyFormat must give each month its own key, or a later month replaces an earlier one
            // in daysByMonth.
            String key = keyFormat.format(page.getTime());
            calendars.add(page);
            monthKeys.add(key);
            daysByMonth.put(key, buildDays(page));
            month.add(Calendar.MONTH, 1);
        }

        // the page holding today, or the nearest end of the range
        selectedPosition = Math.max(0, Math.min(todayIndex, monthKeys.size() - 1));
        currentPosition = selectedPosition;
    }

    private static List<CalendarDay> buildDays(Calendar month) {
        List<CalendarDay> days = new ArrayList<>();
        Calendar day = (Calendar) month.clone();

        // Calendar.SUNDAY is 1, so a month starting on Wednesday (4) gets 3 null cells.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            days.add(null);
        }

        int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= count; i++) {
            // The same Calendar is reused for every day, and CalendarDay copies its fields at
            // construction.
            day.set(Calendar.DAY_OF_MONTH, i);
            days.add(new CalendarDay(day));
        }
        return days;
    }

    public List<Calendar> getCalendars() {
        return calendars;
    }

    public List<String> getMonthKeys() {
        return monthKeys;
    }

    public Map<String, List<CalendarDay>> getDaysByMonth() {
        return daysByMonth;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
