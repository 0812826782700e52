/*
 * Keeps one Context in a static field, set through setContext, and exposes two static
 * event-tracking entry points.
 */
package app.helper;

import android.content.Context;

public class ContextHolder {
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void trackEvent(String category, String action, String label, String value, String methodName)
    {
    }

    public static void trackEventWithRequest(String category, String action, String label, String value, String methodName, String requestMsg)
    {
    }
}
