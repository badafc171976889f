package com.sydarel.govnewsrelease.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.sydarel.govnewsrelease.BaseFragment;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.bean.NewsBanner;
import com.sydarel.govnewsrelease.bean.NewsData;
import com.sydarel.govnewsrelease.home.adapter.NewsListAdapter;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.library.http.core.ResponseCallback;

import java.util.List;

/**
 * Paged news list of the channel given to newInstance, with that channel's banners as the list
 * header. One page of a channel pager.
 */
public class NewsItemFragment extends BaseFragment {

    private static final String ARG_CHANNEL_ID = "channelId";

    private int channelId;
    private NewsListAdapter adapter;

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
        channelId = getArguments().getInt(ARG_CHANNEL_ID);
    }

    private void loadNews() {
        NewsApi.getChannelNews(new ResponseCallback.Listener<NewsData>() {
            @Override
            public void onSuccess(NewsData newsData) {
                onNoMoreData();
                if (newsData != null && newsData.getNewList() != null) {
                    showNews(newsData.getNewList(), newsData.getBannerList());
                } else {
                    if (adapter == null || pageOffset == 0) {
                        showEmptyView(true);
                    }
                }
            }

            @Override
            public void onError2(String errorMsg) {
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                onNoMoreData();
                if (adapter == null || pageOffset == 0) {
                    showEmptyView(true);
                }
            }
        }, channelId, pageOffset, 10);
    }

    /**
     * The first page builds a new adapter with the banners as its header; later pages append
     * their news.
     */
    protected void showNews(List<News> newsList, List<NewsBanner> newsBannerList) {
        if (adapter == null || pageOffset == 0) {
            if (newsList != null && newsList.size() > 0) {
                showEmptyView(false);
                final RecyclerView recyclerView = (RecyclerView) listView.getRefreshableView();
                adapter = new NewsListAdapter(getActivity(), newsList, newsBannerList);
                recyclerView.setAdapter(adapter);
            } else {
                showEmptyView(true);
            }
        } else {
            if (newsList != null && newsList.size() > 0) {
                adapter.addItems(newsList);
                adapter.notifyDataSetChanged();
                if (newsList.size() < 10) {
                    // 最后一页
                    noMoreData = true;
                }
            } else {
                noMoreData = true;
            }
        }
    }

    @Override
    protected void loadFirstPage() {
        loadNews();
    }

    @Override
    protected void loadNextPage() {
        loadNews();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.decoration_item));
        return itemDecoration;
    }
}
