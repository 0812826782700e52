/*
 * Pages a horizontal RecyclerView one month per item, where each item holds a nested RecyclerView
 * driven by a per-month MonthAdapter, and tracks day selections across all months. Month data
 * comes from a model looked up by tag in the ResultRegistry singleton, or built from a date range
 * and registered there. Five maps keyed by month key hold the nested adapters, tapped day holders,
 * and the selected, pending and selected-item date lists, which bindItem passes to each
 * MonthAdapter. Scrolling is routed through a Handler created in onAttachedToRecyclerView, so the
 * scroll methods work only after the adapter is attached.
 */
package app.calendar;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.calendar.model.CachedValue;
import app.calendar.model.CalendarDay;
import app.calendar.model.OnDaySelectListener;
import app.calendar.model.OnRangeSelectListener;
import app.helper.DateUtil;
import app.month.MonthAdapter;
import cache.ResultRegistry;
import app.scroll.SnapScrollListener;
import snap.SnapPositionListener;
import ui.recycler.ScrollOnLayoutAdapter;

import com.bookfastpos.yolofit.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements SnapPositionListener so the SnapScrollListener below can report the snapped page,
 * which becomes the model's current position.
 */
public final class CalendarAdapter extends ScrollOnLayoutAdapter implements SnapPositionListener {

    /**
     * Text color and background are read only when a month's MonthAdapter is first created in
     * bindItem, so setting them after a month is bound does not reach that month.
     */
    private ColorStateList textColor;
    /**
     * Created in onAttachedToRecyclerView; it is null before the first attach, and every scroll
     * request goes through it.
     */
    private Handler handler;
    private Drawable background;
    /**
     * Creates the empty per-month maps; the public constructor chains here first because
     * setDateRange clears adapters before any model exists.
     */
    private CalendarAdapter() {
        this.adapters = new HashMap<>();
        this.selectedHolders = new HashMap<>();
        this.selectedDates = new HashMap<>();
        this.pendingDates = new HashMap<>();
        this.selectedItems = new HashMap<>();
    }

