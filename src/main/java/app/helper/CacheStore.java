/*
 * Reads, writes and removes JSON strings in one private SharedPreferences file named by NAME. get
 * returns null for a key never stored. put and clear use apply, so the disk write finishes in the
 * background after the call returns.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Offline copies of API answers (JSON text), kept by key across restarts.
 */
public class CacheStore {

    private static final String NAME = "CacheStore";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void put(Context context, String key, String json) {
        prefs(context).edit().putString(key, json).apply();
    }

    public static void clear(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
