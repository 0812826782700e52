/*
 * Wraps one teacher bean from the teacher info response as a row of the teacher list; the bean is
 * fixed at construction.
 */
package teacher;

import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;

/**
 * One row of the teacher list.
 */
public class TeacherItem {
    private final InfoTeacherResponse.TeacherBean teacher;

    public TeacherItem(InfoTeacherResponse.TeacherBean teacher) {
        this.teacher = teacher;
    }

    public InfoTeacherResponse.TeacherBean getTeacher() {
        return teacher;
    }
}
