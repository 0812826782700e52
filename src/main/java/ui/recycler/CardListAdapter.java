/*
 * Base adapter for card lists. While the list has items, every row is inflated from cardLayout,
 * bound by the subclass's bindCard, and reports clicks to onItemClick. While it is empty, row
 * count, type, creation and binding are handed to DefaultDividerEmptyAdapter, whose row is first
 * given the empty icon and the emptyText string. The layout id doubles as the view type, so
 * onCreateViewHolder can inflate it directly.
 */
package ui.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of cards of one layout, or the divider adapter's empty row when there are none; a click reports the item.
 */
public abstract class CardListAdapter<T> extends DefaultDividerEmptyAdapter {

    private final int cardLayout;
    private final int emptyText;
    private List<T> items;

    public CardListAdapter(List<T> items, int cardLayout, int emptyText) {
        // A null list becomes a new empty ArrayList, so items is never null for the checks below.
        this.items = items == null ? new ArrayList<T>() : items;
        this.cardLayout = cardLayout;
        this.emptyText = emptyText;
    }

    public abstract void onItemClick(T item);

    /** Shows the item in its card. */
    protected abstract void bindCard(View card, T item);

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // When the list is empty, the parent decides how many empty rows there are.
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The card layout id is returned as the view type, and onCreateViewHolder then inflates
        // it.
        return items.isEmpty() ? super.getItemViewType(position) : cardLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are created according to whether the list is empty at that moment, which is why
        // setItems calls notifyDataSetChanged to rebuild them.
        if (items.isEmpty()) return super.onCreateViewHolder(parent, viewType);
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The parent is handed the empty icon and this list's emptyText string just before it
            // binds the row.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(emptyText));
            super.onBindViewHolder(holder, position);
            return;
        }
        // item is final so the listener captures this row's item. The listener is replaced on
        // every bind, so a recycled card reports its current item.
        final T item = items.get(position);
        bindCard(holder.itemView, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }
}
