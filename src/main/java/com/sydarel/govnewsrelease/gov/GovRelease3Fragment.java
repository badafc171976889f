/*
 * Shows a paged news list for the fixed channel 253, using the paging and refresh support
 * inherited from BaseFragment. loadNews requests 10 items from the inherited pageOffset, and its
 * callback ends the refresh and passes the news list to showNews. showNews creates the adapter for
 * a first page or appends later pages, setting the inherited noMoreData once a later page is short
 * or empty. Banners are dropped.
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

public class GovRelease3Fragment extends BaseFragment {

    /**
     * Null until a non-empty first page arrives; while null, each response is handled as a first
     * page.
     */
    private NewsListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds nothing to the inherited view creation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadNews() {
        NewsApi.getChannelNews(new ResponseCallback.Listener<NewsData>() {
            @Override
            public void onSuccess(NewsData newsData) {
                // The refresh is ended before the result is handled, so showNews can still set
                // noMoreData after it.
                scheduleRefreshComplete();
                if (newsData != null && newsData.getNewList() != null) {
                    showNews(newsData.getNewList(), newsData.getBannerList());
                } else {
                    // A missing list shows the empty view on a first page only; on later pages the
                    // shown items stay.
                    if (adapter == null || pageOffset == 0) {
                        showEmptyView(true);
                    }
                }
            }

            @Override
            public void onError2(String errorMsg) {
                // The error message is shown unchanged, and a failed later page leaves the current
                // list in place.
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                scheduleRefreshComplete();
                if (adapter == null || pageOffset == 0) {
                    showEmptyView(true);
                }
            }
        }, 253, pageOffset, 10);
    }

    protected void showNews(List<News> newsList, List<NewsBanner> newsBannerList) {
        if (adapter == null || pageOffset == 0) {
            if (newsList != null && newsList.size() > 0) {
                showEmptyView(false);
                final RecyclerView recyclerView = listView.getRefreshableView();
                // Banners are not passed on; the adapter gets null for them.
                adapter = new NewsListAdapter(getActivity(), newsList, null);
                recyclerView.setAdapter(adapter);
            } else {
                showEmptyView(true);
            }
        } else {
            if (newsList != null && newsList.size() > 0) {
                // Appended items redraw the whole list. A later page of 9 items, for example, is
                // under 10 and marks the end.
                adapter.addItems(newsList);
                adapter.notifyDataSetChanged();
                if (newsList.size() < 10) {
                    // 最后一页
                    noMoreData = true;
                }
            } else {
                // An empty later page ends paging without adding anything.
                noMoreData = true;
            }
        }
    }

    /**
     * Both page loads send the same request, differing only in the inherited pageOffset.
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
