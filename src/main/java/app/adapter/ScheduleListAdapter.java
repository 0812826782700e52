/*
 * Shows one day's classes as rows. When the list is empty, it shows instead the empty-state row of
 * DefaultDividerEmptyAdapter, with an empty-image icon and a no-class message. The four overridden
 * RecyclerView methods each check items.isEmpty() the same way and hand the empty case to the
 * parent, so a ScheduleViewHolder is created and bound only for real rows. bindSchedule fills a
 * row and wires its tap to onScheduleClick, which the subclass implements.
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
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;

import adapters.TextAdapter;
import app.helper.DrawableFactory;
import config.AppConfig;
import tag.layout.TagLayoutType;
import ui.recycler.DefaultDividerEmptyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes of one day of the week's schedule.
 */
public abstract class ScheduleListAdapter extends DefaultDividerEmptyAdapter {
    private List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> items;

    public ScheduleListAdapter(List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> items) {
        // A null list becomes empty, which shows the empty state. A non-null list is kept as it
        // is, not copied, and there is no setter.
        this.items = items == null ? new ArrayList<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>() : items;
    }

    public abstract void onScheduleClick(EveryWeekCourseResponse.DataByListBean.ScheduleListBean scheduleListBean, int scheduleIndex);

    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private TextView nameView;
        private TextView tagView;
        private TextView startTimeView;
        private TextView durationView;
        private TextView teacherView;
        private ImageView storeIconView;
        private TextView storeView;
        private TextView descriptionView;
        private ImageView payIconView;
        private RecyclerView tagsList;
        private TextView typeTagView;

        public ScheduleViewHolder(View itemView) {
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

    /**
     * The view is hidden when the text is null or empty, so a recycled row never keeps the
     * previous class's text or its space.
     */
    private static void setTextOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void bindSchedule(ScheduleViewHolder holder, final int position) {
        final EveryWeekCourseResponse.DataByListBean.ScheduleListBean item = items.get(position);

        if (item.getPhoto() != null) {
            holder.imageView.setImageURI(item.getPhoto().getUrl());
        } else {
            // The cast picks the String overload of setImageURI, since a bare null would match
            // both it and the Uri overload. Passing null clears a picture left over from a
            // recycled row.
            holder.imageView.setImageURI((String) null);
        }
        setTextOrHide(holder.nameView, item.getCourseName());
        setTextOrHide(holder.tagView, item.getTag());
        setTextOrHide(holder.startTimeView, item.getStartTime());
        setTextOrHide(holder.durationView, item.getDuration());
        setTextOrHide(holder.teacherView, item.getTeacherName());
        setTextOrHide(holder.storeView, item.getStoreName());
        // The store icon copies the store name's visibility, so the two always appear or disappear
        // together.
        holder.storeIconView.setVisibility(holder.storeView.getVisibility());
        setTextOrHide(holder.descriptionView, item.getDescription());

        List<String> paymentTags = item.getPaymentInfoList() == null ? new ArrayList<String>() : item.getPaymentInfoList();
        // A null payment list counts as empty: the pay icon hides and the tag list gets an adapter
        // over no tags. A new TextAdapter is made on every bind.
        holder.payIconView.setVisibility(paymentTags.isEmpty() ? View.GONE : View.VISIBLE);
        holder.tagsList.setAdapter(new TextAdapter(paymentTags, TagLayoutType.HORIZONTAL_SCROLL));

        // The type tag shows only when course info exists and is marked visible. Its text and
        // theme-coloured background are set only then, so a hidden tag may keep an older row's
        // text unseen.
        boolean showType = item.getCourseInfo() != null && item.getCourseInfo().isVisible();
        holder.typeTagView.setVisibility(showType ? View.VISIBLE : View.GONE);
        if (showType) {
            holder.typeTagView.setText(item.getCourseInfo().getName());
            holder.typeTagView.setBackground(DrawableFactory.createFilledRoundedButton(50,
                    Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the position captured at bind time, along with the item.
                onScheduleClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no classes, the count comes from the parent, which supplies the empty-state row.
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) return super.getItemViewType(position);
        // The row layout id doubles as the view type and is inflated directly in
        // onCreateViewHolder.
        return R.layout.item_search_chlid;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The icon and message are set on the parent before its bind runs, so the empty row
            // shows this screen's image and text.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_filter_no_available_class));
            super.onBindViewHolder(holder, position);
            return;
        }
        bindSchedule((ScheduleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) return super.onCreateViewHolder(parent, viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ScheduleViewHolder(view);
    }
}
