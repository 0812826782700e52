/*
 * Reports which item a snapping RecyclerView comes to rest on. When scrolling goes idle, the
 * listener asks the SnapHelper for the snapped view, turns it into an adapter position through the
 * layout manager, and passes any valid position to the listener.
 */
package app.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import snap.SnapPositionListener;

public class SnapScrollListener extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private SnapPositionListener snapListener;

    public SnapScrollListener(SnapHelper snapHelper, SnapPositionListener snapListener) {
        this.snapHelper = snapHelper;
        this.snapListener = snapListener;
    }

    /**
     * Returns NO_POSITION when the helper finds no snap view; the caller filters that value out.
     */
    private int findSnapPosition(RecyclerView recyclerView){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        return layoutManager.getPosition(snapView);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Reports only when scrolling settles, not on every scroll frame, and it may repeat the
        // previous position.
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            // A null listener turns off reporting, so the snap position is not even looked up.
            if(snapListener != null){

                int snapPosition = findSnapPosition(recyclerView);
                if (snapPosition != RecyclerView.NO_POSITION) {
                    snapListener.onSnapPositionChanged(snapPosition);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

}