    /**
     * Holds one month page; its nested RecyclerView receives that month's MonthAdapter in
     * bindItem.
     */
    public class DayHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        public DayHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.layout_recycler_view);
        }
    }

    /**
     * Reuses the model registered under tag, so adapters built with the same tag share month data
     * and current position; with none registered it builds a range whose start and end are both
     * the current month.
     */
    public CalendarAdapter(String tag) {
        this();
        calendarModel = ResultRegistry.getInstance().get(tag);
        if (calendarModel == null) {
            setDateRange(tag,
                    Calendar.getInstance(),
                    Calendar.getInstance());
        }
    }

    public void setSelectionListener(OnRangeSelectListener listener) {
        this.selectionListener = listener;
    }

    public void setDateListener(OnDaySelectListener listener) {
        this.dateListener = listener;
    }

    @Override
    public int getItemCount() {
        // One page per month key in the model.
        return calendarModel.getMonthKeys().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type: the layout id itself is the type, which onCreateViewHolder inflates
        // directly.
        return R.layout.item_calendar_recyclerview;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((DayHolder) holder, position);
    }

    /**
     * Creates a month's MonthAdapter on first bind and caches it by month key; later binds only
     * push the stored lists again and refresh. Because the cache is keyed by month rather than by
     * holder, the anonymous adapter keeps the position and holder from its first bind.
     */
    private void bindItem(DayHolder holder, int position) {
        final String key = calendarModel.getMonthKeys().get(position);
        // The tag is set only once, so a recycled holder keeps the key of the first month it
        // showed.
        if (holder.itemView.getTag() == null) {
            holder.itemView.setTag(key);
        }
        if (!adapters.containsKey(key)) {
            // The first argument comes from getMonthKey, which is today's date in day format and
            // is the same for every month; the second is this month's day list from the model.
            MonthAdapter<CalendarDay> adapter = new MonthAdapter<CalendarDay>(getMonthKey(), calendarModel.getDaysByMonth().get(key)) {
                @Override
                public void onItemClick(@NonNull RecyclerView.ViewHolder holder1, CalendarDay item, boolean shouldNotify) {
                    // A tap on a day whose page is not the model's current position sends message
                    // 0, which scrolls back to the current position and reports it again.
                    if (position != calendarModel.getCurrentPosition()) {
                        handler.sendEmptyMessage(0);
                    }


                    // Multi-select toggles the tapped date in this month's holder map and item
                    // list and flips the view's selected state; tapping the same day twice returns
                    // all three to where they started.
                    if (CalendarAdapter.this.isMultiSelect()) {
                        if (selectedHolders.get(key).containsKey(item.getDate())) {
                            selectedHolders.get(key).remove(item.getDate());
                        } else {
                            selectedHolders.get(key).put(item.getDate(), holder1);
                        }

                        if (selectedItems.get(key).contains(item.getDate())) {
                            selectedItems.get(key).remove(item.getDate());
                        } else {
                            selectedItems.get(key).add(item.getDate());
                        }
                        holder1.itemView.setSelected(!holder1.itemView.isSelected());
                    } else {
                        // Single-select: clear the selected look on every holder recorded in any
                        // month, then record only the tapped day.
                        for (String periodKeys : selectedItems.keySet()) {
                            for (RecyclerView.ViewHolder period : selectedHolders.get(periodKeys).values()) {
                                if (period.getAdapterPosition() == RecyclerView.NO_POSITION && period.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                    holder.recyclerView.findViewHolderForLayoutPosition(period.getLayoutPosition()).itemView.setSelected(false);
                                } else {
                                    period.itemView.setSelected(false);
                                }
                            }
                        }
                        holder1.itemView.setSelected(true);
                        // Only this month's entries are cleared; other months keep their recorded
                        // holders and items, although their views were just deselected.
                        selectedHolders.get(key).clear();
                        selectedHolders.get(key).put(item.getDate(), holder1);

                        selectedItems.get(key).clear();
                        selectedItems.get(key).add(item.getDate());
                    }

                    // With shouldNotify false the selection still changes, but the listener is not
                    // called.
                    if (shouldNotify && selectionListener != null)
                        selectionListener.onRangeSelected(item.getYear(), item.getMonth(), item.getDay(), item.getWeekday(), item.getDate());
                }
            };

            // The click handler calls selectedHolders.get(key) without a null check, so a map must
            // exist for this key before any tap.
            if (!selectedHolders.containsKey(key)) {
                selectedHolders.put(key, new HashMap<>());
            }

            if (!selectedDates.containsKey(key)) {
                selectedDates.put(key, new ArrayList<>());
            }

            adapter.setSelectedDates(selectedDates.get(key));

            // Keeps a list already built by groupPendingDates, so pending dates grouped before
            // this month's first bind reach the new adapter.
            if (!pendingDates.containsKey(key)) {
                pendingDates.put(key, new ArrayList<>());
            }

            adapter.setPendingDates(pendingDates.get(key));

            // Keeps a list already filled by groupSelectedDates, so dates grouped before this
            // month's first bind reach the new adapter.
            if (!selectedItems.containsKey(key)) {
                selectedItems.put(key, new ArrayList<>());
            }

            adapter.setSelectedItems(selectedItems.get(key));

            adapter.setTextColor(textColor);
            adapter.setBackground(background);

            adapters.put(key, adapter);

            holder.recyclerView.setAdapter(adapters.get(key));

            holder.recyclerView.setAdapter(adapters.get(key));
        } else {
            // Cached adapter: set this month's lists again and redraw. groupPendingDates replaces
            // the pending lists with new ones and groupSelectedDates can add lists for new months,
            // so this re-set is how a cached adapter gets the current lists.
            adapters.get(key).setSelectedDates(selectedDates.get(key));
            adapters.get(key).setSelectedItems(selectedItems.get(key));
            adapters.get(key).setPendingDates(pendingDates.get(key));
            adapters.get(key).notifyDataSetChanged();
        }
    }

    public String getMonthKey() {
        // Formats the present moment with DateUtil.dayFormat; the result does not depend on any
        // page or position.
        return DateUtil.formatNow(DateUtil.dayFormat);
    }

    /**
     * Empties each cached adapter's selected-item list and rebinds every page; holders, selected
     * dates and pending dates stay as they are, and months without a cached adapter are untouched.
     */
    public void clearAll() {
        for (String key : adapters.keySet()) {
            adapters.get(key).getSelectedItems().clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when either bound is null. Otherwise drops the cached month adapters, builds a
     * model from each bound's year and month, and registers it under tag for later adapters with
     * that tag; the selection maps are kept and no notify is made.
     */
    public void setDateRange(String tag, Calendar min, Calendar max) {
        if (min != null && max != null) {
            adapters.clear();
            calendarModel = new CachedValue(min.get(Calendar.YEAR),
                                            min.get(Calendar.MONTH),
                                            max.get(Calendar.YEAR),
                                            max.get(Calendar.MONTH),
                                            DateUtil.monthFormat);
            ResultRegistry.getInstance().put(tag, calendarModel);
        }
    }

    @Override
    public void onSnapPositionChanged(int position) {
        calendarModel.setCurrentPosition(position);
        if (dateListener != null)
            dateListener.onDaySelected(calendarModel.getCalendars().get(position), calendarModel.getMonthKeys().get(position), position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));

        // Messages: 0 jumps to the current position and reports it, 1 and 2 smooth-scroll one page
        // back or forward, 3 scrolls to the selected month, 4 asks that month's adapter to apply
        // its pending scroll, and any other value resizes this view to the snapped page.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                switch(msg.what) {
                    case 0: {
                        recyclerView.scrollToPosition(calendarModel.getCurrentPosition());
                        onSnapPositionChanged(calendarModel.getCurrentPosition());
                        break;
                    }
                    case 1: { // scroll previous
                        // At the first page there is no earlier page, so no scroll starts.
                        if (calendarModel.getCurrentPosition() <= 0) return;
                        recyclerView.smoothScrollToPosition(calendarModel.getCurrentPosition() - 1);
                        break;
                    }
                    case 2: {
                        if (calendarModel.getCurrentPosition() >= getItemCount()) return;
                        recyclerView.smoothScrollToPosition(calendarModel.getCurrentPosition() + 1);
                        break;
                    }
                    case 3: {
                        // The flag makes the next idle scroll state send 4 once the smooth scroll
                        // settles; when already on the selected month no scroll happens, so 4 is
                        // sent directly.
                        pendingScroll = true;
                        if (calendarModel.getCurrentPosition() != calendarModel.getSelectedPosition()) {
                            recyclerView.smoothScrollToPosition(calendarModel.getSelectedPosition());
                        } else {
                            this.sendEmptyMessage(4);
                        }
                        break;
                    }
                    case 4: {
                        // Clearing the flag first stops the next idle state from sending 4 again.
                        // The lookup relies on the selected month's page having been bound, since
                        // adapters are cached only in bindItem.
                        pendingScroll = false;
                        adapters.get(calendarModel.getMonthKeys().get(calendarModel.getSelectedPosition())).applyPendingScroll();
                        break;
                    }
                    default: {
                        // Measures the snapped item with unspecified specs and copies its measured
                        // height into this view's layout params, so the pager height follows the
                        // month shown.
                        View v = snapHelper.findSnapView(recyclerView.getLayoutManager());
                        if (v == null) break;
                        View view = recyclerView.findContainingItemView(v);
                        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = view.getMeasuredHeight();
                        recyclerView.setLayoutParams(params);
                        break;
                    }
                }
            }
        };

        // Message 0 at 200 ms restores the current page; in single-select mode message 3 follows
        // at 300 ms, after that jump.
        handler.sendEmptyMessageDelayed(0, 200);
        if (!isMultiSelect()) {
            handler.sendEmptyMessageDelayed(3, 300);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DayHolder(v);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Detaches the snap helper and scroll listener; the layout manager and handler remain, and
        // messages already queued still run.
        super.onDetachedFromRecyclerView(recyclerView);
        snapHelper.attachToRecyclerView(null);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public void scrollToSelected() {
        // Scrolls to the selected month; needs a prior attach because the handler is created
        // there.
        handler.sendEmptyMessage(3);
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void scrollNext() {
        // One page forward through message 2.
        handler.sendEmptyMessage(2);
    }

    public void scrollPrevious() {
        // One page back through message 1.
        handler.sendEmptyMessage(1);
    }

    public void setBackground(Drawable drawable) {
        this.background = drawable;
    }

    public void setTextColor(ColorStateList color) {
        this.textColor = color;
    }

    private OnRangeSelectListener selectionListener;
    private OnDaySelectListener dateListener;
    /**
     * Declared before scrollListener because field initializers run in order and the listener's
     * constructor takes this helper.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * On each idle state it posts -1 to resize the pager to the snapped page, and posts 4 while a
     * scroll to the selected month is in progress.
     */
    private SnapScrollListener scrollListener = new SnapScrollListener(snapHelper, this) {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                handler.sendEmptyMessage(-1);
                if (!pendingScroll) return;
                handler.sendEmptyMessage(4);
            }

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Empty input returns early and leaves earlier selections. Otherwise every month's list is
     * emptied in place, then each day-format string is reformatted with monthFormat and filed
     * under that month key, creating a list for a month that has none.
     */
    public void groupSelectedDates(List<String> selectedDates) {
        if (selectedDates.isEmpty()) return;

        for (List<String> items : this.selectedItems.values()) items.clear();
        for (String str : selectedDates) {
            Date d = DateUtil.parse(str, DateUtil.dayFormat);
            String finalResult = DateUtil.format(d, DateUtil.monthFormat);
            if (selectedItems.containsKey(finalResult)) {
                selectedItems.get(finalResult).add(str);
            } else {
                List<String> list = new ArrayList<>();
                list.add(str);
                selectedItems.put(finalResult, list);
            }
        }
    }

    /**
     * Unlike groupSelectedDates, it drops the whole map and rebuilds it, so each month gets a new
     * list; cached adapters receive these only when their page is bound again.
     */
    public void groupPendingDates(List<String> selectedDates) {
        if (selectedDates.isEmpty()) return;

        this.pendingDates.clear();

        for (String str : selectedDates) {
            Date d = DateUtil.parse(str, DateUtil.dayFormat);
            String finalResult = DateUtil.format(d, DateUtil.monthFormat);
            if (pendingDates.containsKey(finalResult)) {
                pendingDates.get(finalResult).add(str);
            } else {
                List<String> list = new ArrayList<>();
                list.add(str);
                pendingDates.put(finalResult, list);
            }
        }
    }

    private HashMap<String, MonthAdapter<CalendarDay>> adapters;
    /**
     * Per month key, maps a date string to the tapped day holder; used to deselect views in
     * single-select mode.
     */
    private HashMap<String, HashMap<String, RecyclerView.ViewHolder>> selectedHolders;
    /**
     * Within this class entries are only created empty, one per bound month, and handed to that
     * month's adapter.
     */
    private HashMap<String, List<String>> selectedDates;
    private HashMap<String, List<String>> pendingDates;
    private HashMap<String, List<String>> selectedItems;
    /**
     * Starts true and is not reassigned in this class; it picks toggle or single selection in the
     * click handler and decides whether attach sends message 3.
     */
    private boolean multiSelect = true;
    /**
     * Set by message 3 and cleared by message 4; while set, each idle scroll state sends 4.
     */
    private boolean pendingScroll = false;
    /**
     * Shared through ResultRegistry by tag; supplies month keys, days per month, calendars, and
     * the current and selected positions.
     */
    private CachedValue calendarModel;
}
