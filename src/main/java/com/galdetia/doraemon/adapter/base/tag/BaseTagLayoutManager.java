/*
 * Flow layout for a RecyclerView of tags. Each layout pass scraps all attached views, then
 * measures and places every item in adapter order, moving to a new row when a tag would pass the
 * right edge. Tags on a row, and the rows themselves, are separated by one gap that is fixed at
 * construction from the screen density.
 */
package com.galdetia.doraemon.adapter.base.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays tags out left to right and starts a new line when the next tag does not fit.
 */
public class BaseTagLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Gap in pixels between tags on a row and between rows: 4dp rounded, for example 11px at
     * density 2.75.
     */
    private final int spacing;
    private final boolean autoMeasure;

    /**
     * @param autoMeasure whether the RecyclerView may wrap its size around the tags
     */
    public BaseTagLayoutManager(Context context, boolean autoMeasure) {
        this.spacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
        this.autoMeasure = autoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return autoMeasure;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) return;

        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        if (end <= start) {
            // no width known yet: one line
            end = Integer.MAX_VALUE;
        }

        int left = start;
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;

            // A row wraps only when it already holds a tag, so a tag wider than the line sits
            // alone on its own row instead of wrapping forever. Example with end 300 and spacing
            // 11: tags 120 wide go at 0 and at 131, and the third would reach 382, so it starts
            // the next row.
            if (left > start && left + width > end) {
                left = start;
                top += lineHeight + spacing;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            left += width + spacing;
            lineHeight = Math.max(lineHeight, height);
        }
    }
}
