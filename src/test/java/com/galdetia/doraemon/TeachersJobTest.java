/*
 * Drives the app against a stub studio server to check the Introduction tab's teacher list, each
 * teacher's info page and her classes of the week. The first test reaches the list from the home
 * tab and follows a row to the info page and its class search dialog. The second test seeds extra
 * teachers before startApp, so the first load already sees them. It then checks paging past the
 * first page, a later page answered with no body, and the filter that keeps only private teachers.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import about.teacher.TeacherAboutFragment;
import about.teacher.TeacherInfoFragment;
import app.course.CourseHomeFragment;
import introduction.IntroductionFragment;
import search.ui.SearchDetailFragment;
import stubserver.StudioState;

/** The teacher list (Introduction tab) and one teacher's info. */
public class TeachersJobTest extends InfoJobTestBase {

    @Test
    public void theTeacherListOpensATeacherAndHerClasses() {
        startApp();
        // the home tab's teacher button opens the Introduction tab on its teachers page
        tap(fragment(CourseHomeFragment.class).getView().findViewById(R.id.item_intro_teacher1));
        TabLayout pages = fragment(IntroductionFragment.class).getTabLayout();
        // The Teachers page must be the selected tab, not just one of the tabs, after the home
        // button is tapped.
        assertEquals("Teachers", pages.getTabAt(pages.getSelectedTabPosition()).getText());
        RecyclerView list = introductionPage(TeacherAboutFragment.class, 0).getView().findViewById(R.id.about_teacher_list);
        assertEquals(Arrays.asList("Mia Lin", "Leo Chang", "Nina Wu", "Ray Hsu"), rows(list));

        // Row 0 is Mia Lin, the first name in the order asserted above.
        tap(list.getChildAt(0));
        // The info page loads after the tap, so the test waits until it is on top and loading has
        // ended before reading its views.
        waitUntil("the teacher's info", () -> top() instanceof TeacherInfoFragment && !activity.isLoading());
        View info = top().getView();
        assertEquals("Mia Lin", text(info, R.id.textView_fragment_teacher_info_name));
        assertEquals(Arrays.asList("Group teachers"), rows(info.findViewById(R.id.recycler_teacher_tag_list)));
        assertEquals(Arrays.asList("YOLO Fit Da'an", "YOLO Fit Xinyi"), rows(info.findViewById(R.id.recycler_store_tag_list)));
        assertEquals("Yoga and pilates teacher for ten years; RYT-500.", text(info, R.id.textView_teacher_info_memo).trim());

        // her classes of the week
        tap(info.findViewById(R.id.btn_check_teacher_all_courses));
        SearchDetailFragment classes = dialogFragment(SearchDetailFragment.class);
        assertTrue(texts(classes.getView()).containsAll(Arrays.asList("Mia Lin", "Morning Yoga")));
        // The dialog must hold only this teacher's classes, so a class she does not teach must not
        // appear.
        assertTrue(!texts(classes.getView()).contains("Spin Class"));
    }

    @Test
    public void theListPagesAndFiltersPrivateTeachers() {
        // Seeding happens under the state's lock and before startApp. The first request therefore
        // sees the private-coach module on and twelve teachers: the four base ones plus T5 through
        // T12, which is eight added.
        synchronized (server.state()) {
            server.state().seed.getAsJsonObject("baseSettings").addProperty("hasPrivateCoachModule", true);
            for (int i = 5; i <= 12; i++) {
                StudioState.Teacher t = new StudioState.Teacher();
                t.teacherId = "T" + i;
                t.name = "Teacher " + i;
                t.description = "";
                t.photo = "";
                t.types.add("GroupTeacher");
                server.state().teachers.put(t.teacherId, t);
            }
        }
        startApp();
        TeacherAboutFragment page = introductionPage(TeacherAboutFragment.class, 0);
        RecyclerView list = page.getView().findViewById(R.id.about_teacher_list);
        assertEquals("12 in total", text(page.getView(), R.id.txt_counter));
        // Only ten of the twelve come in the first page; scrolling to the end loads the remaining
        // two.
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
        // A further scroll finds nothing left and shows the no-more toast instead of adding rows.
        scrollToEnd(list);
        assertEquals(activity.getString(R.string.fragment_about_teacher_no_more_message), ShadowToast.getTextOfLatestToast());

        // a later page answered with no body: nothing more to show
        tap(page.getView().findViewById(R.id.txt_filter));
        // Confirming the picker unchanged reloads the list from its first page, which brings it
        // back to ten rows.
        tap(page.getChildFragmentManager().findFragmentByTag("PickerDialogFragment").getView().findViewById(R.id.picker_confirm));
        assertEquals(10, list.getAdapter().getItemCount());
        // From here on the teachers request is answered with an empty body. The toast is reset so
        // the later assertion sees a new toast rather than the earlier one.
        answerEmpty("teachers?teacherId=");
        ShadowToast.reset();
        list.scrollToPosition(0);
        settle();
        // Scrolling back to the top and then to the end asks for the next page again, which now
        // yields no rows.
        scrollToEnd(list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.fragment_about_teacher_no_more_message), ShadowToast.getTextOfLatestToast());

        // the filter: private teachers only
        tap(page.getView().findViewById(R.id.txt_filter));
        Fragment picker = page.getChildFragmentManager().findFragmentByTag("PickerDialogFragment");
        ((NumberPicker) picker.getView().findViewById(R.id.item_picker)).setValue(1);
        tap(picker.getView().findViewById(R.id.picker_confirm));
        assertEquals(activity.getString(R.string.teacher_filter_private), text(page.getView(), R.id.txt_filter));
        // All eight seeded teachers are group teachers, so only two of the base teachers pass the
        // filter.
        assertEquals(Arrays.asList("Leo Chang", "Ray Hsu"), rows(list));
        assertEquals("2 in total", text(page.getView(), R.id.txt_counter));

        // a private-only teacher has no group classes to look for
        tap(list.getChildAt(1));
        waitUntil("the teacher's info", () -> top() instanceof TeacherInfoFragment && !activity.isLoading());
        assertEquals("Ray Hsu", text(top().getView(), R.id.textView_fragment_teacher_info_name));
        assertEquals(View.GONE, top().getView().findViewById(R.id.btn_check_teacher_all_courses).getVisibility());
    }
}
