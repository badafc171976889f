/*
 * Shows a paged news list for one channel on top of the paging and refresh support inherited from
 * BaseFragment, asking NewsApi.getChannelNews for 10 items at a time. loadFirstPage and
 * loadNextPage both run loadNews, which sends the inherited pageOffset. Its callback ends the
 * refresh and passes the news and banner lists to showNews. showNews either builds a fresh adapter
 * or appends to the current one, and sets the inherited noMoreData once a later page comes back
 * short or empty.
 */
package com.sydarel.govnewsrelease.gov;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class GovRelease1Fragment extends BaseFragment {

    /**
     * Stays null until a non-empty first page arrives. While it is null, every response is handled
     * as a first page, whatever pageOffset says.
     */
    private NewsListAdapter adapter;
    /**
     * The channel listed, 6 unless a subclass sets another; banners head the list only where a
     * subclass sets showBanners.
     */
    protected int channelId = 6;
    protected boolean showBanners;

    /**
     * Adds nothing to the inherited view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadNews() {
        // Asks for 10 items from the inherited pageOffset. That 10 must match the short-page check
        // in showNews, because a page of fewer than 10 items is read as the last one.
        NewsApi.getChannelNews(new ResponseCallback.Listener<NewsData>() {
            @Override
            public void onSuccess(NewsData newsData) {
                // scheduleRefreshComplete runs before the result is handled, so showNews can still set
                // noMoreData afterwards without it being overwritten.
                scheduleRefreshComplete();
                if (newsData != null && newsData.getNewList() != null) {
                    showNews(newsData.getNewList(), newsData.getBannerList());
                } else {
                    // With no list in the response, the first page shows the empty view, while a
                    // later page leaves the items already shown as they are.
                    if (adapter == null || pageOffset == 0) {
                        showEmptyView(true);
                    }
                }
            }

            @Override
            public void onError2(String errorMsg) {
                // The toast shows the callback's message unchanged. The refresh is ended either
                // way, and a failed later page keeps the list already on screen.
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                scheduleRefreshComplete();
                if (adapter == null || pageOffset == 0) {
                    showEmptyView(true);
                }
            }
        }, channelId, pageOffset, 10);
    }

    /**
     * The first page, or any page before an adapter exists, builds a new adapter and replaces
     * older items. Later pages append. The banner list is used only with showBanners.
     */
    protected void showNews(List<News> newsList, List<NewsBanner> newsBannerList) {
        if (adapter == null || pageOffset == 0) {
            if (newsList != null && newsList.size() > 0) {
                showEmptyView(false);
                final RecyclerView recyclerView = listView.getRefreshableView();
                adapter = new NewsListAdapter(getActivity(), newsList, showBanners ? newsBannerList : null);
                recyclerView.setAdapter(adapter);
            } else {
                // A null or empty first page shows the empty view and leaves adapter as it was, so
                // a null adapter makes the next response count as a first page again.
                showEmptyView(true);
            }
        } else {
            if (newsList != null && newsList.size() > 0) {
                // New items are appended and the whole list is redrawn. For example, a later page
                // of 7 items is shown, and since 7 is under 10 it also ends paging.
                adapter.addItems(newsList);
                adapter.notifyDataSetChanged();
                if (newsList.size() < 10) {
                    // 最后一页
                    noMoreData = true;
                }
            } else {
                // An empty later page ends paging and adds nothing.
                noMoreData = true;
            }
        }
    }

    /**
     * First and next pages share one request; which page comes back depends only on the inherited
     * pageOffset that loadNews reads.
     */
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
        // Vertical divider between rows, drawn with the decoration_item drawable.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.decoration_item));
        return itemDecoration;
    }
}
