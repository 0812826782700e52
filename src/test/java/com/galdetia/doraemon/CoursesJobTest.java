/*
 * Exercises the courses tab: one day tab and one pager page per display day, the marking of booked
 * days, and the store filter. page() finds the pager's child fragment whose "DAY" argument matches
 * a date and returns its texts. dayTabs() walks the view tree for the day labels, and coursesTab()
 * switches tabs and waits for today's page. The second test changes the display-days setting in
 * the seeded state inside a lock before startApp, so the app reads it on its first load.
 */
package com.galdetia.doraemon;

import static java.time.DayOfWeek.SATURDAY;
import static java.time.DayOfWeek.SUNDAY;
import static java.time.DayOfWeek.THURSDAY;
import static java.time.DayOfWeek.TUESDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.course.CourseAllBookInfoFragment;
import app.course.CourseAllFragment;
import config.AppConfig;
import dialog2.TextPickerDialogFragment;

/** The courses tab, the week's classes of the chosen store and day. */
public class CoursesJobTest extends BookingJobBase {

    /** The texts of the page of today + day. */
    private static List<String> page(CourseAllFragment courses, int day) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, so the page is matched by its "DAY"
        // argument in that form. For example, day 2 is the date two days from now.
        String date = LocalDate.now().plusDays(day).toString();
        for (Fragment f : courses.getChildFragmentManager().getFragments()) {
            // The pager creates pages lazily. A day whose page is not yet made returns null, and
            // callers wait or check for that.
            if (f instanceof CourseAllBookInfoFragment && date.equals(f.getArguments().getString("DAY"))) return texts(f.getView());
        }
        return null;
    }

    /** The day tabs: the last ones made (Robolectric's TabHost keeps the indicators of the first making beside them). */
    private static List<View> dayTabs(View root) {
        List<View> tabs = new ArrayList<>();
        collect(root, tabs);
        // Only the last appScheduleDisplayDays tabs are kept. With 7 display days and 14 tabs
        // collected, entries 7 through 13 are returned.
        return tabs.subList(tabs.size() - AppConfig.appScheduleDisplayDays, tabs.size());
    }

    private static void collect(View v, List<View> tabs) {
        // The parent of the day label is the whole tab. That parent is what gets clicked and what
        // holds the booked marker.
        if (v.getId() == R.id.week_tab_day) tabs.add((View) v.getParent());
        // The walk is depth-first, so the tabs come in layout order, today first.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), tabs);
    }

    private CourseAllFragment coursesTab() {
        activity.selectTab(MainActivity.TabType.COURSE, false);
        CourseAllFragment courses = fragment(CourseAllFragment.class);
        // The && short-circuits, so contains() is never called on a page that is still null.
        waitUntil("the week's classes", () -> page(courses, 0) != null && page(courses, 0).contains("Morning Yoga"));
        return courses;
    }

    @Test
    public void theWeeksClassesOfTheChosenDayAndStore() {
        startAsMember();
        CourseAllFragment courses = coursesTab();
        assertEquals("All stores", text(courses.getView(), R.id.txt_choose_store));

        // a tab per day from today; the day with the member's bookings is marked
        List<View> tabs = dayTabs(courses.getView());
        assertEquals(7, tabs.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(String.valueOf(LocalDate.now().plusDays(i).getDayOfMonth()), text(tabs.get(i), R.id.week_tab_day));
            // Only index 1, tomorrow, is marked for the seeded member's booking. Unmarked days use
            // INVISIBLE rather than GONE.
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, tabs.get(i).findViewById(R.id.week_tab_booked).getVisibility());
        }

        // the member picks the day after tomorrow
        tabs.get(2).performClick();
        settle();
        ViewPager pager = courses.getView().findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        // The header's weekday name follows the default locale, so the expected text is formatted
        // with that same locale.
        assertEquals(LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("yyyy/MM/dd EEEE", Locale.getDefault())),
                text(courses.getView(), R.id.txt_book_group_choose_date));
        // The wait ends only once all listed texts are on the page, including the full class and
        // its seat line.
        waitUntil("the day's classes", () -> page(courses, 2).containsAll(Arrays.asList("Spin Class", "Full", "19:00", "Leo Chang", "Spin Studio, 0 of 8 seats free", "YOLO Fit Da'an", "YOLO Fit Xinyi")));
        assertTrue(page(courses, 1).contains("Booked"));

        // then the Xinyi store
        courses.getView().findViewById(R.id.txt_choose_store).performClick();
        settle();
        TextPickerDialogFragment picker = find(TextPickerDialogFragment.class);
        NumberPicker wheel = picker.getDialog().findViewById(R.id.item_picker);
        assertEquals(Arrays.asList("All stores", "YOLO Fit Da'an", "YOLO Fit Xinyi"), Arrays.asList(wheel.getDisplayedValues()));
        // Value 2 picks the third entry of the wheel, the second store.
        wheel.setValue(2);
        picker.getDialog().findViewById(R.id.picker_confirm).performClick();
        settle();
        assertEquals("YOLO Fit Xinyi", text(courses.getView(), R.id.txt_choose_store));
        assertTrue(page(courses, 2).containsAll(Arrays.asList("HIIT Circuit", "Nina Wu", "YOLO Fit Xinyi")));
        // With one store chosen, the page lists no class of the other store.
        assertFalse(page(courses, 2).contains("YOLO Fit Da'an"));
        // Xinyi's Morning Yoga is on Tuesdays, Thursdays and weekends only
        assertEquals(Arrays.asList(TUESDAY, THURSDAY, SATURDAY, SUNDAY).contains(LocalDate.now().plusDays(2).getDayOfWeek()), page(courses, 2).contains("Morning Yoga"));
    }

    @Test
    public void theTabsShowTheStoresDisplayDaysAndTodayGoesBackToTheFirst() {
        synchronized (server.state()) {
            // One setting drives both the number of day tabs and the number of pager pages.
            server.state().seed.getAsJsonObject("baseSettings").addProperty("appScheduleDisplayDays", 3);
        }
        startApp();
        CourseAllFragment courses = coursesTab();
        List<View> tabs = dayTabs(courses.getView());
        assertEquals(3, tabs.size());
        ViewPager pager = courses.getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        tabs.get(2).performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        // The today button always brings the pager back to page 0, whatever day was picked.
        courses.getView().findViewById(R.id.txt_book_group_today).performClick();
        settle();
        assertEquals(0, pager.getCurrentItem());
    }
}
