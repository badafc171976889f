// Stand-in for the design library's android.support.design.widget.AppBarLayout on a vertical
// platform LinearLayout. Its Behavior lets a vertical drag that starts on the app bar collapse it
// (down to its android:minHeight) inside a CoordinatorLayout and drag it open again; nested
// scrolls of the content below do the same when the behavior accepts them.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static class Behavior {
        private float lastY;
        private boolean onChild;
        private boolean dragging;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        /**
         * Takes over the touch once it has moved vertically past the touch slop from a start on
         * the app bar.
         */
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastY = ev.getY();
                onChild = ev.getY() < child.getBottom();
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && onChild
                    && Math.abs(ev.getY() - lastY) > ViewConfiguration.get(parent.getContext()).getScaledTouchSlop()) {
                lastY = ev.getY();
                dragging = true;
            }
            return dragging;
        }

        public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastY = ev.getY();
                return ev.getY() < child.getBottom();
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                parent.scrollAppBar((int) (lastY - ev.getY()));
                lastY = ev.getY();
            } else {
                dragging = false;
            }
            return true;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                View directTargetChild, View target, int nestedScrollAxes) {
            // Any vertical nested scroll is accepted here; the design library also requires
            // scrollable children on the app bar.
            return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
        }
    }
}
