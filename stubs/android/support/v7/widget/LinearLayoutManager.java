// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: the
// RecyclerView stand-in lays its items out on a platform GridView, which this manager's visible
// positions are read from. Only vertical lists are laid out.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public int getOrientation() {
        return VERTICAL;
    }

    public int findFirstVisibleItemPosition() {
        // Empty lists give 0 here; the library gives -1.
        return recyclerView.getFirstVisiblePosition();
    }

    public int findLastVisibleItemPosition() {
        return recyclerView.getLastVisiblePosition();
    }
}
