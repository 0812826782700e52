/*
 * Thin wrappers over android.util.Log at debug, info and error levels; String.valueOf turns a null
 * message into the text null.
 */
package app.helper;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
