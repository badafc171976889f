/*
 * Wraps a RecyclerView in the handmark pull-to-refresh base and tells the base when the list sits
 * at its top or bottom edge. Edge detection works only with a GridLayoutManager. With an adapter
 * that has items and any other layout manager, neither pull direction reports ready. An empty or
 * missing adapter counts as being at both edges.
 */
package com.sydarel.govnewsrelease.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sydarel.govnewsrelease.R;

/**
 * Pull-to-refresh类(RecyclerView),可直接继承实现RecyclerView的pull刷新
 * PullToRefreshRecyclerView
 */

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context,
                                     Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode,
                                     AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    /**
     * 创建RecyclerView
     */
    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView;
        // On Gingerbread and later, the RecyclerView subclass forwards overscroll to the library's
        // helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            recyclerView = new OverScrollRecyclerView(context, attrs);
        } else {
            recyclerView = new RecyclerView(context, attrs);
        }
        // A fixed id lets the framework save and restore the view's state.
        recyclerView.setId(R.id.scrollview);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        boolean result = true;// 默认设置为到顶
        boolean isPullStartFirstItem = false;

        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (null != adapter && adapter.getItemCount() > 0) {
            result = false;
            RecyclerView.LayoutManager manager = getRefreshableView().getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) manager;
                // The list counts as near the top when position 0 or 1 is the first one visible.
                isPullStartFirstItem = gridManager.findFirstVisibleItemPosition() <= 1;
            }

            if (isPullStartFirstItem) {
                View firstVisibleChild = getRefreshableView().getChildAt(0);
                if (firstVisibleChild != null) {
                    // Ready only if the first attached child is not scrolled above the list's top
                    // edge.
                    result = firstVisibleChild.getTop() >= getRefreshableView().getTop();
                }
            }
        }
        return result;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        boolean result = true;// 默认设置为到底

        if (null != adapter && adapter.getItemCount() > 0) {
            result = false;
            RecyclerView.LayoutManager manager = getRefreshableView().getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) manager;
                int lastItemPosition = adapter.getItemCount() - 1;
                int lastVisiblePosition = gridManager.findLastVisibleItemPosition();

                if (lastVisiblePosition >= lastItemPosition - 1) {// 允许预留一列处于临界状态
                    // Converts the adapter position into a child index. With first visible 12 and
                    // last visible 19, it reads child 7.
                    int childIndex = lastVisiblePosition - gridManager.findFirstVisibleItemPosition();
                    View lastVisibleChild = getRefreshableView().getChildAt(childIndex);
                    if (lastVisibleChild != null) {
                        // Ready only when that child's bottom does not extend past the list's
                        // bottom.
                        result = lastVisibleChild.getBottom() <= getRefreshableView().getBottom();
                    }
                }else {
                  return false;
                }
            }
        }


        return result;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * Passes each overscroll to OverscrollHelper, which can drive the pull gesture from a fling
     * that hits an edge.
     */
    final class OverScrollRecyclerView extends RecyclerView {

        public OverScrollRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Uses only the first child. A child 900 px tall in an 800 px content area gives a range
         * of 100. The range is 0 when the child fits or there are no children.
         */
        private int getOverScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                int childHeight = child.getHeight();
                int listHeight = getHeight() - getPaddingBottom() - getPaddingTop();
                scrollRange = Math.max(0, childHeight - listHeight);
            }
            return scrollRange;
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                       int scrollY, int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX,
                    scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);

            OverscrollHelper.overScrollBy(PullToRefreshRecyclerView.this, deltaX, scrollX, deltaY,
                    scrollY, getOverScrollRange(),
                    isTouchEvent);

            return returnValue;
        }
    }
}
