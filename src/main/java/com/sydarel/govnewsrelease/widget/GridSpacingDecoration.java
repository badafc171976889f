/*
 * Sets insets for RecyclerView items laid out from position 0 as a plain grid, with no header
 * offset. Outer edges get the full spacing and inner edges half of it. Only the first row gets top
 * spacing.
 */
package com.sydarel.govnewsrelease.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        // getChildAdapterPosition returns a negative value for a view with no adapter position.
        // Such a view gets no insets at all.
        if (position >= 0) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            outRect.bottom = spacing;
            outRect.right = spacing;
            outRect.left = spacing;
            if (layoutManager instanceof GridLayoutManager) { // 网格布局
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                // With 3 spans, position 4 is column 1, a middle column, so both of its sides are
                // halved. With 2 spans no column is a middle one.
                int column = position % spanCount;
                if (column == 0) {
                    outRect.right = spacing / 2;
                } else if (column == spanCount - 1) {
                    outRect.left = spacing / 2;
                } else {
                    outRect.right = spacing / 2;
                    outRect.left = spacing / 2;
                }
                // Only items in the first row, positions 0 to spanCount - 1, get a top inset. Each
                // later row relies on the bottom spacing of the row above it.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
