package app.calendar.model;

/**
 * Called when a day of the calendar is tapped (selected or, in multi-select mode, toggled).
 */
public interface OnRangeSelectListener {
    void onRangeSelected(int year, int month, int day, String weekday, String date);
}
