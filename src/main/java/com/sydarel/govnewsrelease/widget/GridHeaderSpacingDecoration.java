/*
 * Sets item insets for a RecyclerView whose adapter position 0 is a full-width header and whose
 * remaining items form a grid. Column positions are counted from position 1. The inner edge of
 * each column gets half the spacing.
 */
package com.sydarel.govnewsrelease.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridHeaderSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int headerCount = 0;

    public GridHeaderSpacingDecoration(int spacing, int headerCount) {
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        outRect.bottom = spacing * 2;
        outRect.right = spacing;
        outRect.left = spacing;
        // Position 0 is the header: it keeps only the bottom spacing and returns before the column
        // math, where (0 - 1) % spanCount would be -1.
        if (position == 0) {
            if(position <= headerCount) {
                outRect.top = 0;
                outRect.bottom = spacing * 2;
                outRect.right = 0;
                outRect.left = 0;
                return ;
            }
        }
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // A single column keeps the full spacing on both sides.
            if (spanCount == 1) {
                return;
            }
            // The shift skips the header. With 3 spans, positions 1, 2 and 3 map to columns 0, 1
            // and 2, and position 4 wraps back to column 0.
            int column = (position-1) % spanCount;
            if (column == 0) {
                outRect.right = spacing / 2;
            } else if (column == spanCount - 1) {
                outRect.left = spacing / 2;
            } else {
                outRect.right = spacing / 2;
                outRect.left = spacing / 2;
            }
        }
    }
}
