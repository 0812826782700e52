package app.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * These formats are shared statics, and SimpleDateFormat is not thread-safe. Use them from one
 * thread only, or synchronize on them.
 */
public class DateUtil {
    // server dates, e.g. 2024-05-01
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    // month keys, e.g. 2024-05
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    // server date with class time, e.g. 2024-05-01 09:30
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    // server time stamps, e.g. 2024-05-01 09:30:00
    public static final SimpleDateFormat SERVER_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    // shown dates and birthdays, e.g. 2024/05/01
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    // short date "MM.dd" = MONTH_FORMAT + "." + DAY_FORMAT
    public static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MM", Locale.getDefault());
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd", Locale.getDefault());

    public static String format(Date date, SimpleDateFormat format) {
        // A null date gives "" instead of throwing.
        return date == null ? "" : format.format(date);
    }

    public static String formatNow(SimpleDateFormat format) {
        return format(new Date(), format);
    }

    /**
     * @return the date, or null when the text does not match the format
     */
    public static Date parse(String text, SimpleDateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default and ignores trailing text. For example,
            // "2024-13-01" becomes 2025-01-01 instead of returning null.
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @return the time in milliseconds, or -1 when the text does not match the format
     */
    public static long toMillis(String text, SimpleDateFormat format) {
        Date date = parse(text, format);
        // -1 marks a null or unparsable text.
        return date == null ? -1 : date.getTime();
    }

    /**
     * @return whether first is later than second (a missing second counts as earlier than anything)
     */
    public static boolean isAfter(String first, String second, SimpleDateFormat format) {
        Date a = parse(first, format);
        Date b = parse(second, format);
        // An unparsable first is never later, even when second is missing too.
        if (a == null) {
            return false;
        }
        return b == null || a.after(b);
    }

    /**
     * @return whether first is earlier than second
     */
    public static boolean isBefore(String first, String second, SimpleDateFormat format) {
        Date a = parse(first, format);
        Date b = parse(second, format);
        // This is not the mirror of isAfter: isAfter(x, null) is true, but isBefore(null, x) is
        // false.
        return a != null && b != null && a.before(b);
    }
}
