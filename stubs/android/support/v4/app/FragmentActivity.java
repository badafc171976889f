// Stand-in for the support library's android.support.v4.app.FragmentActivity: a platform Activity
// that owns the FragmentManager of its fragments and detaches them when it is destroyed.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onDestroy() {
        // Only onDetach runs; the library also calls onDestroy.
        fragments.detachAll();
        super.onDestroy();
    }
}
