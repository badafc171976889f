package com.sydarel.govnewsrelease;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, for work that answers from other threads. */
public class TestUtil {
    /** Pulls a list up: calls the listener that a finger's pull from the end reaches. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pullUp(PullToRefreshBase list) {
        ((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(list, "mOnRefreshListener2"))
                .onPullUpToRefresh(list);
    }

    /**
     * Fails with "timed out" if the condition is still false after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs main-looper tasks posted from other threads, such as response callbacks;
            // the sleep gives those threads time to post.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
