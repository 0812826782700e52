/*
 * Adds space around grid cells so that every column ends up the same width. The column is derived
 * from the adapter position on the assumption that each item takes one span, and only the first
 * row gets space above.
 */
package ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing (8dp) around and between the cells of a grid.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpaceItemDecoration(Context context) {
        // Converts 8dp to pixels and rounds; for example, density 3 gives 24.
        space = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;

        // Any layout manager other than a grid counts as one column, so each item gets the full
        // space on both sides.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;

        // every cell gets the same width: the gaps are shared between neighbours
        outRect.left = space - column * space / spanCount;
        // For example, with 3 columns and space 24, the lefts are 24, 16, 8 and the rights 8, 16,
        // 24. Each cell loses 32 in total, and each gap between neighbours adds up to 24.
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets top space; below that, each cell's bottom space separates the
        // rows.
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
