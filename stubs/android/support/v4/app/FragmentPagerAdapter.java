// Stand-in for the support library's android.support.v4.app.FragmentPagerAdapter: each page of a
// ViewPager is a fragment from getItem, added to the pager through the given FragmentManager and
// removed again when the pager lets the page go.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Calls getItem each time; the library reattaches its earlier fragment.
        Fragment fragment = getItem(position);
        manager.add(container, fragment, null);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.remove((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
