/*
 * Shows one publishing site. MatrixInfoAct.start passes the site id as the "id" extra, and
 * onCreate reads it; only when it is present does initViews wire the toolbar buttons and a
 * pull-to-refresh list and request the first page. loadMatrix asks NewsApi.getSiteInfo for ten
 * news items at the current offset, passing the session key when a user is logged in. Each
 * successful answer replaces the matrix field, sets the title, refreshes the collect button from
 * MatrixDao and goes to showMatrix, which either builds a MatrixCardAdapter with the site header
 * or appends the page's news. The collect and share buttons act on the latest loaded matrix.
 */
package com.sydarel.govnewsrelease.matrix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.Matrix;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.d.MatrixDao;
import com.sydarel.govnewsrelease.detail.base.BaseInfoActivity;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.share.ShareHelper;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;
import com.sydarel.library.http.core.ResponseCallback;

import java.util.List;

/**
 * 矩阵信息页面 后台返回的信息为List&lt;News&gt;
 * @see {@link MatrixCardAdapter}
 */

public class MatrixInfoAct extends RightOutBaseAppCompatActivity implements View.OnClickListener {

    /**
     * Start index of the next news page; it moves by 10 per pull-up and is rolled back by 10 on
     * failure.
     */
    protected int offset;
    /**
     * Set only by later pages: true when one returns fewer than 10 items or none; reset by
     * pull-down.
     */
    protected boolean noMoreData = false;
    ImageView collectButton;
    ImageView shareButton;
    protected PullToRefreshRecyclerView refreshView;
    /**
     * Latest site answer from getSiteInfo. It is null until the first success, and toggleCollect
     * and share do nothing while it is.
     */
    Matrix matrix;

    public static void start(Activity activity, int siteId) {
        Intent intent = new Intent(activity, MatrixInfoAct.class);
        intent.putExtra("id", siteId);
        activity.startActivity(intent);
        App.slideInFromRight(activity);
    }

    private void updateLastRefreshed(PullToRefreshBase<RecyclerView> refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private void loadMatrix() {
        // matrixId, offset and page size 10 follow the listener, and an empty string is sent as
        // the session key when no user is logged in.
        NewsApi.getSiteInfo(new ResponseCallback.Listener<Matrix>() {
            @Override
            public void onSuccess(Matrix data) {
                stopRefreshing();
                // A response without a news list is ignored.
                if (data != null && data.getNewList() != null) {
                    matrix = data;
                    actionBar.setTitle(matrix.getSiteName());
                    // Collect state is read back from the local MatrixDao after each page, so the
                    // button matches what is stored.
                    showMatrix(data);

                    boolean exists = MatrixDao.getInstance(MatrixInfoAct.this).existsBySiteId(matrix.getSiteId());
                    setCollected(exists);
                }
            }

            @Override
            public void onError2(String error) {
                stopRefreshing();
                // A failed later page is asked for again by the next pull-up.
                offset = Math.max(0, offset - 10);
            }
        }, matrixId, offset, 10, App.currentUser == null ? "" : App.currentUser.getSessionKey());
    }

    protected void showMatrix(Matrix data) {
        if (data != null) {
            List<News> list = data.getNewList();
            // The first page builds a new adapter holding this Matrix for the header and its news
            // list as rows. Later pages keep that adapter, so the header keeps showing the first
            // page's site data.
            if (adapter == null || offset == 0) {
                RecyclerView recyclerView = refreshView.getRefreshableView();
                adapter = new MatrixCardAdapter(this, data);
                // Passes the requested site id so each bound news row carries it.
                adapter.setSiteId(matrixId);
                recyclerView.setAdapter(adapter);
            } else {
                if (list != null && list.size() > 0) {
                    adapter.addItems(list);
                    adapter.notifyDataSetChanged();
                    // A short page, such as 4 items for offset 10, marks the end so the next
                    // pull-up only toasts.
                    if (list.size() < 10) {
                        noMoreData = true;
                    }
                } else {
                    noMoreData = true;
                }
            }
        }

    }

    private int matrixId;
    ActionBar actionBar;
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshView.onRefreshComplete();
        }
    };

    public void setCollected(boolean collected) {
        if (collected) {
            collectButton.setSelected(true);
        } else {
            collectButton.setSelected(false);
        }
    }

    public void initViews() {
        collectButton = (ImageView) findViewById(R.id.collect);
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        setCollected(false);

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.list);
        RecyclerView recyclerView = refreshView.getRefreshableView();

        // A one-column grid behaves as a vertical list, with a divider drawn between rows.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.decoration_item));
        refreshView.getRefreshableView().addItemDecoration(itemDecoration);

        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                updateLastRefreshed(refreshView);
                offset = 0;
                // Pull-down clears the end flag so paging can resume after a refresh.
                noMoreData = false;
                loadMatrix();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (noMoreData) {
                    Toast.makeText(MatrixInfoAct.this, "已经滑动到底部.", Toast.LENGTH_SHORT).show();
                    stopRefreshing();
                } else {
                    updateLastRefreshed(refreshView);
                    offset += 10;
                    loadMatrix();
                }
            }

        });
        offset = 0;
        loadMatrix();
        refreshView.setRefreshing();
    }

    protected void stopRefreshing() {
        refreshView.post(refreshRunnable);
    }

    protected void toggleCollect() {
        if (matrix == null) {
            return;
        }

        int siteId = matrix.getSiteId();
        MatrixDao matrixDao = MatrixDao.getInstance(MatrixInfoAct.this);
        // The stored state in MatrixDao, not the button's selected state, decides whether to
        // remove or add, and hasCollect on the Matrix is kept in step.
        if (matrixDao.existsBySiteId(siteId)) {
            matrixDao.deleteBySiteId(siteId);
            matrix.setHasCollect(false);

            setCollected(false);
            App.showToast(getBaseContext(), "取消收藏");
        } else {
            matrixDao.insert(matrix);
            matrix.setHasCollect(true);

            setCollected(true);
            App.showToast(getBaseContext(), "收藏成功");
        }
    }

    protected void share() {
        if (matrix == null) {
            return;
        }

        // The site name is used for both title and text, and the image argument is what
        // BaseInfoActivity.firstItem returns for the site picture.
        ShareHelper shareHelper = new ShareHelper(getBaseContext(), matrix.getSiteName(),
                matrix.getSiteName(), matrix.getShareUrl(), BaseInfoActivity.firstItem(matrix.getSitePicture()));
        shareHelper.share();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                share();
                break;
            case R.id.collect:
                toggleCollect();
                break;
        }
    }

    private MatrixCardAdapter adapter;
    private GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrix_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // -1 marks a missing extra; in that case initViews is skipped, so no views are wired and
        // nothing is loaded.
        matrixId = getIntent().getIntExtra("id", -1);
        if (matrixId != -1) {
            initViews();
        }
    }

}
