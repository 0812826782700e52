/*
 * Lists one class's bookings vertically, one row per BookingListBean, each showing left text,
 * right text, an optional booking time and a button. A tap on the button hands that row's bean to
 * onBookingClick, which the subclass implements, and setItems swaps the list and redraws every
 * row. The view type is the row layout id itself, so onCreateViewHolder inflates whatever
 * getItemViewType returns.
 */
package app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;

import config.AppConfig;
import ui.recycler.ScrollOnLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's bookings of one class, each with a button to cancel it.
 */
public abstract class AppointmentAdapter extends ScrollOnLayoutAdapter {
    private List<EveryWeekCourseInfoResponse.BookingListBean> items;

    public AppointmentAdapter(List<EveryWeekCourseInfoResponse.BookingListBean> items) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null; a
        // non-null list is kept as the caller's own object, not copied.
        this.items = items == null ? new ArrayList<EveryWeekCourseInfoResponse.BookingListBean>() : items;
    }

    public abstract void onBookingClick(EveryWeekCourseInfoResponse.BookingListBean item);

    public class BookingHolder extends RecyclerView.ViewHolder {
        private TextView leftText;
        private TextView rightText;
        private TextView timeText;
        private Button cancelButton;

        public BookingHolder(@NonNull View itemView) {
            super(itemView);
            leftText = itemView.findViewById(R.id.item_booking_left);
            rightText = itemView.findViewById(R.id.item_booking_right);
            timeText = itemView.findViewById(R.id.item_booking_time);
            cancelButton = itemView.findViewById(R.id.item_booking_cancel);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Nested scrolling is turned off so this list takes no part in nested scrolling with a
        // scrolling parent. The vertical layout manager is set here, so the host needs to set
        // none.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_course_booking;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BookingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final EveryWeekCourseInfoResponse.BookingListBean item = items.get(position);
        BookingHolder bookingHolder = (BookingHolder) holder;

        bookingHolder.leftText.setText(item.getLeft());
        bookingHolder.rightText.setText(item.getRight());
        bookingHolder.timeText.setText(item.getBookingTime());
        // Rows are recycled, so the time view is shown or hidden on every bind; an empty or null
        // time hides it.
        bookingHolder.timeText.setVisibility(TextUtils.isEmpty(item.getBookingTime()) ? View.GONE : View.VISIBLE);
        // Color.parseColor throws on a string it cannot read, so AppConfig.themeColor must hold a
        // form such as "#RRGGBB" before any row binds.
        bookingHolder.cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        bookingHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookingClick(item);
            }
        });
    }

    public void setItems(List<EveryWeekCourseInfoResponse.BookingListBean> items) {
        this.items = items == null ? new ArrayList<EveryWeekCourseInfoResponse.BookingListBean>() : items;
        notifyDataSetChanged();
    }
}
