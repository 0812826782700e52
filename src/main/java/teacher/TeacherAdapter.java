/*
 * Binds TeacherItems into teacher_list_item cards showing the teacher's name and photo. addItems
 * appends later pages to the same list, while CardListAdapter handles the empty row and clicks.
 */
package teacher;

import android.view.View;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ui.recycler.CardListAdapter;

/**
 * List of teacher cards (photo and name), loaded page by page; a click opens the teacher.
 */
public abstract class TeacherAdapter extends CardListAdapter<TeacherItem> {

    public TeacherAdapter(List<TeacherItem> items) {
        super(items, R.layout.teacher_list_item, R.string.teacher_list_empty);
    }

    /**
     * Appends a further page to the held list and redraws every row; null or empty pages are
     * ignored. getItems() must return a mutable list, because addAll changes it in place.
     */
    public void addItems(List<TeacherItem> items) {
        if (items == null || items.isEmpty()) return;
        getItems().addAll(items);
        notifyDataSetChanged();
    }

    @Override
    protected void bindCard(View card, TeacherItem item) {
        ((TextView) card.findViewById(R.id.txt_teacher_list_name)).setText(item.getTeacher().getName());
        // A teacher with no photo gets a null URI, so a recycled card does not keep another
        // teacher's picture.
        if (item.getTeacher().getPhoto() != null) {
            ((SimpleDraweeView) card.findViewById(R.id.img_teacher_list_photo)).setImageURI(item.getTeacher().getPhoto().getUrl());
        } else {
            ((SimpleDraweeView) card.findViewById(R.id.img_teacher_list_photo)).setImageURI((String) null);
        }
    }
}
