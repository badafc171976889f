/*
 * Lists publishing sites in a two-column pull-to-refresh grid, loading them ten at a time from
 * NewsApi.getSiteList with this fragment as the response listener. Pulling down resets offset to 0
 * and rebuilds the adapter from the answer. Pulling up advances offset by 10 and appends, unless
 * noMoreData already says the end was reached. onSuccess and onError2 share offset, adapter and
 * noMoreData with the refresh listener, and both end the refresh animation through stopRefreshing.
 * An empty or failed first page swaps the grid for the empty view.
 */
package com.sydarel.govnewsrelease.matrix;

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
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.Matrix;
import com.sydarel.govnewsrelease.bean.MatrixBase;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.widget.GridSpacingDecoration;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;
import com.sydarel.library.http.core.ResponseCallback;

import java.util.List;

/**
 * 发稿矩阵列表.
 */
public class MatrixFragment extends Fragment implements ResponseCallback.Listener<MatrixBase> {

    private PullToRefreshRecyclerView refreshView;
    private View emptyView;
    /**
     * Index of the first site requested; it moves in steps of 10, matching the page size passed in
     * requestPage.
     */
    private int offset;
    /**
     * Set after each page: true once a page returns fewer than 10 sites, or a later page fails;
     * pull-up then only shows a toast.
     */
    private boolean noMoreData = false;
    private MatrixAdapter adapter;

    private void updateLastRefreshed(PullToRefreshBase<RecyclerView> refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matrix, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.empty);

        RecyclerView recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int spacing = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));

        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                updateLastRefreshed(refreshView);
                offset = 0;

                requestPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (noMoreData) {
                    Toast.makeText(getActivity(), "已经滑动到底部.", Toast.LENGTH_SHORT).show();
                    stopRefreshing();
                } else {
                    updateLastRefreshed(refreshView);
                    offset += 10;

                    requestPage();
                }
            }

        });
        // The initial load starts at offset 0 and shows the refresh indicator while the first
        // request runs.
        offset = 0;
        refreshView.setRefreshing();
        refreshView.setRefreshing(true);
        requestPage();
    }

    @Override
    public void onSuccess(MatrixBase data) {
        stopRefreshing();
        List<Matrix> list = data.getList();
        if (list != null && list.size() > 0) {
            // A first page, or a later page arriving before any adapter exists, replaces the whole
            // list with a new adapter.
            if (offset == 0 || adapter == null) {
                showEmpty(false);
                adapter = new MatrixAdapter(getActivity(), list);
                refreshView.getRefreshableView().setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else {
                adapter.addItems(list);
                adapter.notifyDataSetChanged();
                if (list.size() == 1) {
                    refreshView.getRefreshableView().scrollBy(0, 5);
                }
            }
        } else if (list != null && list.size() <= 0 && offset == 0) {
            showEmpty(true);
        }

        // A page shorter than the page size means the end was reached
        if (list != null) {
            // Example: offset 10 returning 3 sites sets this true, so the next pull-up only
            // toasts, while 10 sites keeps paging.
            noMoreData = list.size() < 10;
        } else if (offset != 0 && list == null) {
            noMoreData = true;
        }
    }

    protected void showEmpty(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError2(String error) {
        stopRefreshing();
        // A failed later page keeps the rows already shown and stops further pull-ups, without
        // rolling offset back. A failure on the first load, or before any adapter exists, shows
        // the empty view instead.
        if (offset != 0 && adapter != null) {
            noMoreData = true;
        } else {
            showEmpty(true);
        }
    }

    public void requestPage() {
        NewsApi.getSiteList(this, offset, 10);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshView.onRefreshComplete();
        }
    };

    protected void stopRefreshing() {
        // View.post queues the runnable on the main thread's message queue, so onRefreshComplete
        // runs after the current callback returns rather than inline.
        refreshView.post(refreshRunnable);
    }

}
