package courses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import ui.recycler.DefaultDividerEmptyAdapter;

/**
 * List of course cards (photo and name); a click opens the course.
 */
public abstract class CourseAdapter extends DefaultDividerEmptyAdapter {

    private List<CourseItem> items;

    public CourseAdapter(List<CourseItem> items) {
        this.items = items == null ? new ArrayList<CourseItem>() : items;
    }

    public abstract void onCourseClick(CourseItem item);

    public void setItems(List<CourseItem> items) {
        this.items = items == null ? new ArrayList<CourseItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? super.getItemViewType(position) : R.layout.item_about_course_card;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) return super.onCreateViewHolder(parent, viewType);
        return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.course_list_empty));
            super.onBindViewHolder(holder, position);
            return;
        }
        final CourseItem item = items.get(position);
        CourseViewHolder courseHolder = (CourseViewHolder) holder;
        courseHolder.nameView.setText(item.getCourse().getName());
        if (item.getCourse().getPhoto() != null) {
            courseHolder.imageView.setImageURI(item.getCourse().getPhoto().getUrl());
        }
        courseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCourseClick(item);
            }
        });
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView imageView;
        private final TextView nameView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_course_card);
            nameView = itemView.findViewById(R.id.txt_course_card_name);
        }
    }
}
