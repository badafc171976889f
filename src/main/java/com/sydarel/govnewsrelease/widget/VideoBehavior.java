/*
 * An AppBarLayout behavior that stops the app bar from being dragged or scrolled while the
 * MediaControlView inside it is not in an auto-hide state. It expects the AppBarLayout's first
 * child to be a CollapsingToolbarLayout. It looks for the video view as that layout's first child.
 */
package com.sydarel.govnewsrelease.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VideoBehavior extends AppBarLayout.Behavior {
    private MediaControlView mediaControlView;

    public VideoBehavior() {
        super();
    }

    public VideoBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout child, MotionEvent ev) {
        // The view is looked up on the first touch and then kept. The cast fails if the first
        // child is not a CollapsingToolbarLayout.
        if (mediaControlView == null) {
            View collapsingToolbarLayout = child.getChildAt(0);
            View firstChild = ((CollapsingToolbarLayout) collapsingToolbarLayout).getChildAt(0);
            if (firstChild instanceof MediaControlView) {
                mediaControlView = (MediaControlView) firstChild;
            }
        }
        // Refusing to intercept leaves the app bar in place, so the touch reaches the video view's
        // own drag gestures.
        if (mediaControlView != null && !mediaControlView.canAutoHide()) {
            return false;
        }
        return super.onInterceptTouchEvent(coordinatorLayout, child, ev);
    }

    /**
     * The view is looked up again on every nested scroll. Returning false declines the scroll, so
     * scrolling content cannot collapse the app bar while the video must stay visible.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        View collapsingToolbarLayout = child.getChildAt(0);
        View firstChild = ((CollapsingToolbarLayout) collapsingToolbarLayout).getChildAt(0);
        if (firstChild instanceof MediaControlView) {
            mediaControlView = (MediaControlView) firstChild;
            if (!mediaControlView.canAutoHide()) {
                return false;
            }
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

}
