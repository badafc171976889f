package com.sydarel.govnewsrelease;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import server.NewsServer;

/** Runs the main looper until a condition holds, for work that answers from other threads. */
public class TestUtil {
    /**
     * (Re)starts the news server stand-in with fresh data on the port of the server_url setting;
     * call it from @BeforeClass so that it answers App.onCreate's first requests.
     */
    public static void startServer() throws Exception {
        NewsServer.stop();
        NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
