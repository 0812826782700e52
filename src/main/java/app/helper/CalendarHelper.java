/*
 * Turns a class's date and its start and end times into epoch milliseconds, then uses the calendar
 * provider to check for a matching event or to insert one. Both public methods parse through the
 * shared format field, so the times are read in the device's default time zone, which is also the
 * zone addEvent stores as the event time zone. A parse failure surfaces as
 * IllegalArgumentException, and a missing calendar or a failed insert as IllegalStateException, so
 * callers are expected to catch these.
 */
package app.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adds a booked class to the device calendar (needs READ_CALENDAR and WRITE_CALENDAR).
 * Dates are "yyyy/MM/dd", times "HH:mm".
 */
public class CalendarHelper {
    /**
     * One pattern joins the date and the time with a space, so toMillis can parse both parts in a
     * single call.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

    public boolean hasEvent(Context context, String title, String description, String date, String startTime, String endTime) {
        long start = toMillis(date, startTime);
        long end = toMillis(date, endTime);
        // Matches on title and on exact start and end millis only, and skips rows marked deleted,
        // so an event the user removed does not count.
        String selection = CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ? AND "
                + CalendarContract.Events.DTEND + " = ? AND " + CalendarContract.Events.DELETED + " = 0";
        String[] args = {title, String.valueOf(start), String.valueOf(end)};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, selection, args, null)) {
            // try-with-resources closes the cursor, and a null cursor from the provider yields
            // false.
            return cursor != null && cursor.getCount() > 0;
        }
    }

    public void addEvent(Context context, String title, String description, String date, String startTime, String endTime, String location) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The calendar is looked up before the insert, so a device with no visible calendar throws
        // here and nothing is written.
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(resolver));
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        if (location != null) {
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
        }
        values.put(CalendarContract.Events.DTSTART, toMillis(date, startTime));
        values.put(CalendarContract.Events.DTEND, toMillis(date, endTime));
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            throw new IllegalStateException("calendar event not inserted");
        }
    }

    private long getCalendarId(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.VISIBLE + " = 1", null,
                CalendarContract.Calendars.IS_PRIMARY + " DESC")) {
            // Only visible calendars are read, sorted with the primary one first; the first row's
            // id is used, and an empty result throws.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalStateException("no calendar on the device");
            }
            return cursor.getLong(0);
        }
    }

    private long toMillis(String date, String time) {
        try {
            // The date pattern, a space and the time pattern together give the format above; a
            // time without its minutes fails to parse and is rethrown as IllegalArgumentException.
            return format.parse(date + " " + time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
