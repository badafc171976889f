package com.sydarel.govnewsrelease;

/**
 * The app under Robolectric: does the device's part (a native library folder, which Fresco's
 * SoLoader reads) before App.onCreate runs.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getApplicationInfo().dataDir;
        super.onCreate();
    }
}
