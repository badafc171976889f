/*
 * Hosts a scrollable tab strip and a swipeable pager with one NewsItemFragment page for each
 * channel in the shared App.topChannels list, and forwards clicks on the item_tab image to the
 * host activity. The host activity must implement OnItemTabClickListener; onAttach checks this and
 * onDetach drops the reference. ChannelPagerAdapter reads App.topChannels on every call.
 * reloadPages swaps in a fresh adapter so the pager picks up a changed channel list while keeping
 * the selected tab.
 */
package com.sydarel.govnewsrelease.home;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.home.fragment.NewsItemFragment;

/**
 * 应用主页 Fragment
 */
public class HomePageFragment extends Fragment {

    private ImageView itemTab;
    private ViewPager viewPager;
    private ChannelPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    /**
     * Page index that reloadPages saves and then selects again after replacing the adapter; it
     * starts at 0.
     */
    private int currentPosition;

    /**
     * The host activity, set in onAttach and cleared in onDetach. Clicks that arrive while it is
     * null are dropped.
     */
    private OnItemTabClickListener listener;

    public interface OnItemTabClickListener {
        void onItemTabClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException, not later when the image is clicked.
        if (context instanceof OnItemTabClickListener) {
            listener = (OnItemTabClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnItemTabClickListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        itemTab = (ImageView) view.findViewById(R.id.item_tab);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tabs take their titles from the adapter's getPageTitle, so the adapter is set before
        // this call.
        tabLayout.setupWithViewPager(viewPager);

        itemTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemTabClick();
                }
            }
        });
    }

    /**
     * 重新加载 ViewPager 的 pages
     */
    public void reloadPages() {
        if (viewPager != null) {
            currentPosition = viewPager.getCurrentItem();
        }
        // A new adapter makes the pager ask again for count, pages and titles from the current
        // App.topChannels. The saved index is then selected again.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public class ChannelPagerAdapter extends FragmentPagerAdapter {

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a NewsItemFragment for the channel id at that position; a null or empty
            // channel list gives null.
            if (App.topChannels != null && App.topChannels.size() > 0) {
                return NewsItemFragment.newInstance(
                        App.topChannels.get(position).getId());
            }
            return null;
        }

        @Override
        public int getCount() {
            // The page count is the size of App.topChannels at the moment of the call, or 0 when
            // it is null.
            return App.topChannels == null ? 0 : App.topChannels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the channel's name at that position.
            return App.topChannels.get(position).getName();
        }
    }
}
