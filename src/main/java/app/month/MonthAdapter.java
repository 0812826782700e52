/*
 * Binds a month's days to a seven-column grid of cells and reports day taps to the subclass
 * through onItemClick. Every cell state is keyed by the date string from CalendarDay.getDate: a
 * pending date disables a cell, a selected item selects it, and today or a selected date activates
 * it, so the background and text color lists can style each state. The setters only store their
 * lists and do not refresh the grid, so callers set them before binding or notify afterwards.
 * applyPendingScroll relies on the RecyclerView captured when the adapter is attached.
 */
package app.month;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import app.calendar.model.CalendarDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Day grid of one month (seven columns, Sunday first). Null items are the blank cells before the 1st.
 * Pending dates are shown disabled, selected items selected, and today (and the selected dates) activated.
 */
public abstract class MonthAdapter<T extends CalendarDay> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String today;
    private final List<T> days;
    /**
     * The three date lists are never null, because each setter swaps null for an empty list. The
     * list passed in is kept rather than copied, so later changes by the caller show on the next
     * bind.
     */
    private List<String> selectedDates = new ArrayList<>();
    private List<String> pendingDates = new ArrayList<>();
    private List<String> selectedItems = new ArrayList<>();
    private ColorStateList textColor;
    private Drawable background;
    private RecyclerView recyclerView;

    public MonthAdapter(String today, List<T> days) {
        this.today = today;
        this.days = days == null ? new ArrayList<T>() : days;
    }

    public abstract void onItemClick(@NonNull RecyclerView.ViewHolder holder, T item, boolean shouldNotify);

    public class DayHolder extends RecyclerView.ViewHolder {
        private TextView dayText;

        public DayHolder(@NonNull View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.item_calendar_day);
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, which lets onCreateViewHolder inflate it
        // directly.
        return R.layout.item_calendar_day;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DayHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final T item = days.get(position);
        DayHolder dayHolder = (DayHolder) holder;

        // The text color is applied before the blank-cell check, so blank cells get it too.
        if (textColor != null) {
            dayHolder.dayText.setTextColor(textColor);
        }

        // Holders are recycled, so a blank cell must clear every state and listener that a
        // previous day may have left.
        if (item == null) {
            dayHolder.dayText.setText("");
            dayHolder.itemView.setBackground(null);
            dayHolder.itemView.setEnabled(false);
            dayHolder.itemView.setSelected(false);
            dayHolder.itemView.setActivated(false);
            dayHolder.itemView.setOnClickListener(null);
            dayHolder.itemView.setClickable(false);
            return;
        }

        final String date = item.getDate();
        dayHolder.dayText.setText(String.valueOf(item.getDay()));
        // Without a background, or without its constant state, the cell keeps whatever background
        // it already had.
        if (background != null && background.getConstantState() != null) {
            // each cell needs its own drawable to keep its own state
            dayHolder.itemView.setBackground(background.getConstantState().newDrawable().mutate());
        }
        // For example, a date found in both pendingDates and selectedItems shows as disabled yet
        // selected, and taps on it are ignored by the enabled check below.
        dayHolder.itemView.setEnabled(!pendingDates.contains(date));
        dayHolder.itemView.setSelected(selectedItems.contains(date));
        dayHolder.itemView.setActivated(date.equals(today) || selectedDates.contains(date));
        dayHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isEnabled()) return;
                // User taps always pass shouldNotify as true; only applyPendingScroll passes
                // false.
                onItemClick(holder, item, true);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.setNestedScrollingEnabled(false);
        // Attaching replaces any layout manager already set on the list with a seven-span grid,
        // one column per weekday.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 7));
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared so that applyPendingScroll falls back to notifyItemChanged after the adapter is
        // detached.
        this.recyclerView = null;
    }

    /**
     * Applies the selection waiting for this month: the first selected day is clicked without notifying.
     */
    public void applyPendingScroll() {
        for (int i = 0; i < days.size(); i++) {
            T item = days.get(i);
            if (item == null || !selectedItems.contains(item.getDate())) continue;

            // For example, if the first selected date is at position 9 and its cell is on screen,
            // it is clicked without notifying; if it is not, position 9 is rebound instead. Only
            // this first match is handled, because the loop returns.
            RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                onItemClick(holder, item, false);
            } else {
                notifyItemChanged(i);
            }
            return;
        }
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setSelectedDates(List<String> selectedDates) {
        this.selectedDates = selectedDates == null ? new ArrayList<String>() : selectedDates;
    }

    public void setPendingDates(List<String> pendingDates) {
        this.pendingDates = pendingDates == null ? new ArrayList<String>() : pendingDates;
    }

    public void setSelectedItems(List<String> selectedItems) {
        this.selectedItems = selectedItems == null ? new ArrayList<String>() : selectedItems;
    }

    /**
     * Returns the same list the adapter reads, so edits made through it affect the next bind.
     */
    public List<String> getSelectedItems() {
        return selectedItems;
    }
}
