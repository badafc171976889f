// Stand-in for the support library's android.support.v4.widget.SwipeRefreshLayout on a platform
// FrameLayout: pulling the content down from its top (or setRefreshing(true)) shows a platform
// ProgressBar; a pull that goes far enough tells the OnRefreshListener.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Unlike the library, the indicator is a plain ProgressBar at the top, with no circle that follows
 * the pulling finger.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int touchSlop;
    private final float refreshDistance;
    private OnRefreshListener listener;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the content so it is drawn over it.
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first color is used; the library cycles its spinner through all given colors.
        spinner.setIndeterminateTintList(ColorStateList.valueOf(
                getResources().getColor(colorResIds[0], getContext().getTheme())));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return spinner.getVisibility() != VISIBLE && !getChildAt(0).canScrollVertically(-1)
                    && ev.getY() - downY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && ev.getY() - downY > refreshDistance && spinner.getVisibility() != VISIBLE) {
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return true;
    }
}
