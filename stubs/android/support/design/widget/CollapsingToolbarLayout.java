// Stand-in for the design library's android.support.design.widget.CollapsingToolbarLayout: a
// platform FrameLayout stacking its children (the video view and the toolbar over it) inside the
// AppBarLayout, which does the collapsing.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library, draws no title or scrim.
 */
public class CollapsingToolbarLayout extends FrameLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
