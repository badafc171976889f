/*
 * Shows the user's collected news articles as a paged, refreshable list. loadFirstPage and
 * loadNextPage both start a LoadArticlesTask, which reads page pageOffset / 10 from NewsDao off
 * the main thread and then hands the rows to showArticles. A first page, or any load before an
 * adapter exists, builds a new NewsAdapter. Later pages are appended to the existing adapter, and
 * a short or empty page sets noMoreData. pageOffset, listView, noMoreData, showEmptyView and
 * scheduleRefreshComplete come from BaseFragment.
 */
package com.sydarel.govnewsrelease.user.collection;

import android.os.AsyncTask;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;

import com.sydarel.govnewsrelease.BaseFragment;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.d.NewsDao;

import java.util.List;

public class ArticleCollectFragment extends BaseFragment {

    private NewsAdapter adapter;

    private void loadData() {
        new LoadArticlesTask().execute();
    }

    class LoadArticlesTask extends AsyncTask<Void, Void, List<News>> {

        @Override
        protected List<News> doInBackground(Void... params) {
            NewsDao dao = NewsDao.getInstance(getContext());
            // Integer division turns the item offset into a page index with ten rows per page:
            // offset 0 gives page 0, offset 20 gives page 2, and offset 25 also gives page 2.
            return dao.queryPage(pageOffset / 10);
        }

        @Override
        protected void onPostExecute(List<News> newsList) {
            // AsyncTask calls onPostExecute on the main thread, so the adapter and views can be
            // touched safely from here.
            onArticlesLoaded(newsList);
        }

        protected void onArticlesLoaded(List<News> newsList) {
            // The refresh indicator is ended before rendering, so it stops even when the result is
            // null or empty.
            scheduleRefreshComplete();
            showArticles(newsList);
        }
    }

    protected void showArticles(List<News> newsList) {

        // Checking pageOffset == 0 makes a refresh build a new adapter that replaces the shown
        // list instead of appending to it.
        if (adapter == null || pageOffset == 0) {
            // 刚加载第一页
            if (newsList != null && newsList.size() > 0) {

                showEmptyView(false);

                RecyclerView recyclerView = listView.getRefreshableView();
                adapter = new NewsAdapter(getActivity(), newsList);
                recyclerView.setAdapter(adapter);
            } else {

                // An empty or null first page shows the empty view and leaves noMoreData
                // untouched.
                showEmptyView(true);

            }
        } else {
            if (newsList != null && newsList.size() > 0) {
                adapter.addNews(newsList);
                adapter.notifyDataSetChanged();

                // A page with fewer than ten rows is the last one, for example seven rows when ten
                // were requested.
                if (newsList.size() < 10) {
                    // 返回的数据小于页大小，表明已经查完
                    noMoreData = true;
                }
            } else {
                // A null or empty later page also stops further paging.
                noMoreData = true;
            }
        }
    }

    @Override
    protected void loadFirstPage() {
        loadData();
    }

    @Override
    protected void loadNextPage() {
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.decoration_item));
        return divider;
    }
}
