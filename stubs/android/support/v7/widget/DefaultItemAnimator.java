// Stand-in for the support library's android.support.v7.widget.DefaultItemAnimator. The
// RecyclerView stand-in (a platform GridView) shows changes without animating them, so there is
// nothing for it to do.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
