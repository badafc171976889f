// Stand-in for the support library's android.support.v4.app.Fragment: a piece of a screen that its
// FragmentManager attaches to an activity, asks for its view and puts that view into a platform
// container.
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentManager manager;
    FragmentManager childManager;
    String tag;
    ViewGroup container;
    View view;
    private Bundle arguments;

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onDetach() {
    }

    View performCreateView(LayoutInflater inflater, ViewGroup container) {
        return onCreateView(inflater, container, null);
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View getView() {
        return view;
    }

    public final FragmentActivity getActivity() {
        return manager == null ? null : manager.activity;
    }

    public Context getContext() {
        return getActivity();
    }

    public final Resources getResources() {
        // Unattached, this throws NullPointerException; the support library throws
        // IllegalStateException.
        return getActivity().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Fragments added here (the pages of a ViewPager in this fragment's view) live in this
     * fragment's view and are detached with it.
     */
    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentManager(getActivity(), this);
        }
        return childManager;
    }
}
