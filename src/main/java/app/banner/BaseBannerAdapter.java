/*
 * Holds the banner list shared by card adapters and reports which page the user settles on. When
 * the attached RecyclerView stops scrolling, the last fully visible position is folded into the
 * list range. It is then sent to pageListener with the list size, so a step indicator can follow
 * the banner. Subclasses read items directly; setItems replaces the list and redraws.
 */
package app.banner;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.recycler.AutoScrollAdapter;
import ui.recycler.OnItemMoveListener;
import ui.recycler.OnItemSelectedListener;

import java.util.List;

public abstract class BaseBannerAdapter extends AutoScrollAdapter implements OnItemSelectedListener<BannerItem> {

    protected WindowManager windowManager;
    protected OnItemMoveListener pageListener;
    protected List<BannerItem> items;

    public BaseBannerAdapter(Context context) {
        // The context must be an Activity; the window manager is kept for subclasses.
        windowManager = ((Activity)context).getWindowManager();;
    }

    public BaseBannerAdapter(Context context, List<BannerItem> items) {
        this(context);
        this.items = items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Adds a listener each time the adapter attaches. It reports only when scrolling comes to
        // rest, not on every scrolled frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Assumes a LinearLayoutManager or a subclass of it; any other manager fails
                    // the cast.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The modulo maps positions beyond the list onto it: position 12 with 5
                    // banners reports page 2.
                    int position = (layoutManager.findLastCompletelyVisibleItemPosition()) % items.size();
                    // The listener is optional; with none set, the page change is dropped.
                    if (pageListener != null) pageListener.onItemMove(position, items.size());
                }
            }
        });
    }

    public void setItems(List<BannerItem> items) {
        // Replaces the reference rather than copying, and redraws every card.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setPageListener(OnItemMoveListener pageListener) {
        this.pageListener = pageListener;
    }
}
