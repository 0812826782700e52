/*
 * Base adapter that can keep a RecyclerView scrolled to its last item. When a subclass returns
 * true from shouldScrollOnLayout, attaching registers a global layout listener and detaching
 * removes it. Otherwise both hooks only call super.
 */
package ui.recycler;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollOnLayoutAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public boolean shouldScrollOnLayout() {
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        if (!shouldScrollOnLayout())
            return;

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass; the count check skips empty lists, where position
                // -1 would be requested.
                if (getItemCount() > 0)
                    recyclerView.smoothScrollToPosition(
                            getItemCount() - 1);
            }
        };

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                layoutListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // The flag is read again here, so it must give the same answer on attach and detach for
        // the listener to be removed.
        if (!shouldScrollOnLayout())
            return;

        if (layoutListener != null)
            recyclerView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
    }

}
