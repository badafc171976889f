// Stand-in for the design library's android.support.design.widget.CoordinatorLayout on a vertical
// platform LinearLayout: the views below the AppBarLayout child sit under it, and that child's
// behavior gets the touches and nested scrolls. Without app: attributes the behavior's class name
// is the AppBarLayout's android:tag (with a (Context, AttributeSet) or no-argument constructor);
// with no tag it is a plain AppBarLayout.Behavior.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CoordinatorLayout extends LinearLayout {
    private AppBarLayout appBar;
    private AppBarLayout.Behavior behavior;
    private int collapsed;

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private AppBarLayout.Behavior behavior() {
        if (behavior == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof AppBarLayout) {
                    appBar = (AppBarLayout) getChildAt(i);
                }
            }
            if (appBar == null) {
                return null;
            }
            Object name = appBar.getTag();
            try {
                Class<?> type = name == null ? AppBarLayout.Behavior.class
                        : Class.forName(name.toString(), true, getContext().getClassLoader());
                try {
                    behavior = (AppBarLayout.Behavior) type.getConstructor(Context.class, AttributeSet.class)
                            .newInstance(getContext(), null);
                } catch (NoSuchMethodException e) {
                    behavior = (AppBarLayout.Behavior) type.getConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
            }
        }
        return behavior;
    }

    /**
     * Moves the app bar up by dy (down when negative), down to its minimum height, and the views
     * below it follow and grow.
     */
    void scrollAppBar(int dy) {
        collapsed = Math.max(0, Math.min(appBar.getHeight() - appBar.getMinimumHeight(), collapsed + dy));
        requestLayout();
    }

    /**
     * Only the last child is stretched by the collapsed amount; the design library sizes children
     * through their behaviors.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View last = getChildAt(getChildCount() - 1);
        if (collapsed > 0 && last != appBar) {
            last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(last.getMeasuredHeight() + collapsed, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-collapsed);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return behavior() != null && behavior.onInterceptTouchEvent(this, appBar, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return behavior() != null && behavior.onTouchEvent(this, appBar, ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return behavior() != null && behavior.onStartNestedScroll(this, appBar, child, target, nestedScrollAxes);
    }

    /**
     * Nested scrolls go straight to the app bar here; the design library passes them to each
     * child's behavior.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Scrolling the content up collapses the app bar first.
        if (dy > 0) {
            int before = collapsed;
            scrollAppBar(dy);
            consumed[1] = collapsed - before;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // What the content cannot scroll down any more opens the app bar.
        if (dyUnconsumed < 0) {
            scrollAppBar(dyUnconsumed);
        }
    }
}
