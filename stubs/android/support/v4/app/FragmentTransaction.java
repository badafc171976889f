// Stand-in for the support library's android.support.v4.app.FragmentTransaction: collects
// replacements and, after commit, hands them to its FragmentManager on the main thread once the
// committing code has returned (as the support library does), which runs them then (or as soon
// as a host fragment has its view).
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final ArrayList<Integer> containerIds = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        containerIds.add(containerViewId);
        fragments.add(fragment);
        return this;
    }

    public int commit() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.enqueue(FragmentTransaction.this);
            }
        });
        return -1;
    }

    /**
     * Returns false, having done nothing, while the host has no view to hold the containers.
     */
    boolean run() {
        for (int i = 0; i < fragments.size(); i++) {
            ViewGroup container = manager.findContainer(containerIds.get(i));
            if (container == null) {
                // The library throws when the container view is missing; here the run is tried
                // again later.
                return false;
            }
            manager.replace(container, fragments.get(i));
        }
        return true;
    }
}
