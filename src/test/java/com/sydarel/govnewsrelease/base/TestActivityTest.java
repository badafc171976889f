package com.sydarel.govnewsrelease.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.base.test.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Both times are now and x is fixed at 100; only y moves the pull.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Rows plus the "load more" footer. */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Whether a page is being loaded: set at once by the scroll that asks for one. */
    private static boolean loading(TestActivity activity) {
        return ReflectionHelpers.getField(activity, "loading");
    }

    @Test
    public void listRefreshesByPullAndLoadsTheNextPageOnlyNearTheEnd() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        final SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        final RecyclerView list = activity.findViewById(R.id.recycler);
        // Its visibility tracks the refresh: VISIBLE while loading, GONE once done.
        final View spinner = refresh.getChildAt(1);
        // The first page; its last rows are below the screen, so no second page is asked for.
        TestUtil.waitFor(() -> count(list) == 11 && spinner.getVisibility() == View.GONE);
        assertFalse(loading(activity));
        TextView first = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertTrue(first.getText().toString().matches("\\d 0"));

        // Kept to show that the refresh builds a new adapter instead of appending to this one.
        final RecyclerView.Adapter before = list.getAdapter();
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        // A drag from y 10 to 200, released at 300, is long enough to start a refresh, as the
        // spinner check below shows.
        touch(refresh, MotionEvent.ACTION_MOVE, 200);
        touch(refresh, MotionEvent.ACTION_UP, 300);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        list.scrollBy(0, 2000); // to the end while the refresh loads: no page is asked for
        // Page 0 again in a new list, not appended.
        TestUtil.waitFor(() -> list.getAdapter() != before && count(list) == 11
                && spinner.getVisibility() == View.GONE);

        // Thirty pixels leaves the end far off, so the near-end check asks for nothing.
        list.scrollBy(0, 30); // near the top: nothing loads
        assertFalse(loading(activity));
        list.scrollBy(0, 2000); // to the end: one page more
        // loading is set by the scroll itself, before any answer arrives.
        assertTrue(loading(activity));
        // Twenty rows plus the footer, with loading cleared once the next page is in.
        TestUtil.waitFor(() -> count(list) == 21 && !loading(activity));
    }
}
