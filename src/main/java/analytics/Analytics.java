package analytics;

import android.util.Log;

/**
 * The app's tracker. No analytics service is reachable, so each event is written to the log.
 */
public class Analytics {

    /**
     * One shared instance is created eagerly, so getInstance() never returns null and all callers
     * share one Tracker.
     */
    private static final Analytics instance = new Analytics();

    private final Tracker tracker = new Tracker();

    public static Analytics getInstance() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public static class Tracker {

        public void track(AnalyticsEvent event) {
            // Only the event's name is written, under the tag "Analytics"; the Tracker keeps no
            // state.
            Log.i("Analytics", "event: " + event.name());
        }
    }
}
