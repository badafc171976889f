/*
 * Application subclass that holds app-wide static state (the signed-in user, a debug switch and
 * the channel lists) together with static helpers for activity transitions, toasts, logging and
 * version checks. Activities and adapters read and write these fields directly, so every list here
 * is one shared mutable instance for the whole process. onCreate sets up the Fresco image pipeline
 * with request logging, then the preference store, preference defaults, database holders and the
 * Volley manager, in that order. All of this runs before any activity is created.
 */
package com.sydarel.govnewsrelease;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.sydarel.govnewsrelease.bean.ChannelType;
import com.sydarel.govnewsrelease.bean.User;
import com.sydarel.govnewsrelease.bean.VersionInfo;
import com.sydarel.govnewsrelease.c.NewsDatabaseHelper;
import com.sydarel.govnewsrelease.tools.PreferenceInitializer;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.library.http.impl.volley.VolleyManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class App extends Application {
    public static User currentUser;
    /**
     * Gates showDebugToast, showDebugToastIfNotEmpty and logDebug; while false, all three do
     * nothing.
     */
    public static boolean debugEnabled = false;

    /**
     * Each channel list starts empty rather than null, so callers can iterate or add before any
     * channel data has been loaded.
     */
    public static List<ChannelType> channelTypes = new ArrayList<ChannelType>();
    public static List<ChannelType> hotChannels = new ArrayList<ChannelType>();
    public static List<ChannelType> provinceChannels = new ArrayList<ChannelType>();
    public static List<ChannelType> topChannels = new ArrayList<ChannelType>();
    public static List<ChannelType> localChannels = new ArrayList<ChannelType>();

    /**
     * Meant to be called right after startActivity, so the incoming screen slides in from the
     * right.
     */
    public static void slideInFromRight(final Activity activity) {
        activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_fade_in);
    }
    
    /**
     * Meant to be called right after finish, so the closing screen slides out to the right;
     * RightOutBaseAppCompatActivity uses it on back and home.
     */
    public static void slideOutToRight(final Activity activity) {
        activity.overridePendingTransition(R.anim.translate_fade_in, R.anim.translate_right_out);
    }
    
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the given view, so the view must be attached to a window for
        // the keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String text) {
        // Null or empty text shows no toast at all.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static int getScreenWidth(Activity activity) {
        // Uses the default display's width in pixels, read from the activity's window manager.
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Unlike showDebugToastIfNotEmpty, this shows the toast even when the text is empty.
     */
    public static void showDebugToast(Context context, String text) {
        if (debugEnabled) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showDebugToastIfNotEmpty(Context context, String text) {
        if (debugEnabled && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void logDebug(String content) {
        if (debugEnabled) {
            Log.d("debug", content);
        }
    }

    /**
     * Compares the installed versionCode with the target code in info and returns true only when
     * the target is strictly higher. For example, installed 5 with target "7" gives true, and
     * target "5" gives false.
     */
    public static boolean hasNewVersion(Activity activity, VersionInfo info) {
        boolean hasNew = false;
        final PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            int versionCode = packInfo.versionCode;
            int infoVersionCode = 0;

            // A target code that does not parse as an int, such as null or "7a", counts as no
            // update.
            try { 
                infoVersionCode = Integer.parseInt(info.getTargeVersionCode());
            } catch (Exception e) {
                return hasNew;
            }
            logDebug("infoVersionCode:" + infoVersionCode + " versionCode:" + versionCode);
            if (infoVersionCode > versionCode) {
                hasNew = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hasNew;
    }

    /**
     * Keeps only the first word when the name has exactly two space-separated parts. "1.2.0 beta"
     * becomes "1.2.0", while "1.2.0" and "1 2 3" come back unchanged. Null or empty input is
     * returned as given.
     */
    public static String extractVersionName(String name) {
        if (!TextUtils.isEmpty(name)) {
            String[] nameArr = name.split(" ");
            if (nameArr != null && nameArr.length == 2) {
                name = nameArr[0];
            }
        }
        return name;
    }

    @Override 
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(getApplicationContext());
        // RequestLoggingListener logs each image request made through the pipeline.
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
            .setRequestListeners(listeners)
            .build();

        Fresco.initialize(getApplicationContext(), config);
        // The preference store is set up before PreferenceInitializer, and both run before the
        // database and network singletons, so later calls in this sequence can rely on stored
        // preferences.
        PreferenceStore.init(getApplicationContext());
        PreferenceInitializer.initialize(getApplicationContext());
        NewsDatabaseHelper.initHolders(getApplicationContext());
        VolleyManager.getInstance().init(getApplicationContext());
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();

        StrictMode.setVmPolicy(vmPolicyBuilder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            vmPolicyBuilder.detectFileUriExposure();
        }
    }
}
