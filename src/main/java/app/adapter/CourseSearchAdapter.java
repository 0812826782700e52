/*
 * Shows course search results as a RecyclerView list of section headers and course cards, or the
 * base adapter's empty-state row when there are no items. Each SearchItem is a header when its
 * detail is null and a course otherwise. getItemViewType turns that into a layout resource id,
 * onCreateViewHolder inflates that id directly and picks the matching holder, and onBindViewHolder
 * dispatches to bindHeader or bindCourse. The items list is shared by all of these methods and is
 * replaced through setItems, which rebinds every row. Tapping a course card calls the abstract
 * onItemSelected that a subclass supplies.
 */
package app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import adapters.TextAdapter;
import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import config.AppConfig;
import model.CourseInfo;
import tag.layout.TagLayoutType;
import ui.recycler.DefaultDividerEmptyAdapter;
import ui.recycler.OnItemSelectedListener;

/**
 * The class is abstract because it implements OnItemSelectedListener without defining
 * onItemSelected, so each concrete subclass decides what tapping a course does.
 */
public abstract class CourseSearchAdapter extends DefaultDividerEmptyAdapter
        implements OnItemSelectedListener<CourseSearchAdapter.SearchItem> {
    /**
     * Read by position in every callback. When it is empty, every callback switches to the base
     * class's empty-state path instead.
     */
    private List<SearchItem> items;

    /**
     * The passed list is stored by reference, so changes the caller makes to it show up at the
     * next rebind; it must not be null, since every callback calls isEmpty on it.
     */
    public CourseSearchAdapter(List<SearchItem> items) {
        this.items = new ArrayList<>();

        this.items = items;
    }

    /**
     * Sets the section title from the item's type string. The top margin is zeroed only for the
     * row at position 0, so the first header sits flush with the top of the list.
     */
    private void bindHeader(HeaderViewHolder headerViewHolder, int position) {
        SearchItem item = items.get(position);
        if (position == 0) ViewStyler.setTopMargin(headerViewHolder.titleView, 0);

        headerViewHolder.titleView.setText(item.getType());
    }

    /**
     * Fills a course card from the item's CourseDetail. Each text field is hidden with GONE when
     * its string is null or empty, so missing fields collapse instead of leaving blank space. The
     * store icon follows the store text, and the type-tag badge follows the CourseInfo's isVisible
     * flag.
     */
    private void bindCourse(CourseViewHolder courseViewHolder, int position) {
        SearchItem item = items.get(position);
        SearchItem.CourseDetail courseDetail = item.getDetail();
        courseViewHolder.imageView.setImageURI(courseDetail.getImageUrl());
        courseViewHolder.nameView.setText(courseDetail.getName());
        courseViewHolder.nameView
                .setVisibility(TextUtils.isEmpty(courseDetail.getName()) ? View.GONE : View.VISIBLE);
        courseViewHolder.tagView.setText(courseDetail.getTag());
        courseViewHolder.tagView
                .setVisibility(TextUtils.isEmpty(courseDetail.getTag()) ? View.GONE : View.VISIBLE);
        courseViewHolder.startTimeView.setText(courseDetail.getStartTime());
        courseViewHolder.startTimeView
                .setVisibility(TextUtils.isEmpty(courseDetail.getStartTime()) ? View.GONE : View.VISIBLE);
        courseViewHolder.durationView.setText(courseDetail.getDuration());
        courseViewHolder.durationView
                .setVisibility(TextUtils.isEmpty(courseDetail.getDuration()) ? View.GONE : View.VISIBLE);
        courseViewHolder.descriptionView.setText(courseDetail.getDescription());
        courseViewHolder.descriptionView
                .setVisibility(TextUtils.isEmpty(courseDetail.getDescription()) ? View.GONE : View.VISIBLE);
        courseViewHolder.storeView.setText(courseDetail.getStore());
        courseViewHolder.storeView
                .setVisibility(TextUtils.isEmpty(courseDetail.getStore()) ? View.GONE : View.VISIBLE);
        courseViewHolder.storeIconView
                .setVisibility(TextUtils.isEmpty(courseDetail.getStore()) ? View.GONE : View.VISIBLE);
        courseViewHolder.teacherView.setText(courseDetail.getTeacherName());
        courseViewHolder.teacherView
                .setVisibility(TextUtils.isEmpty(courseDetail.getTeacherName()) ? View.GONE : View.VISIBLE);
        // getTags() must not be null here, because isEmpty is called on it directly; the pay icon
        // shows only when the list has entries, and the same list feeds a new horizontally
        // scrolling TextAdapter.
        courseViewHolder.payIconView.setVisibility(courseDetail.getTags().isEmpty() ? View.GONE : View.VISIBLE);
        courseViewHolder.tagsList
                .setAdapter(new TextAdapter(courseDetail.getTags(), TagLayoutType.HORIZONTAL_SCROLL));
        courseViewHolder.typeTagView.setVisibility(courseDetail.getTypeTag().isVisible() ? View.VISIBLE : View.GONE);
        courseViewHolder.typeTagView.setText(courseDetail.getTypeTag().getName());
        // The badge background is rebuilt on every bind from AppConfig.themeColor, with the same
        // colour passed for both colour arguments. Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        ViewStyler
                .setBackground(courseViewHolder.typeTagView,
                        DrawableFactory.createFilledRoundedButton(50, Color.parseColor(AppConfig.themeColor),
                                Color.parseColor(AppConfig.themeColor)));
        // A new listener is set on every bind and captures this position's item, so a recycled
        // card always reports the course it currently shows.
        courseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseSearchAdapter.this.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With an empty list the count comes from the base class, for its empty-state row;
        // otherwise there is one row per item, e.g. two headers and five courses give 7.
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) return super.getItemViewType(position);
        // View types are layout resource ids, and a null detail marks a header. onCreateViewHolder
        // relies on this by inflating whatever id is returned here.
        return items.get(position).getDetail() == null ? R.layout.item_search_header : R.layout.item_search_chlid;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For an empty list, the icon and message are set before the holder is handed to the base
        // class to bind.
        if (items.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext()
                    .getString(R.string.fragment_filter_no_available_class));
            super.onBindViewHolder(holder, position);
            return;
        }
        // With a non-empty list only the two layout ids from getItemViewType can occur, and each
        // is matched with the holder type that onCreateViewHolder created for it.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case R.layout.item_search_chlid:
                bindCourse((CourseSearchAdapter.CourseViewHolder) holder, position);
                break;
            case R.layout.item_search_header:
                bindHeader((CourseSearchAdapter.HeaderViewHolder) holder, position);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This tests items.isEmpty() the same way getItemViewType does, so empty-state view types
        // are always created by the base class and never inflated here.
        if (items.isEmpty()) return super.onCreateViewHolder(parent, viewType);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType, parent, false);
        // Any view type other than the course layout gets a header holder, so this test and
        // getItemViewType must name the same course layout.
        RecyclerView.ViewHolder viewHolder =
                (viewType != R.layout.item_search_chlid) ?
                        new CourseSearchAdapter.HeaderViewHolder(view) :
                        new CourseSearchAdapter.CourseViewHolder(view);
        return viewHolder;
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged, which rebinds every row because no
     * item-level changes are reported.
     */
    public void setItems(List<SearchItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * One row of search results: a section header titled by type when detail is null, or a course
     * card when detail is set.
     */
    public static class SearchItem {
        private String type;
        private CourseDetail detail;
        private String title;

        public String getType() {
            return type;
        }

        public CourseDetail getDetail() {
            return detail;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setType(final String type) {
            this.type = type;
        }

        public void setDetail(final CourseDetail detail) {
            this.detail = detail;
        }

        /**
         * Display values for one course card. They are shown as given, and bindCourse hides any
         * text view whose string is null or empty.
         */
        public static class CourseDetail {
            private String courseLevel;
            private CourseInfo typeTag;
            private String name;
            private String description;
            private String duration;
            private String priceText;
            private String badge;
            private String imageUrl;
            private List<String> tags;
            private String subtitle;
            private String startTime;
            private String note;
            private String store;
            private String teacherName;
            private String tag;

            public CourseInfo getTypeTag() {
                return this.typeTag;
            }

            public String getName() {
                return this.name;
            }

            public String getDescription() {
                return this.description;
            }

            public String getDuration() {
                return this.duration;
            }

            public String getImageUrl() {
                return this.imageUrl;
            }

            public List<String> getTags() {
                return this.tags;
            }

            public String getSubtitle() {
                return this.subtitle;
            }

            public String getStartTime() {
                return this.startTime;
            }

            public String getStore() {
                return this.store;
            }

            public String getTag() {
                return this.tag;
            }

            public String getTeacherName() {
                return this.teacherName;
            }

            public void setCourseLevel(final String courseLevel) {
                this.courseLevel = courseLevel;
            }

            public void setTypeTag(final CourseInfo typeTag) {
                this.typeTag = typeTag;
            }

            public void setName(final String name) {
                this.name = name;
            }

            public void setDescription(final String description) {
                this.description = description;
            }

            public void setDuration(final String duration) {
                this.duration = duration;
            }

            public void setPriceText(final String priceText) {
                this.priceText = priceText;
            }

            public void setBadge(final String badge) {
                this.badge = badge;
            }

            public void setImageUrl(final String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setTags(final List<String> tags) {
                this.tags = tags;
            }

            public void setSubtitle(final String subtitle) {
                this.subtitle = subtitle;
            }

            public void setStartTime(final String startTime) {
                this.startTime = startTime;
            }

            public void setStore(final String store) {
                this.store = store;
            }

            public void setTag(final String tag) {
                this.tag = tag;
            }

            public void setNote(final String note) {
                this.note = note;
            }

            public void setTeacherName(final String teacherName) {
                this.teacherName = teacherName;
            }
        }
    }

    /**
     * Holds the title view of a section-header row, which bindHeader fills from the item's type.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Looks up every course-card view once, when the holder is created, so bindCourse can set them
     * on each bind without searching the layout again.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private TextView nameView;
        private TextView startTimeView;
        private TextView durationView;
        private TextView descriptionView;
        private TextView storeView;
        private ImageView storeIconView;
        private ImageView payIconView;
        private TextView tagView;
        private RecyclerView tagsList;
        private TextView typeTagView;
        public TextView teacherView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.course_image);
            nameView = itemView.findViewById(R.id.course_name);
            tagView = itemView.findViewById(R.id.course_tag);
            startTimeView = itemView.findViewById(R.id.course_startTime);
            durationView = itemView.findViewById(R.id.course_duration);
            teacherView = itemView.findViewById(R.id.course_teacherName);
            storeIconView = itemView.findViewById(R.id.imageView_store);
            storeView = itemView.findViewById(R.id.course_store);
            descriptionView = itemView.findViewById(R.id.course_description);
            payIconView = itemView.findViewById(R.id.imageView_pay);
            tagsList = itemView.findViewById(R.id.recycler_tag_list);
            typeTagView = itemView.findViewById(R.id.textview_course_type_tag);
        }
    }
}
