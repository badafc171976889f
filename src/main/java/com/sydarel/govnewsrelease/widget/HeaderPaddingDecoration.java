/*
 * Gives every item equal left, right and bottom spacing, sized from the app bar top-padding
 * dimension. Only positions below headerCount get top spacing as well.
 */
package com.sydarel.govnewsrelease.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydarel.govnewsrelease.R;

public class HeaderPaddingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int headerCount;

    public HeaderPaddingDecoration(Activity context) {
        // The size is read in pixels, once, when the decoration is built.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = 0;
        // item position
        int position = parent.getChildAdapterPosition(view);
        // A negative position means the view is not bound to an adapter item, so it never gets a
        // top inset.
        if (position >= 0 && position < headerCount) {
            outRect.top = spacing;
        }
    }
}
