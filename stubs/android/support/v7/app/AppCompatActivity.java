// Stand-in for the support library's android.support.v7.app.AppCompatActivity: a FragmentActivity
// whose support action bar is the platform action bar, taken from a Toolbar when the theme gives
// the window none; the activity's title goes on to that bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;

public class AppCompatActivity extends FragmentActivity {
    private android.app.ActionBar platformBar;
    private ActionBar supportBar;

    public void setSupportActionBar(Toolbar toolbar) {
        // With a window action bar the toolbar is ignored here; AppCompat throws
        // IllegalStateException.
        if (!getWindow().hasFeature(Window.FEATURE_ACTION_BAR)) {
            setActionBar(toolbar);
        }
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar != platformBar) {
            platformBar = bar;
            supportBar = bar == null ? null : new ActionBar(bar);
        }
        return supportBar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setWindowTitle(title);
        }
    }
}
