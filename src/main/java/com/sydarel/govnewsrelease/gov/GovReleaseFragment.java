/*
 * Shows a paged news list fetched through NewsApi.getFbtNews, which takes no channel id, using the
 * paging and refresh support inherited from BaseFragment. loadNews requests 10 items from the
 * inherited pageOffset, and its callback ends the refresh and passes the list to showNews.
 * showNews builds a new adapter for a first page or appends later pages, setting the inherited
 * noMoreData once a later page is short or empty. Banners in the response are ignored.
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

public class GovReleaseFragment extends BaseFragment {

    /**
     * Null until a non-empty first page arrives, and while null every response counts as a first
     * page.
     */
    private NewsListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds nothing to the inherited view creation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadNews() {
        NewsApi.getFbtNews(new ResponseCallback.Listener<NewsData>() {
            @Override
            public void onSuccess(NewsData newsData) {
                // The refresh is ended before the result is handled, so showNews can still set
                // noMoreData afterwards.
                scheduleRefreshComplete();
                if (newsData != null && newsData.getNewList() != null) {
                    showNews(newsData.getNewList(), newsData.getBannerList());
                } else {
                    // Without a list, only a first page switches to the empty view; a later page
                    // keeps its items.
                    if (adapter == null || pageOffset == 0) {
                        showEmptyView(true);
                    }
                }
            }

            @Override
            public void onError2(String errorMsg) {
                // The error message is shown unchanged, and a failed later page keeps the list
                // already on screen.
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                scheduleRefreshComplete();
                if (adapter == null || pageOffset == 0) {
                    showEmptyView(true);
                }
            }
        }, pageOffset, 10);
    }

    protected void showNews(List<News> newsList, List<NewsBanner> newsBannerList) {
        if (adapter == null || pageOffset == 0) {
            if (newsList != null && newsList.size() > 0) {
                showEmptyView(false);
                final RecyclerView recyclerView = listView.getRefreshableView();
                // The banner list is not used; the adapter gets null.
                adapter = new NewsListAdapter(getActivity(), newsList, null);
                recyclerView.setAdapter(adapter);
            } else {
                showEmptyView(true);
            }
        } else {
            if (newsList != null && newsList.size() > 0) {
                // Appended items redraw the whole list. A later page of 3 items, for example, is
                // under 10 and ends paging.
                adapter.addItems(newsList);
                adapter.notifyDataSetChanged();
                if (newsList.size() < 10) {
                    // 最后一页
                    noMoreData = true;
                }
            } else {
                // An empty later page ends paging with nothing added.
                noMoreData = true;
            }
        }
    }

    /**
     * First and next pages share one request, told apart only by the inherited pageOffset.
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
