/*
 * Checks the Introduction tab's course list against the stub server's seed. Courses are grouped by
 * type into rows, a card opens the course's details, and the details' button opens that course's
 * classes. The second test first changes the server's state under its lock, turning on the private
 * coach module and adding two group courses, so the group type holds six and shows a More card. It
 * then checks the type's full list, that screen rebuilt from saved state, and that a private
 * course hides the class search.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import org.junit.Test;

import java.util.Arrays;

import fragment.course.AboutCourseFragment;
import fragment.course.AboutCourseInfoFragment;
import fragment.course.AboutCourseTypeFragment;
import search.ui.SearchDetailFragment;
import stubserver.StudioState;

/** The courses of the Introduction tab by course type, the courses of a type and one course's details. */
public class CourseInfoJobTest extends InfoJobTestBase {

    private RecyclerView group(RecyclerView groups, int position) {
        // Each row of the outer list holds its type's course cards in a nested RecyclerView;
        // getChildAt counts only the rows laid out on screen.
        return groups.getChildAt(position).findViewById(R.id.course_group_list);
    }

    private View openCourse(View card, String name) {
        tap(card);
        // The wait needs loading to have ended and the name field to match, so the details are
        // read only once this course's data is shown.
        waitUntil("the course's details", () -> top() instanceof AboutCourseInfoFragment && !activity.isLoading()
                && text(top().getView(), R.id.textView_fragment_course_info_name).equals(name));
        return top().getView();
    }

    @Test
    public void theCoursesByTypeOpenACourseAndItsClasses() {
        startApp();
        RecyclerView groups = introductionPage(AboutCourseFragment.class, 1).getView().findViewById(R.id.about_course_list);
        assertEquals("Group class", text(groups.getChildAt(0), R.id.txt_course_group_name));
        assertEquals(Arrays.asList("Morning Yoga", "Spin Class", "HIIT Circuit", "Pilates Core"), rows(group(groups, 0)));
        // With only four group courses the type needs no More link, so it is hidden.
        assertEquals(View.GONE, groups.getChildAt(0).findViewById(R.id.txt_course_group_more).getVisibility());
        assertEquals("Private class", text(groups.getChildAt(1), R.id.txt_course_group_name));
        assertEquals(Arrays.asList("Personal Training"), rows(group(groups, 1)));

        View info = openCourse(group(groups, 0).getChildAt(0), "Morning Yoga");
        assertEquals(Arrays.asList("Group class"), rows(info.findViewById(R.id.recycler_course_tag_list)));
        assertEquals(Arrays.asList("YOLO Fit Da'an", "YOLO Fit Xinyi"), rows(info.findViewById(R.id.recycler_store_tag_list)));
        assertEquals("A gentle flow to wake up body and mind. All levels.", text(info, R.id.textview_course_info_memo).trim());

        // the week's classes of this course
        tap(info.findViewById(R.id.btn_check_course_all_teachers));
        // The classes list must show Morning Yoga with its teacher and no other course, so it is
        // filtered to the opened course.
        SearchDetailFragment classes = dialogFragment(SearchDetailFragment.class);
        assertTrue(texts(classes.getView()).containsAll(Arrays.asList("Morning Yoga", "Mia Lin")));
        assertTrue(!texts(classes.getView()).contains("Spin Class"));
    }

    @Test
    public void aTypeOfMoreThanFiveCoursesOpensItsWholeListAndPrivateCoursesHaveNoClassSearch() {
        synchronized (server.state()) {
            // The flag goes into the seed's baseSettings before startApp, so the app reads it as
            // it starts.
            server.state().seed.getAsJsonObject("baseSettings").addProperty("hasPrivateCoachModule", true);
            for (String name : new String[]{"Boxing Basics", "Stretch & Relax"}) {
                StudioState.Course c = new StudioState.Course();
                // Each new id is C plus one more than the map's size at that moment, so the two
                // added courses get consecutive ids.
                c.courseId = "C" + (server.state().courses.size() + 1);
                c.name = name;
                c.type = "GroupCourse";
                c.typeName = "";
                c.description = "";
                c.photo = "";
                server.state().courses.put(c.courseId, c);
            }
        }
        startApp();
        RecyclerView groups = introductionPage(AboutCourseFragment.class, 1).getView().findViewById(R.id.about_course_list);
        // five courses and the "more" card, which opens the whole type
        assertEquals(Arrays.asList("Morning Yoga", "Spin Class", "HIIT Circuit", "Pilates Core", "Boxing Basics", "More"), rows(group(groups, 0)));
        // Child 5 is the sixth card, the More card that follows the first five courses.
        tap(group(groups, 0).getChildAt(5));
        assertTrue(top() instanceof AboutCourseTypeFragment);
        View type = top().getView();
        assertEquals("Group class", text(type, R.id.tv_about_course_title));
        // Six courses: the four seeded group courses and the two added above.
        assertEquals("6 in total", text(type, R.id.txt_counter));
        RecyclerView courses = type.findViewById(R.id.rv_about_course);
        assertEquals(6, courses.getAdapter().getItemCount());

        // the screen as the system makes it again from its saved state (after the app's process was restored)
        androidx.fragment.app.FragmentManager screens = activity.getSupportFragmentManager();
        // The screen's saved state is handed to a fresh instance from the manager's factory, as
        // when the system rebuilds a screen. Putting it in main_root on the back stack lets Back
        // return to the first type screen.
        androidx.fragment.app.Fragment.SavedState saved = screens.saveFragmentInstanceState(top());
        androidx.fragment.app.Fragment again = screens.getFragmentFactory().instantiate(activity.getClassLoader(), AboutCourseTypeFragment.class.getName());
        again.setInitialSavedState(saved);
        screens.beginTransaction().replace(R.id.main_root, again).addToBackStack(null).commit();
        settle();
        assertEquals("Group class", text(again.getView(), R.id.tv_about_course_title));
        assertEquals(6, ((RecyclerView) again.getView().findViewById(R.id.rv_about_course)).getAdapter().getItemCount());
        // Back pops the rebuilt screen, so courses, the list on the first type screen, is shown
        // again.
        activity.onBackPressed();
        settle();

        // Card 1 of the full list is Spin Class; as a group course it shows the class search
        // button.
        View info = openCourse(courses.getChildAt(1), "Spin Class");
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_check_course_all_teachers).getVisibility());
        activity.onBackPressed();
        // The second Back closes the type screen as well, returning to the tabs where groups
        // lives.
        activity.onBackPressed();
        // The private group is the last row, so the list is scrolled to its end and the last
        // laid-out row is used.
        scrollToEnd(groups);
        info = openCourse(group(groups, groups.getChildCount() - 1).getChildAt(0), "Personal Training");
        assertEquals(View.GONE, info.findViewById(R.id.btn_check_course_all_teachers).getVisibility());
    }
}
