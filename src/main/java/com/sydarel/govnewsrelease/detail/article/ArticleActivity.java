/*
 * Shows one article's detail in a list, fetching the article through NewsApi with this activity as
 * the response listener. start passes the article id and site id as extras. onCreate stores siteId
 * and calls loadData, which requests the article, or shows the empty view when no id was given.
 * onSuccess builds an ArticleDetailAdapter from the article content and recommendations, marks
 * whether the article is already collected, and puts the adapter on refreshList's refreshable
 * view. Both outcomes end the refresh, and a next-page pull closes the screen instead of loading
 * more.
 */
package com.sydarel.govnewsrelease.detail.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.Article;
import com.sydarel.govnewsrelease.d.NewsDao;
import com.sydarel.govnewsrelease.detail.base.BaseInfoActivity;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.widget.SpacingItemDecoration;
import com.sydarel.library.http.core.ResponseCallback;

public class ArticleActivity extends BaseInfoActivity implements ResponseCallback.Listener<Article> {

    public static void start(Activity activity, int articleId, int siteId) {
        Intent intent = new Intent(activity, ArticleActivity.class);
        intent.putExtra("id", articleId);
        intent.putExtra("siteId", siteId);
        activity.startActivity(intent);
        App.slideInFromRight(activity);
    }

    private ArticleDetailAdapter adapter;

    private void loadData() {
        articleId = getIntent().getIntExtra("id", -1);
        if (articleId == -1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // With no logged-in user, an empty string is sent as the session key.
            NewsApi.getArticle(this, articleId, App.currentUser == null ? "" : App.currentUser.getSessionKey(), siteId);
        }
    }

    @Override
    public void onSuccess(Article result) {
        // Because && binds tighter than ||, the empty view shows when result is null, or when no
        // news is held yet and the result has no content. Otherwise news is non-null below, either
        // already held or taken from the content.
        if (result == null || news == null && result.getContent() == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (news == null) {
                news = result.getContent();
                if (news != null) {
                    news.setShareUrl(result.getShareUrl());
                }
            }
            // The collected flag comes from a local NewsDao lookup by news id, not from the server
            // response.
            boolean collected = NewsDao.getInstance(this).existsByNewsId(news.getId());
            news.setHasCollect(collected);
            emptyView.setVisibility(View.GONE);
            adapter = new ArticleDetailAdapter(this, news, result.getRecommendList());
            refreshList.getRefreshableView().setAdapter(adapter);
        }
        // Called on success and on error alike, so every request ends with
        // scheduleRefreshComplete.
        scheduleRefreshComplete();
    }

    @Override
    public void onError2(String errorMsg) {
        emptyView.setVisibility(View.VISIBLE);
        scheduleRefreshComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(0);
    }

    @Override
    protected void loadFirstPage() {
        loadData();
    }

    @Override
    protected void loadNextPage() {
        // Instead of loading more, a next-page request closes the activity with the slide-out
        // transition.
        finish();
        App.slideOutToRight(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so siteId already holds the extra (or -1) while the base
        // class sets up.
        siteId = getIntent().getIntExtra("siteId", -1);
        super.onCreate(savedInstanceState);
        getSupportActionBar();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter exists only after a successful load, hence the null check before its
            // WebView is destroyed.
            adapter.destroyWebView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            App.slideOutToRight(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
