package callback;

import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;

import java.util.List;

/**
 * Result of the search filter dialogs (course / teacher / time).
 */
public interface FilterListener {

    /**
     * Delivers the chosen time range, dates, course filter and teacher filter when the user
     * confirms.
     */
    void onConfirm(String startTime, String endTime, List<String> dates,
                   EveryWeekCourseResponse.CourseFilterBean courseFilter,
                   EveryWeekCourseResponse.TeacherFilterBean teacherFilter);

    /**
     * Called when the user clears the filters instead of confirming.
     */
    void onReset();
}
