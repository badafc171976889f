// Stand-in for the support library's android.support.v7.widget.GridLayoutManager: the
// RecyclerView stand-in (a platform GridView) shows the span count as its number of columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unlike the library, accepts counts below 1.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
