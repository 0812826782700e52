/*
 * Lists records as title and content rows and reports a tapped row's item through onItemSelected,
 * which this class does not implement. When the list is empty, count, view type, holder creation
 * and binding all defer to the superclass, with the empty-state icon set first.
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
import ui.recycler.OnItemSelectedListener;

public abstract class RecordListAdapter extends DefaultDividerEmptyAdapter implements OnItemSelectedListener<RecordListAdapter.RecordItem> {

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.item_title);
            this.contentView = itemView.findViewById(R.id.item_content);
        }
    }

    /**
     * detail and footer are carried but not shown by this adapter.
     */
    public static class RecordItem {

        private String title;
        private String content;
        private String detail;
        private String footer;

        public RecordItem() {

        }

        public String getContent() {
            return content;
        }

        public String getFooter() {
            return footer;
        }

        public String getDetail() {
            return detail;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * The constructor keeps the caller's list by reference; a null list leaves this empty one in
     * place.
     */
    private ArrayList<RecordItem> items = new ArrayList<>();

    public RecordListAdapter(ArrayList<RecordItem> items) {
        if (null != items) {
            this.items = items;
        }
    }

    /**
     * The title hides when empty, while content is always shown. The click listener captures the
     * item, not the position.
     */
    private void bindRecord(RecordViewHolder holder, int position) {
        RecordItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);

        holder.contentView.setText(item.getContent());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no items the superclass decides the count, so any row shown then comes from the
        // superclass.
        if (items.isEmpty()) {
            return super.getItemCount();
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }
        return R.layout.item_record;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The icon is set before super binds the empty-state row.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            super.onBindViewHolder(holder, position);
        } else {
            switch (getItemViewType(position)) {
                case R.layout.item_record:
                    bindRecord((RecordViewHolder) holder, position);
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Count, view type, creation and binding must agree on this empty check, since casting a
        // superclass holder to RecordViewHolder would fail.
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecordViewHolder(view);
    }
}
