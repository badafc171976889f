/*
 * Sets grid insets for a list whose position 0 is a header. Only position 0 gets top spacing.
 * Spacing comes from a pixel value or from the app bar top-padding dimension.
 */
package com.sydarel.govnewsrelease.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydarel.govnewsrelease.R;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Uses the same dimension as HeaderPaddingDecoration, in pixels.
     */
    public SpacingItemDecoration(Activity context) {
        spacing = context.getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        outRect.bottom = spacing * 2;
        outRect.right = spacing;
        outRect.left = spacing;
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            if (spanCount != 1) {
                // 与header偏移一个item，要手动排版
                int column = (position - 1) % spanCount;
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

        // Only position 0 gets top spacing; every other item relies on the bottom spacing above
        // it.
        if (position == 0) {
            outRect.top = spacing;
        }
    }
}
