/*
 * Static prepare helper whose empty body leaves the given view group unchanged.
 */
package app.course;

import android.view.ViewGroup;

public class GiftViewUtils {

    public static void prepare(final ViewGroup parent) {
    }
}
