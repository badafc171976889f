/*
 * Base fragment for a pull-to-refresh RecyclerView list with paging in steps of 10. onViewCreated
 * finds the list and empty views, sets a single-column grid and the subclass's item decoration,
 * and picks the pull mode from pullDownOnly. It then starts the first load. Subclasses implement
 * loadFirstPage and loadNextPage, reading pageOffset and setting noMoreData. They must call
 * scheduleRefreshComplete when a load ends, because that is the only path here that stops the
 * refresh indicator. pullDownOnly must be set before onViewCreated runs, since it is read only
 * there.
 */
package com.sydarel.govnewsrelease;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;

/**
 * 下拉刷新列表基类
 */
public abstract class BaseFragment extends Fragment {
    protected PullToRefreshRecyclerView listView;
    protected View emptyView;
    protected GridLayoutManager layoutManager;
    /**
     * Offset of the next page to fetch. It is reset to 0 on refresh or pull-down and grows by 10
     * on each pull-up, so after two pull-ups it is 20.
     */
    protected int pageOffset;
    /**
     * Set by subclasses once a page comes back short. It is cleared only on pull-down; refreshData
     * leaves it as it is.
     */
    protected boolean noMoreData = false;
    protected boolean pullDownOnly = false;

    /**
     * Shared Runnable, so repeated calls to scheduleRefreshComplete post the same task.
     */
    Runnable completeRefreshTask = new Runnable() {
        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };

    private void updateLastUpdatedLabel(PullToRefreshBase<RecyclerView> refreshView) {
        // Formats the current time as an abbreviated date plus time and shows it as the header's
        // last-updated text.
        String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (PullToRefreshRecyclerView)view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.empty);
        RecyclerView recyclerView = listView.getRefreshableView();

        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(createItemDecoration());

        // In pull-down-only mode each refresh reloads the first page, and neither pageOffset nor
        // noMoreData is touched.
        if (pullDownOnly) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    updateLastUpdatedLabel(refreshView);
                    loadFirstPage();
                }

            });
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    updateLastUpdatedLabel(refreshView);
                    // A pull from the top restarts paging at offset 0, with later pages to come,
                    // before the first page is reloaded.
                    pageOffset = 0;
                    noMoreData = false;
                    loadFirstPage();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // Once noMoreData is set, a pull from the bottom loads nothing and only resets
                    // the indicator through scheduleRefreshComplete.
                    if (noMoreData) {
                        Toast.makeText(getActivity(), "已经滑动到底部.", Toast.LENGTH_SHORT).show();
                        scheduleRefreshComplete();
                    } else {
                        updateLastUpdatedLabel(refreshView);
                        // The offset is advanced before loadNextPage runs, so the subclass reads
                        // the offset of the page it is about to fetch.
                        pageOffset += 10;
                        loadNextPage();
                    }
                }
            });
        }

        refreshData();
    }

    /**
     * Shows either the empty view or the list, never both.
     */
    protected void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    protected abstract RecyclerView.ItemDecoration createItemDecoration();
    protected abstract void loadFirstPage();
    protected abstract void loadNextPage();

    protected void scheduleRefreshComplete() {
        // View.post queues the reset on the UI thread to run after the current callback returns,
        // so this can be called from a load callback on any thread.
        listView.post(completeRefreshTask);
    }

    protected void refreshData() {
        // Resets the offset and shows the spinner without a pull gesture, then loads the first
        // page.
        pageOffset = 0;
        listView.setRefreshing();
        loadFirstPage();
    }
}
