package com.sydarel.govnewsrelease;

import com.sydarel.govnewsrelease.d.MatrixDao;
import com.sydarel.govnewsrelease.d.NewsDao;

import java.lang.reflect.Field;

/**
 * The app under Robolectric: does the device's part (a native library folder, which Fresco's
 * SoLoader reads) before App.onCreate runs. A device starts every process afresh, while the tests
 * share one JVM, so the process-wide state of the last test is dropped first.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getApplicationInfo().dataDir;
        currentUser = null;
        channelTypes.clear();
        provinceChannels.clear();
        try {
            // Each DAO's static instance is set to null so it is not carried over from the
            // previous test.
            for (Class<?> dao : new Class<?>[]{NewsDao.class, MatrixDao.class}) {
                Field instance = dao.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // State is cleared before super.onCreate so App starts from empty, as in a fresh process.
        super.onCreate();
    }
}
