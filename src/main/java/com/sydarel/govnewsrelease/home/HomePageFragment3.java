/*
 * Shows a scrollable tab strip and pager of news lists for the sub-channels of parent type 7, with
 * the item_tab image hidden. onViewCreated prepares the views and requests the sub-channel list
 * through NewsApi.getSubChannelList, passing this fragment as the callback. When the response
 * status is "success" or "true", onSuccess builds a ChannelPagerAdapter over the returned channels
 * and links the tabs to it. Until then the pager has no adapter.
 */
package com.sydarel.govnewsrelease.home;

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

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.ChannelType;
import com.sydarel.govnewsrelease.home.fragment.NewsItemFragment;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.http.bean.ChannelTypeListResponse;
import com.sydarel.library.http.core.ResponseCallback;

import java.util.List;

/**
 * 应用主页 Fragment
 */
public class HomePageFragment3 extends Fragment implements ResponseCallback.Listener<ChannelTypeListResponse> {

    private ImageView itemTab;
    private ViewPager viewPager;
    private ChannelPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        itemTab = (ImageView) view.findViewById(R.id.item_tab);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The image is hidden, so no click handler is attached to it here.
        itemTab.setVisibility(View.GONE);

        loadChannels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    private void loadChannels() {
        // Parent type sent to the server; the children it returns become the tabs.
        int parentTypeId = 7;

        NewsApi.getSubChannelList(parentTypeId, this);
    }

    @Override
    public void onSuccess(ChannelTypeListResponse response) {
        String status = response.getStatus();
        // Either status string counts as success. Any other status, including null, leaves the
        // pager unchanged.
        if ("success".equals(status) || "true".equals(status)) {
            List<ChannelType> channels = response.getBody();
            pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), channels);
            viewPager.setAdapter(pagerAdapter);
            // The tabs are linked after the adapter is set, so they are built from its page
            // titles.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void onError2(String errorMsg) {

    }

    public class ChannelPagerAdapter extends FragmentPagerAdapter {

        /**
         * Channel list taken from the response. Page count, channel ids and titles all come from
         * it for this adapter's lifetime.
         */
        private List<ChannelType> channels;

        public ChannelPagerAdapter(FragmentManager fm, List<ChannelType> channels) {
            super(fm);
            this.channels = channels;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a NewsItemFragment for the channel id at that position; a null or empty
            // list gives null.
            if (channels != null && channels.size() > 0) {
                return NewsItemFragment.newInstance(
                        channels.get(position).getId());
            }
            return null;
        }

        @Override
        public int getCount() {
            // A null body gives 0 pages.
            return channels == null ? 0 : channels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the channel's name.
            return channels.get(position).getName();
        }
    }
}
