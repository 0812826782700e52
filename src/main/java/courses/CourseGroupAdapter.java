/*
 * Lists course groups; each row shows the group's name, a "more" link and a nested list of course
 * cards. An empty group list hands every method to the base adapter, which draws the empty-state
 * view. Each row holder builds its own nested CourseAdapter once and keeps the group it was last
 * bound to. The link reports that group with index -1, and a card reports its position in the
 * group's items.
 */
package courses;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import config.AppConfig;
import ui.recycler.DefaultDividerEmptyAdapter;

/**
 * Courses grouped by course type: each group shows its first courses and a "more" link to the whole group.
 */
public class CourseGroupAdapter extends DefaultDividerEmptyAdapter {

    /** index -1: the group's "more" link; otherwise the index of the clicked course in {@link CourseGroup#getItems()}. */
    public interface CourseGroupListener {
        void onItemClick(CourseGroup courseGroup, int index);
    }

    /**
     * A named group keeps two lists: items, the cards shown in the row, and allItems, every course
     * of the group; the "more" link depends on the size of allItems, not of items.
     */
    public static class CourseGroup {
        private final String name;
        private final ArrayList<CourseItem> items;
        private final ArrayList<CourseItem> allItems;

        public CourseGroup(String name, ArrayList<CourseItem> items, ArrayList<CourseItem> allItems) {
            this.name = name;
            this.items = items;
            this.allItems = allItems;
        }

        public String getName() {
            return name;
        }

        public ArrayList<CourseItem> getItems() {
            return items;
        }

        public ArrayList<CourseItem> getAllItems() {
            return allItems;
        }
    }

    private ArrayList<CourseGroup> groups;
    private final FragmentActivity activity;
    private final CourseGroupListener listener;

    public CourseGroupAdapter(ArrayList<CourseGroup> groups, FragmentActivity activity, CourseGroupListener listener) {
        this.groups = groups;
        this.activity = activity;
        this.listener = listener;
    }

    public void setItems(ArrayList<CourseGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty group list hands count, view type, creation and binding to the base class; all
        // four methods test the same condition, so a holder is never bound as the wrong type.
        return groups.isEmpty() ? super.getItemCount() : groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        return groups.isEmpty() ? super.getItemViewType(position) : R.layout.item_about_course_group;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (groups.isEmpty()) return super.onCreateViewHolder(parent, viewType);
        return new GroupViewHolder(LayoutInflater.from(activity).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (groups.isEmpty()) {
            // Set before the base bind so the empty view shows the course-list empty icon and
            // text.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.course_list_empty));
            super.onBindViewHolder(holder, position);
            return;
        }
        final CourseGroup group = groups.get(position);
        final GroupViewHolder groupHolder = (GroupViewHolder) holder;
        // The holder keeps the bound group because its click listeners, made once in the
        // constructor, read it at click time; rebinding a holder to another row redirects its
        // clicks to that group.
        groupHolder.group = group;
        groupHolder.nameView.setText(group.getName());
        // The link shows only when the group has more than five courses: a group of 8 shows it, a
        // group of exactly 5 hides it.
        groupHolder.moreView.setVisibility(group.getAllItems().size() > 5 ? View.VISIBLE : View.GONE);
        groupHolder.courseAdapter.setItems(group.getItems());
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView moreView;
        private final CourseAdapter courseAdapter;
        private CourseGroup group;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_course_group_name);
            moreView = itemView.findViewById(R.id.txt_course_group_more);
            moreView.setTextColor(Color.parseColor(AppConfig.themeColor));
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(group, -1);
                }
            });
            courseAdapter = new CourseAdapter(new ArrayList<CourseItem>()) {
                @Override
                public void onCourseClick(CourseItem item) {
                    // indexOf matches by equals, which CourseItem does not override, so it looks
                    // for this very object in the bound group's items; a miss reports -1, the same
                    // index as the "more" link.
                    listener.onItemClick(group, group.getItems().indexOf(item));
                }

                // the sixth item of a larger group is its "more" card (AboutCourseFragment opens the whole group for it)
                @Override
                protected void bindCard(View card, CourseItem item) {
                    // Indexes 0 to 4 get the normal photo and name; index 5 and above are drawn as
                    // the "more" card with no image.
                    if (group.getItems().indexOf(item) < 5) {
                        super.bindCard(card, item);
                    } else {
                        ((TextView) card.findViewById(R.id.txt_course_card_name)).setText(R.string.course_group_more);
                        ((SimpleDraweeView) card.findViewById(R.id.img_course_card)).setImageURI((String) null);
                    }
                }
            };
            RecyclerView courseList = itemView.findViewById(R.id.course_group_list);
            courseList.setNestedScrollingEnabled(false);
            courseList.setAdapter(courseAdapter);
        }
    }
}
