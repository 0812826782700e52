/*
 * Exercises the class search opened from the courses tab's search icon. It covers a search dialog
 * with course, teacher and time modes, a result list dialog, and per-mode filter dialogs that
 * narrow the results. Choices go through text pickers, a time picker and a calendar of days, and
 * every check reads the text of the result list or of a dialog's fields. The stub server's
 * schedule fixes which classes come back, so the expected names, times and counts are that data.
 * The last tests close dialogs while calls are held or answered empty and check the app is left
 * usable.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.course.CourseAllFragment;
import app.course.CourseInfoFragment;
import app.search.filter.CourseFilterDialog;
import app.search.filter.TeacherFilterDialog;
import app.search.filter.TimeFilterDialog;
import dialog2.CalendarDialogFragment;
import dialog2.TextPickerDialogFragment;
import dialog2.TimePickerDialogFragment;
import search.ui.SearchDetailFragment;
import search.ui.SearchFilterDialogFragment;

/** Search the classes by course, teacher or time, then narrow the results. */
public class SearchJobTest extends BookingJobBase {

    /** The member turns a picker's wheel to the given value (as a swipe does, telling the listener). */
    private static void turn(NumberPicker wheel, int value) {
        // setValueInternal with true notifies the wheel's value-change listener, which plain
        // setValue does not. That way the time picker reacts as it would to a swipe. The method is
        // private, hence the reflection call.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Picks an item of the shown text picker; gives all its items. */
    private List<String> pick(String item) {
        // The picker's items are its wheel's displayed values, and the wanted item's position in
        // them becomes the wheel's value. The item must be one of those values for the pick to
        // land on it.
        TextPickerDialogFragment picker = find(TextPickerDialogFragment.class);
        NumberPicker wheel = picker.getDialog().findViewById(R.id.item_picker);
        List<String> items = Arrays.asList(wheel.getDisplayedValues());
        wheel.setValue(items.indexOf(item));
        picker.getDialog().findViewById(R.id.picker_confirm).performClick();
        settle();
        return items;
    }

    /** The courses tab's search, of the given type. */
    private Dialog searchDialog(int type) {
        // The search dialog is reached from the courses tab's search icon. type is the id of a
        // mode's radio button, such as R.id.rbtn_Course, clicked once the dialog shows.
        activity.selectTab(MainActivity.TabType.COURSE, false);
        settle();
        fragment(CourseAllFragment.class).getView().findViewById(R.id.img_search).performClick();
        settle();
        Dialog dialog = find(SearchFilterDialogFragment.class).getDialog();
        dialog.findViewById(type).performClick();
        settle();
        return dialog;
    }

    /** The date headers and the classes' names, start times and teachers of the search results. */
    private List<String> results() {
        return texts(find(SearchDetailFragment.class).getDialog().findViewById(R.id.search_recyclerView));
    }

    /**
     * Walks the view tree depth first and gathers the calendar's day cells. Cells with no text are
     * left out, so every collected cell parses as a day number in the test's loop.
     */
    private static void collectDays(View v, List<View> days) {
        if (v.getId() == R.id.item_calendar_day && ((TextView) v).getText().length() > 0) days.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectDays(((ViewGroup) v).getChildAt(i), days);
    }

    @Test
    public void searchAClassByCourseNarrowItByDatesAndOpenIt() {
        startApp();
        Dialog search = searchDialog(R.id.rbtn_Course);
        // Search stays disabled until a course is picked.
        assertFalse(search.findViewById(R.id.btn_course_search).isEnabled());
        search.findViewById(R.id.txt_course_choose_item).performClick();
        settle();
        List<String> courses = pick("HIIT Circuit");
        // The all-courses choice comes first in the picker, ahead of the courses themselves.
        assertEquals("All courses", courses.get(0));
        assertTrue(courses.containsAll(Arrays.asList("Morning Yoga", "HIIT Circuit", "Spin Class", "Pilates Core")));
        search.findViewById(R.id.btn_course_search).performClick();
        settle();
        List<String> found = results();
        // Two HIIT classes are expected, at 18:30 and 21:00, each with its teacher's name.
        assertTrue(found.containsAll(Arrays.asList("HIIT Circuit", "18:30", "Nina Wu", "21:00", "Leo Chang")));
        assertFalse(found.contains("Morning Yoga"));

        // narrow to two dates: the calendar offers only the days of the week's classes
        find(SearchDetailFragment.class).getDialog().findViewById(R.id.img_filter).performClick();
        settle();
        CourseFilterDialog filter = find(CourseFilterDialog.class);
        // Before any narrowing, the filter reports how many results the search found; 14 is the
        // count the stub's schedule gives.
        assertTrue(shown(filter).contains("14 results found"));
        filter.getDialog().findViewById(R.id.txt_filter_date).performClick();
        settle();
        CalendarDialogFragment calendar = find(CalendarDialogFragment.class);
        List<View> days = new ArrayList<>();
        collectDays(calendar.getDialog().getWindow().getDecorView(), days);
        // Day numbers are read as days of the current month, so the enabled-day check needs the
        // calendar to open on this month.
        YearMonth month = YearMonth.now();
        List<String> chosen = new ArrayList<>();
        for (View day : days) {
            LocalDate date = month.atDay(Integer.parseInt(((TextView) day).getText().toString()));
            // This week runs from today to six days ahead. With today the 10th, plusDays(7) is the
            // 17th, so days 10 to 16 must be enabled and the 17th must not. The first two such
            // days are clicked and remembered.
            boolean thisWeek = !date.isBefore(LocalDate.now()) && date.isBefore(LocalDate.now().plusDays(7));
            assertEquals(date.toString(), thisWeek, day.isEnabled());
            if (thisWeek && chosen.size() < 2) {
                day.performClick();
                chosen.add(date.toString());
            }
        }
        calendar.getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        // The filter's date field lists the chosen days as ISO dates, joined by commas in click
        // order.
        assertEquals(String.join(",", chosen), text(filter.getDialog().getWindow().getDecorView(), R.id.txt_filter_date));
        filter.getDialog().findViewById(R.id.btn_filter_confirm).performClick();
        settle();
        found = results();
        // Each chosen day holds two HIIT classes in the stub's schedule, so two days give 2 × 2 =
        // 4 entries of that name in the results.
        assertEquals(chosen.size() * 2, found.stream().filter("HIIT Circuit"::equals).count());

        // a result opens its class
        ((ViewGroup) find(SearchDetailFragment.class).getDialog().findViewById(R.id.search_recyclerView)).getChildAt(1).performClick();
        // Child 1 is clicked because child 0 of the list is the first date header. The wait then
        // checks that the class page names the course.
        waitUntil("the class", () -> top() instanceof CourseInfoFragment && texts(top().getView()).contains("HIIT Circuit"));
    }

    @Test
    public void searchByTeacherNarrowedByCourseAndSearchByTime() {
        startApp();
        Dialog search = searchDialog(R.id.rbtn_Teacher);
        search.findViewById(R.id.txt_course_choose_item).performClick();
        settle();
        // The teacher picker leads with an all-teachers item, as the course picker does.
        assertTrue(pick("Nina Wu").containsAll(Arrays.asList("All teachers", "Mia Lin", "Leo Chang", "Nina Wu")));
        search.findViewById(R.id.btn_course_search).performClick();
        settle();
        List<String> found = results();
        // One teacher's search brings back that teacher's classes of two courses and no other
        // teacher.
        assertTrue(found.containsAll(Arrays.asList("HIIT Circuit", "Morning Yoga", "Nina Wu")));
        assertFalse(found.contains("Mia Lin") || found.contains("Leo Chang"));
        find(SearchDetailFragment.class).getDialog().findViewById(R.id.img_filter).performClick();
        settle();
        TeacherFilterDialog filter = find(TeacherFilterDialog.class);
        // The teacher filter narrows by course, chosen from the same kind of text picker.
        filter.getDialog().findViewById(R.id.txt_filter_course_or_teacher).performClick();
        settle();
        pick("HIIT Circuit");
        filter.getDialog().findViewById(R.id.btn_filter_confirm).performClick();
        settle();
        found = results();
        assertTrue(found.contains("HIIT Circuit"));
        assertFalse(found.contains("Morning Yoga"));
        // Cancelling the results returns to the search dialog, which stays open and is reused for
        // the time search below.
        find(SearchDetailFragment.class).getDialog().findViewById(R.id.img_cancel).performClick();
        settle();

        // the classes from 18:00 to the end of the day
        search.findViewById(R.id.rbtn_Time).performClick();
        search.findViewById(R.id.txt_course_choose_item).performClick();
        settle();
        TimePickerDialogFragment times = find(TimePickerDialogFragment.class);
        // Only the left wheel, the start time, is turned, to the index of 18:00 in TIMES. The
        // right wheel keeps its default, so the field reads 18:00 - 23:59.
        turn(times.getDialog().findViewById(R.id.left_item_picker), Arrays.asList(TimePickerDialogFragment.TIMES).indexOf("18:00"));
        times.getDialog().findViewById(R.id.picker_confirm).performClick();
        settle();
        assertEquals("18:00 - 23:59", text(search.getWindow().getDecorView(), R.id.txt_course_choose_item));
        search.findViewById(R.id.btn_course_search).performClick();
        settle();
        found = results();
        assertTrue(found.containsAll(Arrays.asList("HIIT Circuit", "Spin Class", "19:00")));
        // Courses with no class from 18:00 on drop out, and the 19:00 Spin Class joins the
        // results.
        assertFalse(found.contains("Morning Yoga") || found.contains("Pilates Core"));
        // narrowed to Leo's evening classes
        find(SearchDetailFragment.class).getDialog().findViewById(R.id.img_filter).performClick();
        settle();
        Dialog timeFilter = find(TimeFilterDialog.class).getDialog();
        // The time filter can narrow by teacher or by course; the teacher radio button chooses
        // which list its field opens.
        timeFilter.findViewById(R.id.rbtn_Teacher).performClick();
        timeFilter.findViewById(R.id.txt_filter_course_or_teacher).performClick();
        settle();
        pick("Leo Chang");
        timeFilter.findViewById(R.id.btn_filter_confirm).performClick();
        settle();
        found = results();
        assertTrue(found.containsAll(Arrays.asList("Spin Class", "Leo Chang")));
        assertFalse(found.contains("Nina Wu"));
        // reopened and confirmed again, the filter still holds Leo
        find(SearchDetailFragment.class).getDialog().findViewById(R.id.img_filter).performClick();
        settle();
        timeFilter = find(TimeFilterDialog.class).getDialog();
        // The reopened filter still shows the teacher chosen before, and confirming it unchanged
        // keeps that narrowing.
        assertEquals("Leo Chang", text(timeFilter.getWindow().getDecorView(), R.id.txt_filter_course_or_teacher));
        timeFilter.findViewById(R.id.btn_filter_confirm).performClick();
        settle();
        assertFalse(results().contains("Nina Wu"));
    }

    @Test
    public void aClosedResultListLeavesTheReloadButtonWorkingAndAFilterAnswerWithNoBodyLeavesTheAllChoice() {
        startApp();
        Dialog search = searchDialog(R.id.rbtn_Course);
        search.findViewById(R.id.txt_course_choose_item).performClick();
        settle();
        pick("HIIT Circuit");
        search.findViewById(R.id.btn_course_search).performClick();
        settle();
        // Both dialogs are dismissed directly rather than through their buttons. The activity's
        // noNetworkCancelButton is then clicked, and it must still respond.
        find(SearchDetailFragment.class).dismiss();
        find(SearchFilterDialogFragment.class).dismiss();
        settle();
        activity.noNetworkCancelButton.performClick();
        settle();

        // With the search filter call answered with no body, the course picker holds only the
        // all-courses item.
        answerEmpty("/home/searchFilter");
        search = searchDialog(R.id.rbtn_Course);
        search.findViewById(R.id.txt_course_choose_item).performClick();
        settle();
        assertEquals(Arrays.asList("All courses"), pick("All courses"));
    }

    @Test
    public void aStoreChosenOnTheCoursesTabLimitsTheSearchToThatStore() {
        startApp();
        activity.selectTab(MainActivity.TabType.COURSE, false);
        settle();
        // The store picked on the courses tab carries into the search dialog's store field and the
        // results' subtitle, and the other store's classes drop out.
        fragment(CourseAllFragment.class).getView().findViewById(R.id.txt_choose_store).performClick();
        settle();
        pick("YOLO Fit Xinyi");
        Dialog search = searchDialog(R.id.rbtn_Course);
        assertEquals("YOLO Fit Xinyi", text(search.getWindow().getDecorView(), R.id.txt_choose_store));
        search.findViewById(R.id.txt_course_choose_item).performClick();
        settle();
        pick("HIIT Circuit");
        search.findViewById(R.id.btn_course_search).performClick();
        settle();
        assertEquals("YOLO Fit Xinyi", text(find(SearchDetailFragment.class).getDialog().getWindow().getDecorView(), R.id.subTitle));
        List<String> found = results();
        assertTrue(found.containsAll(Arrays.asList("HIIT Circuit", "18:30", "Nina Wu")));
        assertFalse(found.contains("Leo Chang"));
    }

    @Test
    public void closingTheSearchOrItsResultsBeforeTheyAreAnsweredKeepsTheAppRunning() {
        startApp();
        // hold gives a latch that keeps the /home/searchFilter answer back until it is counted
        // down, so the dialog can be closed while the call is pending.
        java.util.concurrent.CountDownLatch filters = hold("/home/searchFilter");
        Dialog search = searchDialog(R.id.rbtn_Course);
        search.onBackPressed();
        filters.countDown();
        // Once released, the call is waited for so that its late answer meets a closed dialog.
        waitForTheCalls();
        settle();
        assertFalse(search.isShowing());

        search = searchDialog(R.id.rbtn_Course);
        search.findViewById(R.id.txt_course_choose_item).performClick();
        settle();
        pick("HIIT Circuit");
        // The same hold is placed on /schedule, the results call. Closing only the results dialog
        // must leave the search dialog showing.
        java.util.concurrent.CountDownLatch found = hold("/schedule");
        search.findViewById(R.id.btn_course_search).performClick();
        settle();
        find(SearchDetailFragment.class).getDialog().onBackPressed();
        found.countDown();
        waitForTheCalls();
        settle();
        assertTrue(search.isShowing());
    }
}
