/*
 * Displays record detail rows from one layout, each showing up to five text fields and hiding any
 * that are empty. The adapter keeps the list it is given by reference and shows its contents after
 * updateItems or any notify call. A null list is ignored, and the previous or empty list stays.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import java.util.ArrayList;

import ui.recycler.DefaultDividerEmptyAdapter;

/**
 * getItemCount and getItemViewType here do not defer to the superclass, so an empty list shows no
 * rows.
 */
public class RecordDetailAdapter extends DefaultDividerEmptyAdapter {

    public class RecordDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView nameView;
        private TextView descriptionView;
        private TextView timeView;
        private TextView storeView;

        public RecordDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.item_title);
            this.nameView = itemView.findViewById(R.id.item_name);
            this.descriptionView = itemView.findViewById(R.id.item_description);
            this.timeView = itemView.findViewById(R.id.item_time);
            this.storeView = itemView.findViewById(R.id.item_store);
        }
    }

    /**
     * Plain data holder; any field may be null or empty, which bindDetail treats as hidden.
     */
    public static class RecordDetailItem {

        private String title;
        private String name;
        private String description;
        private String time;
        private String store;

        public RecordDetailItem() {

        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getStore() {
            return store;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStore(String store) {
            this.store = store;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Replaced, never copied, by the constructor and updateItems.
     */
    private ArrayList<RecordDetailItem> items = new ArrayList<>();

    public RecordDetailAdapter(ArrayList<RecordDetailItem> items) {
        if (null != items) {
            this.items = items;
        }
    }

    /**
     * Each text view is set and then hidden with GONE when its value is null or empty, so a row
     * collapses to the fields present. Visibility is set every time because holders are recycled.
     */
    private void bindDetail(RecordDetailViewHolder holder, int position) {
        RecordDetailItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);

        holder.nameView.setText(item.getName());
        holder.nameView.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);

        holder.descriptionView.setText(item.getDescription());
        holder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);

        holder.timeView.setText(item.getTime());
        holder.timeView.setVisibility(TextUtils.isEmpty(item.getTime()) ? View.GONE : View.VISIBLE);

        holder.storeView.setText(item.getStore());
        holder.storeView.setVisibility(TextUtils.isEmpty(item.getStore()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns the item_record_detail layout, so this case always runs.
        switch (getItemViewType(position)) {
            case R.layout.item_record_detail:
                bindDetail((RecordDetailViewHolder) holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so it inflates directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecordDetailViewHolder(view);
    }

    /**
     * A null argument keeps the current list, but the adapter still refreshes.
     */
    public void updateItems(ArrayList<RecordDetailItem> items) {
        if (null != items) {
            this.items = items;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_record_detail;
    }
}
