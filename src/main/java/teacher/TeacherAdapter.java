package teacher;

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
 * List of teacher cards (photo and name), loaded page by page; a click opens the teacher.
 */
public abstract class TeacherAdapter extends DefaultDividerEmptyAdapter {

    private List<TeacherItem> items;

    public TeacherAdapter(List<TeacherItem> items) {
        this.items = items == null ? new ArrayList<TeacherItem>() : items;
    }

    public abstract void onItemClick(TeacherItem item);

    public List<TeacherItem> getItems() {
        return items;
    }

    public void setItems(List<TeacherItem> items) {
        this.items = items == null ? new ArrayList<TeacherItem>() : items;
        notifyDataSetChanged();
    }

    public void addItems(List<TeacherItem> items) {
        if (items == null || items.isEmpty()) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? super.getItemViewType(position) : R.layout.teacher_list_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) return super.onCreateViewHolder(parent, viewType);
        return new TeacherViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.teacher_list_empty));
            super.onBindViewHolder(holder, position);
            return;
        }
        final TeacherItem item = items.get(position);
        TeacherViewHolder teacherHolder = (TeacherViewHolder) holder;
        teacherHolder.nameView.setText(item.getTeacher().getName());
        if (item.getTeacher().getPhoto() != null) {
            teacherHolder.photoView.setImageURI(item.getTeacher().getPhoto().getUrl());
        }
        teacherHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView photoView;
        private final TextView nameView;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.img_teacher_list_photo);
            nameView = itemView.findViewById(R.id.txt_teacher_list_name);
        }
    }
}
