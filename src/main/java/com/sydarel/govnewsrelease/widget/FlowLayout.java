/*
 * Measuring first measures each visible child with its margins, then runs flow without placing
 * anything to get the width used and the bottom of the last row. onLayout runs the same flow over
 * the measured sizes and places the children. Both passes share flow, so the rows at layout match
 * the rows counted at measure only when layout's width equals the width measured against. Children
 * set to GONE are skipped in both passes, while INVISIBLE children still take space.
 */
package com.sydarel.govnewsrelease.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit in
 * the width. Child margins are kept.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children get the parent's specs with no used width or height, so each child may
                // be as wide as the whole layout; flow then puts such a child on its own row.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // An UNSPECIFIED width means no limit, so every child lands on one row. Otherwise the
        // right edge is the given width minus the right padding.
        int[] size = flow(widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight(), false);
        // EXACTLY keeps the given width. Otherwise the width is the rightmost child edge plus the
        // right padding; children ending at x 230 with right padding 10 give 240.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : size[0] + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            // AT_MOST caps that width at the limit, so 240 wanted under a limit of 200 gives 200.
            width = Math.min(width, widthSize);
        }
        // The height is the last row's bottom plus the bottom padding, settled against the height
        // spec by resolveSize.
        setMeasuredDimension(width, resolveSize(size[1] + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width given to layout, which can differ from the measured one.
        flow(r - l - getPaddingRight(), true);
    }

    /**
     * Walks the measured children left to right, starting a new row where the next one would pass
     * maxRight, and places them when layout is set. Returns the used width and the bottom of the
     * last row.
     */
    private int[] flow(int maxRight, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // checkLayoutParams together with the generateLayoutParams overloads gives every child
            // this class's LayoutParams, and the cast relies on that.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row breaks only when something already sits on it. With left padding 10 and
            // maxRight 300, a child 80 wide at x 250 reaches 330, so it moves to x 10 on a new
            // row. A child wider than 300 at x 10 stays there alone instead of leaving an empty
            // row above it.
            if (x + w > maxRight && x > getPaddingLeft()) {
                // 换行
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                // The child box is offset by its left and top margins inside its slot, and its
                // size is the measured size alone.
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            // Tracks the rightmost edge reached in any row, including the left padding.
            usedWidth = Math.max(usedWidth, x);
            // Tallest child in the current row, margins included; the next wrap moves y down by
            // this amount.
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row's top plus its height. With no visible children, this is just the top
        // padding.
        return new int[]{usedWidth, y + rowHeight};
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Extends MarginLayoutParams so that margins set on children in XML are read and kept.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
