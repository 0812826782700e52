/*
 * Snapshot of one date taken from a Calendar at construction: year, month, day of month, short
 * weekday name and a zero-padded date string. All are fixed afterwards, so the Calendar can be
 * changed or reused.
 */
package app.calendar.model;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * One day cell of the calendar.
 */
public class CalendarDay {
    private final int year;
    private final int month;
    private final int day;
    private final String weekday;
    private final String date;

    public CalendarDay(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 turns January's 0 into 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The short weekday array is indexed by DAY_OF_WEEK (1 Sunday to 7 Saturday), and the
        // names follow the default locale.
        weekday = new DateFormatSymbols().getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
        // same form as the server's dates (yyyy-MM-dd)
        date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public int getYear() {
        return year;
    }

    /**
     * @return month of the year, 1 to 12
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getWeekday() {
        return weekday;
    }

    public String getDate() {
        return date;
    }
}
