/*
 * Shows the user's collected matrix accounts in a two-column grid that loads page by page.
 * loadFirstPage and loadNextPage both run a LoadMatricesTask, which reads page pageOffset / 10
 * from MatrixDao in the background. On the main thread the task ends the refresh and passes a
 * non-null result to showMatrices. On the first page, or when no adapter exists yet, showMatrices
 * creates a MatrixAdapter. On later pages it appends to the existing adapter and sets noMoreData
 * when fewer than ten items arrive. The grid layout is set in onViewCreated, after the base class
 * has set up listView.
 */
package com.sydarel.govnewsrelease.user.collection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydarel.govnewsrelease.BaseFragment;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.Matrix;
import com.sydarel.govnewsrelease.d.MatrixDao;
import com.sydarel.govnewsrelease.matrix.MatrixAdapter;
import com.sydarel.govnewsrelease.widget.GridSpacingDecoration;

import java.util.List;

public class MatrixCollectFragment extends BaseFragment {

    MatrixAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two columns per row. This layout manager is installed on the RecyclerView inside
        // listView, which super.onViewCreated sets up first.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        RecyclerView recyclerView = listView.getRefreshableView();
        recyclerView.setLayoutManager(manager);
    }

    protected void showMatrices(List<Matrix> matrices) {
        // A pageOffset of 0 means a first load or a refresh, so a new adapter replaces any items
        // shown before.
        if (adapter == null || pageOffset == 0) {
            // 第一页或adapter为空
            if (matrices != null && matrices.size() > 0) {

                showEmptyView(false);

                RecyclerView recyclerView = listView.getRefreshableView();
                adapter = new MatrixAdapter(getActivity(), matrices);
                recyclerView.setAdapter(adapter);
            } else {

                // An empty first page shows the empty view and does not set noMoreData.
                showEmptyView(true);

            }

        } else {
            if (matrices != null && matrices.size() > 0) {

                adapter.addItems(matrices);
                adapter.notifyDataSetChanged();

                // Ten is the page size also used in pageOffset / 10. For example, four items on a
                // later page mark the end of the list.
                if (matrices.size() < 10) {
                    // 返回的数据小于页大小，表明已经查完
                    noMoreData = true;
                }
            } else {
                noMoreData = true;
            }
        }
    }

    private void loadData() {
        new LoadMatricesTask().execute();
    }

    class LoadMatricesTask extends AsyncTask<Void, Void, List<Matrix>> {

        @Override
        protected List<Matrix> doInBackground(Void... params) {
            MatrixDao dao = MatrixDao.getInstance(getContext());
            // Integer division maps the item offset to a page number: offset 30 reads page 3, and
            // offset 35 also reads page 3.
            return dao.queryPage(pageOffset / 10);
        }

        @Override
        protected void onPostExecute(List<Matrix> matrices) {
            onMatricesLoaded(matrices);
        }

        protected void onMatricesLoaded(List<Matrix> matrices) {
            // The refresh is ended before the null check, so the indicator stops even when the
            // query returns null.
            scheduleRefreshComplete();
            // A null result skips showMatrices completely, so it neither shows the empty view nor
            // sets noMoreData.
            if (matrices != null) {
                showMatrices(matrices);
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
        int spacing = getActivity().getResources().
                getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // The grid spacing reuses the horizontal activity margin, converted to whole pixels.
        return new GridSpacingDecoration(spacing);
    }
}
