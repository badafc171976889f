package com.sydarel.govnewsrelease.home.fragment;

import android.os.Bundle;

import com.sydarel.govnewsrelease.gov.GovRelease1Fragment;

/**
 * Paged news list of the channel given to newInstance, with that channel's banners as the list
 * header. One page of a channel pager.
 */
public class NewsItemFragment extends GovRelease1Fragment {

    private static final String ARG_CHANNEL_ID = "channelId";

    public static NewsItemFragment newInstance(int channelId) {
        NewsItemFragment fragment = new NewsItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was made by newInstance, so always create it
        // there.
        channelId = getArguments().getInt(ARG_CHANNEL_ID);
        // Both are set in onCreate, before onCreateView, so the inherited list code sees them when
        // it builds the view.
        showBanners = true;
    }
}
