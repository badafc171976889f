/*
 * Shows the news list of one channel in pages of 10 items, fetched by offset through
 * NewsApi.getTopicMore. onCreate reads the title and channelId from the launching intent before
 * initViews builds the list and issues the first request, because every request uses channelId.
 * Pulling down resets offset to 0 and reloads; pulling up adds 10 to offset unless noMoreData is
 * set. Each reply goes to showNews, which either replaces the list or appends to it. Every success
 * and error path ends by completing the refresh indicator.
 */
package com.sydarel.govnewsrelease.detail.subject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.bean.NewsBanner;
import com.sydarel.govnewsrelease.bean.NewsData;
import com.sydarel.govnewsrelease.home.adapter.NewsListAdapter;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;
import com.sydarel.library.http.core.ResponseCallback;

import java.util.List;

public class MoreSubjectAct extends RightOutBaseAppCompatActivity{
    protected PullToRefreshRecyclerView refreshList;
    private NewsListAdapter adapter;
    protected View emptyView;
    /**
     * Start index of the page being fetched; it moves in steps of 10, matching the page size
     * passed with each request.
     */
    protected int offset;
    /**
     * Set when a later page comes back empty or short; cleared only by pull-down.
     */
    protected boolean noMoreData = false;

    /**
     * Read only by the pull-up handler; when non-empty it is shown instead of the default
     * end-of-list toast.
     */
    protected String subjectTitle;

    int channelId;

    /**
     * Passes channelId and title as extras, read back in onCreate and readChannelId, then plays
     * the slide-in transition on the calling activity.
     */
    public static void start(Activity activity, int channelId, String title) {
        Intent starter = new Intent(activity, MoreSubjectAct.class);
        starter.putExtra("channelId", channelId);
        starter.putExtra("title", title);
        activity.startActivity(starter);
        App.slideInFromRight(activity);

    }

    private void updateLastUpdatedLabel(PullToRefreshBase<RecyclerView> source) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        source.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }



    private void loadNews() {
        NewsApi.getTopicMore(new ResponseCallback.Listener<NewsData>() {
            @Override
            public void onSuccess(NewsData data) {
                // A successful reply with no list shows nothing new, but still completes the
                // refresh.
                if(data != null && data.getNewList() != null) {
                    showNews(data.getNewList(),data.getBannerList());
                }
                scheduleRefreshComplete();
            }

            @Override
            public void onError2(String error) {
                Toast.makeText(MoreSubjectAct.this, error, Toast.LENGTH_SHORT).show();
                // A failed pull-up page is asked for again on the next pull-up.
                if (offset > 0) {
                    offset -= 10;
                }
                scheduleRefreshComplete();
            }
        } , channelId, offset,10) ;
    }

    protected void showNews(List<News> newsList,List<NewsBanner> bannerlist) {

        // Appends only when an adapter exists and this is not the first page. For example, a
        // pull-up at offset 20 that returns 4 items appends them and sets noMoreData because 4 is
        // under 10, while a full page of 10 leaves paging open.
        if(adapter != null && offset != 0) {
            if(newsList != null && newsList.size() >0){
                adapter.addItems(newsList);
                adapter.notifyDataSetChanged();

                if (newsList.size()<10){
                    noMoreData = true;
                }
            }else{
                noMoreData = true;
            }
        }else{
            // First page, or a later page when no adapter exists yet: a non-empty list gets a new
            // adapter that replaces whatever was shown, and an empty one hides the list behind the
            // empty view.
            if(newsList !=null && newsList.size()>0){
                showEmptyView(false);
                RecyclerView recyclerView = refreshList.getRefreshableView();
                adapter = new NewsListAdapter(MoreSubjectAct.this, newsList,null,false);
                recyclerView.setAdapter(adapter);
            }else{
                showEmptyView(true);
            }
        }
    }

    protected void showEmptyView(boolean empty) {
        // The list and the empty view are switched as a pair so that exactly one of them is
        // visible.
        if(empty) {
            emptyView.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
        }
    }




    Runnable refreshCompleter = new Runnable() {
        @Override
        public void run() {
            refreshList.onRefreshComplete();
        }
    };

    public void initViews() {
        refreshList = (PullToRefreshRecyclerView) findViewById(R.id.list);
        emptyView = findViewById(R.id.empty);
        RecyclerView recyclerView = refreshList.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // Draws the decoration_item drawable between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.decoration_item));
        recyclerView.addItemDecoration(itemDecoration);

        refreshList.setMode(PullToRefreshBase.Mode.BOTH);

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                updateLastUpdatedLabel(refreshView);

                offset = 0;
                noMoreData = false;
                App.logDebug("MoreSubjectAct-----onPullDownToRefresh"+channelId);
                loadNews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if(noMoreData) {
                    // No request is sent once the data has run out, but the pull still started the
                    // indicator, so it is completed here.
                    if(!TextUtils.isEmpty(subjectTitle)) {
                        Toast.makeText(MoreSubjectAct.this,  subjectTitle, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MoreSubjectAct.this, "已经滑动到底部.", Toast.LENGTH_SHORT).show();
                    }
                    scheduleRefreshComplete();
                } else {
                    updateLastUpdatedLabel(refreshView);
                    // Advanced before the request; onError2 steps it back by 10 if that page
                    // fails.
                    offset += 10;
                    loadNews();
                }
            }
        });

        // Initial load at offset 0; noMoreData starts false from its field initialiser.
        offset = 0;
        loadNews();
        refreshList.setRefreshing();
    }

    public void readChannelId() {
        // Falls back to -1 when the intent has no channelId extra, and that value is then sent
        // with the request as is.
        channelId = getIntent().getIntExtra("channelId", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Must run before initViews, whose first loadNews uses channelId.
        readChannelId();
        initViews();
    }

    protected void scheduleRefreshComplete() {
        refreshList.post(refreshCompleter);
    }
}
