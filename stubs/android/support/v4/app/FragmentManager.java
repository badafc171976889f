// Stand-in for the support library's android.support.v4.app.FragmentManager: attaches fragments at
// once (onAttach, onCreate, onCreateView, onViewCreated), adds their views to the container view,
// finds them by tag and detaches them (onDetach). A manager whose host is a fragment keeps
// transactions until that fragment has a view.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity activity;
    private final Fragment host;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<FragmentTransaction> pending = new ArrayList<>();

    FragmentManager(FragmentActivity activity, Fragment host) {
        this.activity = activity;
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        // With duplicate tags the first added wins here; the support library returns the most
        // recently added.
        for (Fragment fragment : fragments) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The view with this id in the host's view, or null while the host fragment has none yet.
     */
    ViewGroup findContainer(int id) {
        View root = host == null ? activity.getWindow().getDecorView() : host.getView();
        if (root == null) {
            return null;
        }
        ViewGroup container = (ViewGroup) root.findViewById(id);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id));
        }
        return container;
    }

    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        execPendingActions();
    }

    void execPendingActions() {
        while (!pending.isEmpty() && pending.get(0).run()) {
            pending.remove(0);
        }
    }

    /**
     * Runs the fragment up to a created view; a null container (a dialog's fragment) keeps the
     * view out of any layout.
     */
    void add(ViewGroup container, Fragment fragment, String tag) {
        // The lifecycle stops at onViewCreated; onActivityCreated, onStart and onResume never run
        // here, unlike the library.
        fragment.manager = this;
        fragment.tag = tag;
        fragment.container = container;
        fragments.add(fragment);
        fragment.onAttach(activity);
        fragment.onCreate(null);
        fragment.view = fragment.performCreateView(LayoutInflater.from(activity), container);
        if (fragment.view != null) {
            if (container != null) {
                container.addView(fragment.view);
            }
            fragment.onViewCreated(fragment.view, null);
            if (fragment.childManager != null) {
                fragment.childManager.execPendingActions();
            }
        }
    }

    void replace(ViewGroup container, Fragment fragment) {
        for (Fragment old : new ArrayList<>(fragments)) {
            if (old.container == container) {
                remove(old);
            }
        }
        add(container, fragment, null);
    }

    void remove(Fragment fragment) {
        if (fragment.container != null && fragment.view != null) {
            fragment.container.removeView(fragment.view);
        }
        detach(fragment);
    }

    void detachAll() {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            detach(fragment);
        }
    }

    private void detach(Fragment fragment) {
        if (fragment.childManager != null) {
            fragment.childManager.detachAll();
        }
        fragment.onDetach();
        fragments.remove(fragment);
        fragment.manager = null;
    }
}
