// Stand-in for the support library's android.support.v4.widget.DrawerLayout on a platform
// FrameLayout: a child whose android:layout_gravity is a side (left/right/start/end) is the
// drawer at that edge; it starts hidden and openDrawer / closeDrawer show and hide it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int side : new int[] {Gravity.LEFT, Gravity.RIGHT}) {
            View drawer = findDrawer(side);
            if (drawer != null) {
                drawer.setVisibility(GONE);
                // Touches on an open drawer stay in it instead of reaching the content below.
                drawer.setClickable(true);
            }
        }
    }

    public void openDrawer(int gravity) {
        // No edge swipe or animation; with no drawer at that side this throws
        // NullPointerException, the library IllegalArgumentException.
        findDrawer(gravity).setVisibility(VISIBLE);
    }

    public void closeDrawer(int gravity) {
        findDrawer(gravity).setVisibility(GONE);
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (childGravity != LayoutParams.UNSPECIFIED_GRAVITY
                    && (Gravity.getAbsoluteGravity(childGravity, getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }
}
