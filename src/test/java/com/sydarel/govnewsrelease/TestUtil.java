package com.sydarel.govnewsrelease;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, for work that answers from other threads. */
public class TestUtil {
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
