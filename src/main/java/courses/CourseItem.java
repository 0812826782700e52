/*
 * Wraps one course record from the course info response for the course card lists, which read it
 * through getCourse().
 */
package courses;

import com.galdetia.doraemon.data.response.about.InfoCourseResponse;

/**
 * One course card of the course lists.
 */
public class CourseItem {

    private final InfoCourseResponse.CourseBean course;

    public CourseItem(InfoCourseResponse.CourseBean course) {
        this.course = course;
    }

    public InfoCourseResponse.CourseBean getCourse() {
        return course;
    }
}
