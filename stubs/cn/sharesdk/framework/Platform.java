// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (a sign-in and share service that is not
// rebuilt here): third-party sign-in is not available, so asking for the user's profile reports
// an error to the listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void SSOSetting(boolean disabled) {
        // No platform app is used for sign-in here, with or without SSO.
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_USER_INFOR,
                        new UnsupportedOperationException(name + " sign-in is not available"));
            }
        });
    }
}
