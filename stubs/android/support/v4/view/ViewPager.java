// Stand-in for the support library's android.support.v4.view.ViewPager on a platform FrameLayout:
// the pages within the offscreen limit of the current one are children, only the current one is
// visible; a horizontal swipe or setCurrentItem moves to another page and tells the listeners.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Unlike the library's pager, pages are not laid side by side or animated: only the current page
 * is visible and the others are invisible, and no listener's onPageScrolled or
 * onPageScrollStateChanged is called.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    private PagerAdapter adapter;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private final SparseArray<Object> items = new SparseArray<>();
    private final ArrayList<OnPageChangeListener> pageListeners = new ArrayList<>();
    private final ArrayList<OnAdapterChangeListener> adapterListeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The library's pager asks getItemPosition about each page on a data change and drops
            // those it reports gone; here pages stay by position and only those past the new count
            // are destroyed.
            populate();
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        PagerAdapter oldAdapter = adapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(observer);
            for (int i = 0; i < items.size(); i++) {
                oldAdapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            items.clear();
        }
        adapter = newAdapter;
        currentItem = 0;
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(observer);
            populate();
        }
        for (OnAdapterChangeListener listener : new ArrayList<>(adapterListeners)) {
            listener.onAdapterChanged(this, oldAdapter, newAdapter);
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != currentItem) {
            currentItem = item;
            populate();
            for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        adapterListeners.add(listener);
    }

    /**
     * Makes the pages near the current one, lets the others go and shows the current one only.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position >= count || Math.abs(position - currentItem) > offscreenPageLimit) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        for (int position = Math.max(0, currentItem - offscreenPageLimit); position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        Object current = items.get(currentItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = current != null && adapter.isViewFromObject(child, current);
            child.setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop) {
                // A release farther than the touch slop moves exactly one page; the library's
                // pager also follows the finger and weighs fling speed.
                setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }
}
