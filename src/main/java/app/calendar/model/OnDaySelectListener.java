package app.calendar.model;

import java.util.Calendar;

/**
 * Called when the calendar settles on a month page.
 */
public interface OnDaySelectListener {
    /**
     * monthKey and position name the same page as month, which is set to the first day of that
     * month.
     */
    void onDaySelected(Calendar month, String monthKey, int position);
}
