// Stand-in for the support library's android.support.v7.widget.DividerItemDecoration: leaves
// room under each item of the RecyclerView stand-in (a platform GridView) and draws the divider
// drawable there. Only the vertical list divider is made; every caller asks for VERTICAL.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL = LinearLayout.VERTICAL;

    private Drawable divider;

    /** Starts with the theme's list divider. */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        // A null drawable is taken here and fails later; the library throws
        // IllegalArgumentException.
        divider = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    /** Draws into the bottom of each child, the room getItemOffsets left there. */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            divider.setBounds(child.getLeft(), child.getBottom() - divider.getIntrinsicHeight(),
                    child.getRight(), child.getBottom());
            divider.draw(c);
        }
    }
}
