// Stand-in for the support library's android.support.v7.app.ActionBar: passes the calls the app
// makes on to the platform android.app.ActionBar of the activity (the window's own bar, or the
// Toolbar given to setSupportActionBar).
package android.support.v7.app;

import android.view.View;

public class ActionBar {
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar bar;
    private boolean titleSet;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        bar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setDisplayOptions(int options) {
        bar.setDisplayOptions(options);
    }

    public void setTitle(CharSequence title) {
        titleSet = true;
        bar.setTitle(title);
    }

    /**
     * The activity's title, shown unless a title was set on the bar itself.
     */
    void setWindowTitle(CharSequence title) {
        if (!titleSet) {
            bar.setTitle(title);
        }
    }

    public void setLogo(int resId) {
        bar.setLogo(resId);
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        bar.setCustomView(view, layoutParams);
    }

    public void setElevation(float elevation) {
        bar.setElevation(elevation);
    }

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
