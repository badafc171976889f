/*
 * Demo screen that pages fake strings into a RecyclerView: each load runs on an AsyncTask, and
 * showList either replaces the adapter on page 0 or appends to it on later pages. Pull to refresh
 * resets page to 0, and the scroll listener moves to the next page once the last visible row is
 * within threshold of the end. The fields page, loading and noMoreData are shared by these paths,
 * and loading keeps a second scroll load from starting while one is pending.
 */
package com.sydarel.govnewsrelease.base.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

import com.sydarel.govnewsrelease.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * doInBackground runs off the main thread and onPostExecute runs on it, so only the result
     * handling touches views.
     */
    class LoadTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... voids) {
            return loadItems(voids);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            updateList(result);
        }

        protected List<String> loadItems(Void... params) {
            // The 2000 ms pause and the random prefix from 0 to 8 simulate a slow source; every
            // call returns 10 rows, for example "4 0" to "4 9".
            SystemClock.sleep(2000);
            List<String> result = new ArrayList<>();
            int source = new Random().nextInt(9);
            for (int i = 0; i < 10; i++) {
                result.add(source + " " + i);
            }
            return result;
        }

        protected void updateList(List<String> result) { showList(result); }
    }

    private void showList(List<String> result) {
        refreshLayout.setRefreshing(false);
        loading = false;
        // A missing adapter or page 0 means a fresh list: a new adapter replaces the old rows
        // instead of appending to them.
        if (adapter == null || page == 0) {
            if (result != null && result.size() > 0) {
                showEmpty(false);
                adapter = new ListAdapter(this, result);
                recyclerView.setAdapter(adapter);
            } else {
                showEmpty(true);
            }
        } else {
            adapter.addItems(result);
            adapter.notifyDataSetChanged();
        }
        // A page shorter than 10 rows, the size loadItems produces, marks the end; with 10 rows
        // this stays false and scrolling keeps loading.
        noMoreData = result.size() < 10;
    }

    private void showEmpty(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private ListAdapter adapter;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private boolean noMoreData;
    private int page = 0;
    private int threshold = 3;
    private boolean loading;

    /**
     * Refresh callback: returns to page 0 and re-enables paging before reloading; no scroll load
     * starts while the refresh load is in flight.
     */
    @Override
    public void onRefresh() {
        page = 0;
        noMoreData = false;
        loading = true;
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        emptyView = findViewById(R.id.empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(this);
        // Shows the spinner for the first load; showList hides it when the result arrives.
        refreshLayout.setRefreshing(true);
        loadData();
    }

    private void loadData() {
        new LoadTask().execute();
    }

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    /**
     * Reads layoutManager only inside onScrolled, which runs after onCreate has assigned it.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisiblePosition, itemCount;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            itemCount = layoutManager.getItemCount();
            if (noMoreData || loading) {
                return;
            }
            // With threshold 3 and 10 items, last visible position 6 returns early because 6 < 7,
            // while position 7 goes on to load page 1.
            if (lastVisiblePosition < itemCount - threshold)
                return;
            page ++;
            loading = true;
            loadData();
        }
    };
}
