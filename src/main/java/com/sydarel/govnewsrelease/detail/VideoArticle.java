/*
 * Displays one article whose HTML body is rendered in a WebView, under a header area sized to a
 * 16:9 ratio of the screen width. onCreate sizes that area and sets up the toolbar, then initViews
 * binds the views and configures the WebView, and only then does loadArticle fetch the article by
 * its "id" extra through NewsApi. On success, showArticle adjusts the HTML, loads it, fills in
 * title, date and source, and sets the recommended-article list. After each page finishes loading,
 * injected JavaScript routes taps on images through JsImageBridge to ImageActivity, while every
 * link tap is handed to another app.
 */
package com.sydarel.govnewsrelease.detail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.Article;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.tools.ImageActivity;
import com.sydarel.govnewsrelease.user.collection.NewsAdapter;
import com.sydarel.govnewsrelease.widget.SpacingItemDecoration;
import com.sydarel.library.http.core.ResponseCallback;

public class VideoArticle extends RightOutBaseAppCompatActivity implements SurfaceHolder.Callback {

    RecyclerView recommendView;
    WebView webView;
    ProgressBar progressBar;
    /**
     * Read from the "id" extra in loadArticle; -1 means no id was supplied and nothing is fetched.
     */
    int articleId;
    TextView titleView;
    TextView timeView;
    TextView fromView;
    private AppBarLayout appBar;
    /**
     * Read from the "siteId" extra in onCreate (0 when absent) and passed on to
     * NewsApi.getArticle.
     */
    private int siteId;

    /**
     * A null article does nothing. A null content skips the WebView and header fields but still
     * sets the recommended list.
     */
    public void showArticle(Article article) {
        if (article != null) {
            final News news = article.getContent();
            if (news != null) {
                news.setShareUrl(article.getShareUrl());
                // Every img tag gets a full-width inline style and every height="100%" text is
                // removed, so images scale to the WebView's width.
                String content = news.getTxt().replaceAll("<img ", "<img  style=\"width:100%;\"")
                        .replaceAll("height=\"100%\"", "");
                webView.loadDataWithBaseURL("https://news.example/", content, "text/html", "utf-8", null);
                webView.requestFocus();
                titleView.setText(news.getTitle());
                timeView.setText(news.getReleaseDate());
                fromView.setText("来源：" + news.getAuthor());
            }
            recommendView.setAdapter(new NewsAdapter(this, article.getRecommendList()));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Must run before loadArticle and showArticle, which use the progressBar, recommendView and
     * webView assigned here.
     */
    public void initViews() {
        titleView = findViewById(R.id.title);
        timeView = findViewById(R.id.time);
        fromView = findViewById(R.id.from);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.article_web);
        recommendView = findViewById(R.id.recommend_article);
        WebSettings ws = webView.getSettings();
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setJavaScriptEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setSupportZoom(true);
        // Registered before any page is loaded, since an added interface only becomes visible to
        // page script after the next load. The name must match window.injectedObject in the script
        // injected in onPageFinished, which also needs JavaScript enabled above.
        webView.addJavascriptInterface(new JsImageBridge(), "injectedObject");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load and attaches an onclick to each img element that
                // passes its src to JsImageBridge.openImage.
                webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");for(var i=0; i<objs.length; i++) {   objs[i].onclick = function(){       window.injectedObject.openImage(this.src);   }}})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接交给外部应用打开
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有能打开该链接的应用
                }
                // Returning true stops the WebView from navigating itself. The link is only
                // offered to other apps through a browsable VIEW intent, and if none can open it
                // the tap does nothing.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    class JsImageBridge {

        @JavascriptInterface
        public void openImage(String img) {
            ImageActivity.start(VideoArticle.this, img);
        }
    }

    public void loadArticle() {
        progressBar.setVisibility(View.VISIBLE);
        articleId = getIntent().getIntExtra("id", -1);
        if (articleId != -1) {
            recommendView.setLayoutManager(new GridLayoutManager(this, 1));
            recommendView.addItemDecoration(new SpacingItemDecoration(this));
            NewsApi.getArticle(new ResponseCallback.Listener<Article>() {
                @Override
                public void onSuccess(Article article) {
                    progressBar.setVisibility(View.INVISIBLE);
                    showArticle(article);
                }

                @Override
                public void onError2(String message) {
                    // On error the progress bar is hidden and the message is ignored, leaving the
                    // article views empty.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, articleId, "qhh", siteId);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        siteId = getIntent().getIntExtra("siteId", 0);
        setContentView(R.layout.activity_article_video);
        appBar = findViewById(R.id.app_bar);
        final ViewGroup.LayoutParams layoutParams = appBar.getLayoutParams();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        // Height is 9/16 of the width using integer division; for example, a 1080-pixel-wide
        // display gives 9720 / 16 = 607 pixels.
        layoutParams.height = layoutParams.width * 9 / 16;
        appBar.setLayoutParams(layoutParams);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        initViews();
        loadArticle();
    }
}
