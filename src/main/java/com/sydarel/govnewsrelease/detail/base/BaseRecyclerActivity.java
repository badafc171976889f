/*
 * Template for a list screen: a one-column RecyclerView inside a pull-to-refresh view that can
 * page in both directions. onCreate sets the layout, toolbar and list, then starts page 1. Pulling
 * down reloads page 1, and pulling up advances the page unless reachedEnd is set. Subclasses
 * supply the layout, the item decoration and the two loaders; they must set reachedEnd when data
 * runs out and call scheduleRefreshComplete once a load finishes, so the indicator stops.
 */
package com.sydarel.govnewsrelease.detail.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;

public abstract class BaseRecyclerActivity extends AppCompatActivity {

    protected PullToRefreshRecyclerView refreshList;
    protected View emptyView;
    /**
     * 1-based page number, set to 1 before loadFirstPage and incremented before loadNextPage, so
     * the loaders read the page to fetch from here.
     */
    protected int page;
    protected boolean reachedEnd ;

    /**
     * Posted rather than called directly, so onRefreshComplete runs on the UI thread in a later
     * pass, outside the refresh listener or network callback that asks for it.
     */
    Runnable refreshCompleter = new Runnable() {
        @Override
        public void run() {
            refreshList.onRefreshComplete();
        }
    };

    private void updateLastUpdatedLabel(PullToRefreshBase<RecyclerView> source) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        source.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = getLayoutId();
        // A layout id of 0 falls back to the default refresh-list layout; a custom layout must
        // still contain the list view, which is used below without a null check.
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            setContentView(R.layout.view_refresh_recycler);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        refreshList = (PullToRefreshRecyclerView) findViewById(R.id.list);
        emptyView = findViewById(R.id.empty);
        RecyclerView recyclerView = refreshList.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(createItemDecoration());

        refreshList.setMode(PullToRefreshBase.Mode.BOTH);

        // Relabels only the bottom (pull-up) loading layout; the header keeps the library's
        // defaults.
        ILoadingLayout label = refreshList.getLoadingLayoutProxy(false, true);
        label.setPullLabel("上拉关闭当前页");
        label.setReleaseLabel("放开关闭当前页");
        label.setRefreshingLabel("放开关闭当前页");

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                updateLastUpdatedLabel(refreshView);
                page = 1;
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

                // At the end no request is made, but the indicator started by the pull still has
                // to be completed.
                if (reachedEnd) {
                    Toast.makeText(BaseRecyclerActivity.this, "已经滑动到底部.", Toast.LENGTH_SHORT).show();
                    scheduleRefreshComplete();
                } else {
                    page++;
                    loadNextPage();
                }
            }
        });

        // Starts the first load straight away and shows the refreshing indicator for it.
        page = 1;
        loadFirstPage();
        refreshList.setRefreshing();
    }

    protected abstract void loadFirstPage();
    protected abstract void loadNextPage();

    protected void scheduleRefreshComplete() {
        refreshList.post(refreshCompleter);
    }

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    protected abstract int getLayoutId();
}
