/*
 * Binds course cards into the shared card-list adapter base, passing it the card layout and the
 * empty-list text, and turns each item click into a call of the abstract onCourseClick, which a
 * subclass supplies.
 */
package courses;

import android.view.View;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ui.recycler.CardListAdapter;

/**
 * List of course cards (photo and name); a click opens the course.
 */
public abstract class CourseAdapter extends CardListAdapter<CourseItem> {

    public CourseAdapter(List<CourseItem> items) {
        super(items, R.layout.item_about_course_card, R.string.course_list_empty);
    }

    public abstract void onCourseClick(CourseItem item);

    @Override
    public void onItemClick(CourseItem item) {
        onCourseClick(item);
    }

    @Override
    protected void bindCard(View card, CourseItem item) {
        ((TextView) card.findViewById(R.id.txt_course_card_name)).setText(item.getCourse().getName());
        // A course without a photo gets a null URI, so the image is cleared explicitly instead of
        // keeping whatever the view showed before.
        if (item.getCourse().getPhoto() != null) {
            ((SimpleDraweeView) card.findViewById(R.id.img_course_card)).setImageURI(item.getCourse().getPhoto().getUrl());
        } else {
            ((SimpleDraweeView) card.findViewById(R.id.img_course_card)).setImageURI((String) null);
        }
    }
}
