package app.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o_2;

import snap.SnapPositionListener;

public class SnapScrollListener extends RecyclerView.OnScrollListener {
    private o_2 snapHelper;
    private SnapPositionListener snapListener;

    public SnapScrollListener(o_2 snapHelper, SnapPositionListener snapListener) {
        this.snapHelper = snapHelper;
        this.snapListener = snapListener;
    }

    private int findSnapPosition(RecyclerView recyclerView){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = snapHelper.g(layoutManager);
        return layoutManager.getPosition(snapView);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            if(snapListener != null){

                int snapPosition = findSnapPosition(recyclerView);
                snapListener.onSnapPositionChanged(snapPosition);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

}
