/*
 * Builds one tab per day for dayCount days starting today and keeps the tab host, the ViewPager
 * and a horizontal ReboundScrollView in step. A tab click selects the tab, moves the pager and
 * centres the tab; a page change selects the tab and centres it. dates holds the yyyy-MM-dd keys
 * and indicators the tab views, aligned by index, and a tab shows a dot when its key is in
 * bookingDates. Tabs are rebuilt on construction, in applyOption, and in clear when the day has
 * changed.
 */
package week;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.view.rebound.ReboundScrollView;

import config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The schedule's day tabs from today on, kept in step with the pager of day pages. A tab's id is its date as
 * shown to the member; {@link #getDates()} gives the days as the server writes them (yyyy-MM-dd).
 */
public class WeekTabController {
    private static final int DAYS_PER_WEEK = 7;

    private final Context context;
    private final ReboundScrollView scroller;
    private final FragmentTabHost tabHost;
    private final ViewPager pager;
    private final List<String> dates = new ArrayList<>();
    private final List<String> bookingDates = new ArrayList<>();
    private final List<View> indicators = new ArrayList<>();
    /**
     * Number of tabs: a week until applyOption gives a positive value.
     */
    private int dayCount = DAYS_PER_WEEK;

    /**
     * Locale.US keeps the yyyy-MM-dd keys independent of the device locale so they match the
     * server's dates; the two display formats follow the device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy/MM/dd EEEE", Locale.getDefault());
    private final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    public WeekTabController(Context context, ReboundScrollView scroller, FragmentTabHost tabHost, ViewPager pager) {
        this.context = context;
        this.scroller = scroller;
        this.tabHost = tabHost;
        this.pager = pager;

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The check skips re-selecting the current tab and skips positions past the last
                // tab. scrollToTab ignores such positions as well.
                if (position < indicators.size() && tabHost.getCurrentTab() != position) {
                    tabHost.setCurrentTab(position);
                }
                scrollToTab(position);
            }
        });

        // The page listener is registered before the first build, and tabs exist from construction
        // on.
        buildTabs();
    }

    /**
     * @param days number of days shown from today (the store's schedule display days; a week when not set)
     */
    public void applyOption(int days) {
        // Zero or a negative value falls back to seven; for example, applyOption(0) gives a week
        // and applyOption(14) gives fourteen tabs.
        dayCount = days > 0 ? days : DAYS_PER_WEEK;
        buildTabs();
    }

    private List<String> computeDates() {
        List<String> days = new ArrayList<>();
        // Each step adds one calendar day to the current time, so the ends of months and years
        // roll over correctly.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < dayCount; i++) {
            days.add(dateFormat.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private void buildTabs() {
        dates.clear();
        dates.addAll(computeDates());
        indicators.clear();
        // Old dates, views and tabs are all dropped before rebuilding, so the lists stay aligned
        // by index.
        tabHost.clearAllTabs();

        // AppConfig.themeColor must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        int themeColor = Color.parseColor(AppConfig.themeColor);
        // Selected tabs use the theme colour and the others the fixed #8A000000 colour. The empty
        // state set matches everything, so it must come last.
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{themeColor, Color.parseColor("#8A000000")});
        LayoutInflater inflater = LayoutInflater.from(context);
        // A second calendar walks the days again from now to give each tab its weekday and day
        // number.
        Calendar day = Calendar.getInstance();

        for (int i = 0; i < dates.size(); i++) {
            View indicator = inflater.inflate(R.layout.item_week_tab, tabHost.getTabWidget(), false);
            TextView weekdayText = indicator.findViewById(R.id.week_tab_weekday);
            TextView dayText = indicator.findViewById(R.id.week_tab_day);
            View bookedMark = indicator.findViewById(R.id.week_tab_booked);

            weekdayText.setText(weekdayFormat.format(day.getTime()));
            weekdayText.setTextColor(textColors);
            dayText.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            dayText.setTextColor(textColors);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(themeColor);
            bookedMark.setBackground(dot);

            // The tab's tag is the displayed date title, not the yyyy-MM-dd key.
            TabHost.TabSpec spec = tabHost.newTabSpec(titleFormat.format(day.getTime()))
                    .setIndicator(indicator)
                    .setContent(new TabHost.TabContentFactory() {
                        @Override
                        public View createTabContent(String tag) {
                            // Each tab gets an empty placeholder view, since the day pages live in
                            // the ViewPager.
                            return new View(context);
                        }
                    });
            tabHost.addTab(spec);

            final int index = i;
            // Clicks on the indicator go through select, so the pager and the scroller follow the
            // tab.
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            indicators.add(indicator);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Dots are reapplied so the stored booking dates carry over into the new tabs.
        updateBookedMarks();
    }

    private void select(int index) {
        tabHost.setCurrentTab(index);
        // The pager moves only when it has an adapter with at least index + 1 pages; the tab and
        // the scroll change regardless.
        if (pager.getAdapter() != null && index < pager.getAdapter().getCount()) {
            pager.setCurrentItem(index);
        }
        scrollToTab(index);
    }

    private void scrollToTab(final int index) {
        if (index < 0 || index >= indicators.size()) return;
        final View tab = indicators.get(index);
        // Posted so the tab's left edge and width are read after layout.
        scroller.post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab: for example, tab left 300, tab width 100 and scroller width 400
                // give 300 - (400 - 100) / 2 = 150. The result is never below 0.
                scroller.smoothScrollTo(Math.max(0, tab.getLeft() - (scroller.getWidth() - tab.getWidth()) / 2), 0);
            }
        });
    }

    private void updateBookedMarks() {
        for (int i = 0; i < indicators.size(); i++) {
            // INVISIBLE rather than GONE keeps the dot's space, so the tab layout does not shift
            // when marks change.
            indicators.get(i).findViewById(R.id.week_tab_booked)
                    .setVisibility(bookingDates.contains(dates.get(i)) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Forgets the booking marks; when the day has changed since the tabs were made, the tabs start again from today.
     */
    public void clear() {
        bookingDates.clear();
        // A freshly computed list that differs from the stored one means the day has changed.
        // Equal lists only refresh the dots, which are now all hidden.
        if (!computeDates().equals(dates)) {
            buildTabs();
        } else {
            updateBookedMarks();
        }
    }

    public List<String> getDates() {
        // Returns a copy, so callers cannot change the tabs' dates.
        return new ArrayList<>(dates);
    }

    public void scrollToToday() {
        // If today is not among the tabs, indexOf gives -1 and the first tab is chosen.
        int index = dates.indexOf(dateFormat.format(Calendar.getInstance().getTime()));
        select(Math.max(0, index));
    }

    /**
     * @param bookingDates the days (yyyy-MM-dd) on which the member has booked a class
     */
    public void setBookingDates(List<String> bookingDates) {
        // Replaces the booked days rather than merging them; null clears them all.
        this.bookingDates.clear();
        if (bookingDates != null) {
            this.bookingDates.addAll(bookingDates);
        }
        updateBookedMarks();
    }
}
