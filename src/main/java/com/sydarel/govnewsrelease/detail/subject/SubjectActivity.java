/*
 * Shows one subject fetched by the subjectId from the launching intent, with pull-down as the only
 * refresh gesture. The activity is its own response listener: loadSubject passes it to
 * NewsApi.getTopic. When the reply comes, onSuccess or onError2 completes the refresh and either
 * shows the empty view or puts a new SubjectAdapter on the list. A successful reply also sets the
 * screen title from the parent topic's name when that name is non-empty.
 */
package com.sydarel.govnewsrelease.detail.subject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.SubjectResponse;
import com.sydarel.govnewsrelease.bean.SummarySubject;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.widget.GridHeaderSpacingDecoration;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;
import com.sydarel.library.http.core.ResponseCallback;

public class SubjectActivity extends RightOutBaseAppCompatActivity implements ResponseCallback.Listener<SubjectResponse>{

    protected PullToRefreshRecyclerView refreshList;
    protected View emptyView;
    protected ImageView shareButton;

    /**
     * Replaced by a new adapter on every successful load, so each refresh rebuilds the whole list.
     */
    private SubjectAdapter adapter;

    private int subjectId;

    /**
     * The id travels as the extra "id" and is read back in onCreate.
     */
    public static void start(Activity activity, int subjectId) {
        Intent starter = new Intent(activity, SubjectActivity.class);
        starter.putExtra("id", subjectId);
        activity.startActivity(starter);
        App.slideInFromRight(activity);
    }

    private void updateLastUpdatedLabel(PullToRefreshBase<RecyclerView> source) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        source.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private void loadSubject() {
        // Passes this activity as the listener, so the reply arrives in onSuccess or onError2.
        NewsApi.getTopic(SubjectActivity.this, subjectId);
    }

    @Override
    public void onSuccess(SubjectResponse response) {
        // Completed first so the indicator stops whichever branch runs below.
        scheduleRefreshComplete();
        // A null response is handled like an error and shows the empty view.
        if(response == null) {
            showEmptyView(true);
        } else {
            showEmptyView(false);

            SummarySubject subject = response.getParentTopic();
            if(subject != null) {
                String name = subject.getName();
                if(!TextUtils.isEmpty(name)) {
                    setTitle(name);
                }
            }

            adapter = new SubjectAdapter(SubjectActivity.this, response);
            RecyclerView recyclerView = refreshList.getRefreshableView();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onError2(String error) {
        // A failed load hides the list, even when an earlier load had already filled it.
        showEmptyView(true);
        scheduleRefreshComplete();
    }

    /**
     * Switches the list and the empty view as a pair so that exactly one is visible.
     */
    protected void showEmptyView(boolean empty) {
        if(empty) {
            emptyView.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
        }
    }

    protected void onShare() {

    }

    Runnable refreshCompleter = new Runnable() {
        @Override
        public void run() {
            refreshList.onRefreshComplete();
        }
    };

    protected void scheduleRefreshComplete() {
        refreshList.post(refreshCompleter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is missing; read before the first loadSubject call below.
        subjectId = getIntent().getIntExtra("id", -1);

        setContentView(R.layout.activity_subject);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        shareButton = (ImageView) findViewById(R.id.share);
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare();
                }
            });
        }

        refreshList = (PullToRefreshRecyclerView) findViewById(R.id.list);
        emptyView = findViewById(R.id.empty);
        RecyclerView recyclerView = refreshList.getRefreshableView();

        getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new GridHeaderSpacingDecoration(0, 2));

        // Only pull-down starts a refresh, which is why the single-callback OnRefreshListener is
        // enough below.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ILoadingLayout label = refreshList.getLoadingLayoutProxy(false, true);
        label.setPullLabel("上拉关闭当前页");
        label.setReleaseLabel("放开关闭当前页");
        label.setRefreshingLabel("放开关闭当前页");

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                updateLastUpdatedLabel(refreshView);
                loadSubject();
            }
        });

        // Issues the first request and shows the indicator, which onSuccess or onError2 later
        // completes.
        loadSubject();
        refreshList.setRefreshing(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the toolbar's up arrow; the item is still passed to the superclass, and its
        // return value is returned.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
