/*
 * Builds the detail screen for one article as a RecyclerView list. Position 0 is a header with the
 * title, release date, source, editor line and a WebView holding the article body. After it come
 * up to five preview comments, a title row, the related news items and a trailing blank row.
 * getItemCount and getItemViewType share the same position arithmetic, and onBindViewHolder
 * reverses it to find the comment or related item for a row, so the three must change together.
 * The bound header holder is remembered so its WebView can be destroyed later, and taps on images,
 * links and rows open other activities.
 */
package com.sydarel.govnewsrelease.detail.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.holder.VisibilityHolder;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.detail.MoreCommentAct;
import com.sydarel.govnewsrelease.detail.ResultCallback;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;
import com.sydarel.govnewsrelease.tools.ImageActivity;
import com.sydarel.govnewsrelease.tools.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses the raw RecyclerView.Adapter type, so each bind and create path casts the holder to the
 * concrete class chosen in onCreateViewHolder for the same view type.
 */
public class ArticleDetailAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Related items shown after the title row; may be null, in which case getItemCount reserves no
     * rows for them.
     */
    private List<News> newsList;
    private News news;
    private final int typeReserved = 1;
    private final int typeReservedAlt = 1;
    public final int typeComment = 2;
    public final int typeBlank = 8;
    public final int typeAboutTitle = 9;
    /**
     * Last holder bound at position 0, kept only so destroyWebView can reach its WebView.
     */
    private InfoViewHolder infoHolder;
    /**
     * True whenever the article's comment list is non-null, even if that list is empty; an empty
     * list still gives commentCount of zero.
     */
    public boolean hasComments;
    private List<News> comments;
    /**
     * Holds the first previewSize comments and stays null when the article has no comment list,
     * which commentCount turns into zero.
     */
    private List<News> previewComments;
    /**
     * Stays -1 until the header is bound; it then holds the index read from PreferenceStore, which
     * selects a pixel size from textSizePx.
     */
    private int fontSizeIndex = -1;

    public ArticleDetailAdapter(Activity activity, News news, List<News> newsList) {
        this.activity = activity;
        this.news = news;
        this.newsList = newsList;
        // Only the preview copy drives row counts; the full list is still opened by the
        // more-comments entry.
        comments = news.getComments();
        if (comments != null) {
            hasComments = true;
            previewComments = limitComments(comments);
        }
        // Reports the article's isHasCollect flag to the hosting activity at construction time,
        // and only if the activity implements ResultCallback.
        if (activity instanceof ResultCallback) {
            ((ResultCallback) activity).onResult(news.isHasCollect());
        }
    }

    private final int previewSize = 5;

    /**
     * Copies at most previewSize entries in order; 8 comments give the first 5, 3 comments give
     * all 3, and an empty list gives an empty list.
     */
    private List<News> limitComments(List<News> comments) {
        int size = previewSize;
        if (comments.size() < previewSize) {
            size = comments.size();
        }
        List<News> newsList = new ArrayList<News>(size);
        for (int i = 0; i < size; i++) {
            newsList.add(comments.get(i));
        }
        return newsList;
    }

    /**
     * Rows are header, comment rows, title row, related items, blank row. For example, 3 comments
     * and 4 related items give 1 + 1 + 4 + 1 + 3 = 10 rows.
     */
    @Override public int getItemCount() {
        if (newsList == null) {
            // Without related items only the header, title row and blank row remain besides
            // comments; with no comments that is rows 0, 1 and 2.
            return 2 + 1 + commentCount();
        }
        return 1 + 1 + newsList.size() + 1 + commentCount();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        switch (type) {
            case typeComment:
                final CommentViewHolder commentHolder = ((CommentViewHolder) holder);
                // Only the first comment row shows the more-comments entry and the top line; later
                // comment rows show a plain item divider instead.
                if (position == 1) {
                    commentHolder.moreCommentLayout.setVisibility(View.VISIBLE);
                    commentHolder.lineView.setVisibility(View.VISIBLE);
                    commentHolder.itemDivider.setVisibility(View.GONE);
                } else {
                    commentHolder.moreCommentLayout.setVisibility(View.GONE);
                    commentHolder.lineView.setVisibility(View.GONE);
                    commentHolder.itemDivider.setVisibility(View.VISIBLE);
                }
                // Comment rows start at position 1, so position 1 reads preview index 0.
                commentHolder.bind(previewComments.get(position - 1));
                break;
            // Related rows come after the header, the comment rows and the title row, hence the
            // subtraction of 1 + commentCount() + 1; with 3 comments, position 5 reads newsList
            // index 0.
            case News.TYPE_IMAGE:
                ((ImageViewHolder) holder).bind(newsList.get(position - 1 - commentCount() - 1));
                break;
            // Any mode without its own case is bound as a plain text row, matching the default
            // branch in onCreateViewHolder.
            default:
                ((TextViewHolder) holder).bind(newsList.get(position - 1 - commentCount() - 1));
                break;
            case News.TYPE_VIDEO:
                ((VideoViewHolder) holder).bind(newsList.get(position - 1 - commentCount() - 1));
                break;
            // The title and blank rows have no data to bind.
            case typeAboutTitle:
                break;
            case typeBlank:
                break;
            case News.TYPE_ARTICLE_WEB_CONTENT:
                // Remembered so destroyWebView can later release this holder's WebView.
                infoHolder = (InfoViewHolder) holder;

                infoHolder.title.setText(news.getTitle());
                infoHolder.time.setText(news.getReleaseDate());
                if (news != null) {
                    String author;
                    // An empty or null author still shows the editor label, just with nothing
                    // after it; the source line below works the same way.
                    if (TextUtils.isEmpty(news.getAuthor())) {
                        author = "";
                    } else {
                        author = news.getAuthor();
                    }
                    infoHolder.editorView.setText("责任编辑：" + author);
                    String origin;
                    if (TextUtils.isEmpty(news.getOrigin())) {
                        origin = "";
                    } else {
                        origin = news.getOrigin();
                    }
                    infoHolder.sourceView.setText("来源：" + origin);
                    // The text size preference is read again on every header bind, so a rebind
                    // picks up a changed setting.
                    fontSizeIndex = PreferenceStore.getTextSize();
                    String html = news.getTxt();
                    // Fixed numeric width and height attributes are stripped so images and embeds
                    // are not held to their original pixel size.
                    Pattern widthPattern = Pattern.compile("width=\"\\d*\"");
                    Matcher widthMatcher = widthPattern.matcher(html);
                    // The matcher keeps scanning the text it was created on, while replace removes
                    // every copy of the matched attribute from the working string, so later
                    // repeats of the same match change nothing.
                    while (widthMatcher.find()) {
                        html = html.replace(widthMatcher.group(), "");
                    }
                    Pattern heightPattern = Pattern.compile("height=\"\\d*\"");
                    Matcher heightMatcher = heightPattern.matcher(html);
                    while (heightMatcher.find()) {
                        html = html.replace(heightMatcher.group(), "");
                    }
                    // Gives every img tag a full-width inline style, so pictures scale to the
                    // WebView width once their fixed sizes are gone.
                    html = html.replaceAll("<img ", "<img  style=\"width:100%;\"");
                    html = html.replaceAll("height=\"100%\"", "");
                    // Line spacing grows as the chosen index falls. With a 4-entry table and index
                    // 1, spacing is 5 * 3 = 15, so an entry of 16px gives a 31px line height. The
                    // index must lie within the table, or the array read throws.
                    final int index = PreferenceStore.textSizePx.length - fontSizeIndex;
                    int fontSize = PreferenceStore.textSizePx[fontSizeIndex];
                    int lineSpacing = 5 * index;
                    int lineHeight = fontSize + lineSpacing;
                    // The style block is prepended to the body, so it applies to every p element
                    // in the article text.
                    String style = "<style> p {\n" + "line-height: "+ lineHeight + "px;" + "font-size: " + fontSize
                            + "px;color: #5b5b5b;}\n" + "</style>";
                    html = style + html;
                    // Loaded as inline data with a null base URL; link taps are then handled by
                    // shouldOverrideUrlLoading in InfoViewHolder.
                    infoHolder.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    infoHolder.webView.requestFocus();
                }
                break;
        }
    }

    /**
     * Counts preview rows only, never more than previewSize.
     */
    public int commentCount() {
        if (previewComments == null) {
            return 0;
        }
        return previewComments.size();
    }

    /**
     * The order of checks matters. The last row is always blank and row 0 is always the header,
     * and only then are comment rows, the title row and related items told apart by position.
     */
    @Override public int getItemViewType(int position) {
        // Checked first so the final row is blank even when it would otherwise fall in another
        // range, as in the three-row case with no related items and no comments.
        if (position == getItemCount() - 1) {
            return typeBlank;
        } else if (position < 1) {
            // position 0 is the article header
            return News.TYPE_ARTICLE_WEB_CONTENT;
        }

        // Rows 1 to commentCount() are comments; with 3 comments that is rows 1, 2 and 3, and row
        // 4 is the title row.
        if (hasComments && position < commentCount() + 1) {
            return typeComment;
        } else if (position == commentCount() + 1) {
            return typeAboutTitle;
        } else {
            // The item's own toMode value becomes the view type, so each related item picks its
            // video, image or text layout.
            News item = newsList.get(position - 1 - commentCount() - 1);
            return item.toMode();
        }
    }

    /**
     * Maps each view type to a layout and holder class; any type not listed, including unknown
     * modes, falls back to the text row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder;
        switch (type) {
            case News.TYPE_VIDEO:
                viewHolder = new VideoViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.list_item_all_video, viewGroup, false));
                break;
            case News.TYPE_IMAGE:
                viewHolder = new ImageViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.list_item_all_image, viewGroup, false));
                break;
            case News.TYPE_ARTICLE_WEB_CONTENT:
                viewHolder = new InfoViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.list_item_info_article, viewGroup, false));
                break;
            case typeComment:
                viewHolder = new CommentViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.list_item_comment, viewGroup, false));
                break;
            case typeAboutTitle:
                viewHolder = new VisibilityHolder(activity, LayoutInflater.from(activity)
                        .inflate(R.layout.list_item_about_title, viewGroup, false));
                break;
            case typeBlank:
                viewHolder = new VisibilityHolder(activity, LayoutInflater.from(activity)
                        .inflate(R.layout.blank_layout, viewGroup, false));
                break;
            default:
                viewHolder = new TextViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.list_item_all_text, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Only the most recently bound header holder is tracked; if the header was never bound,
     * nothing happens.
     */
    public void destroyWebView() {
        if (infoHolder != null) {
            infoHolder.destroy();
        }
    }

    /**
     * Row for a related video item: thumbnail, title, date and optional tag.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView time;
        private final TextView tag;
        private final SimpleDraweeView image;

        public VideoViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            tag = (TextView) itemView.findViewById(R.id.tag);
            //图片尺寸按比例调整
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // The thumbnail is two sevenths of the screen width at a 4:3 ratio; a 1080px screen
            // gives 2160 / 7 = 308 wide and 308 * 3 / 4 = 231 high.
            int width = (App.getScreenWidth(activity) * 2) / 7;
            params.width = width;
            params.height = width * 3 / 4;
        }

        public void bind(final News news) {
            // The listener is replaced on each bind so a recycled row opens the item it currently
            // shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    VideoActivity.start(activity, news.getId(), news.getSiteId());
                }
            });
            String titleStr = news.getTitle();
            title.setText(titleStr);
            time.setText(news.getReleaseDate());
            String newsTag = news.getNewsTag();
            // The tag is hidden when null or empty, but its text is still set either way.
            boolean hasTag = !TextUtils.isEmpty(newsTag);
            tag.setVisibility(hasTag ? View.VISIBLE : View.GONE);
            tag.setSelected(true);
            tag.setText(newsTag);
            String path = news.getPicPaths();
            // The whole picPaths string is passed as the image URI, unlike the image row, which
            // keeps only the first comma-separated path.
            image.setImageURI(path);
        }

    }

    /**
     * Row for a related text item; a tap opens it in ArticleActivity by id and site id.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView title;
        private final TextView time;
        private final TextView tag;

        public TextViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) rootView.findViewById(R.id.title);
            time = (TextView) rootView.findViewById(R.id.time);
            tag = (TextView) rootView.findViewById(R.id.tag);
        }

        public void bind(final News news) {
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ArticleActivity.start(activity, news.getId(), news.getSiteId());
                }
            });
            String titleStr = news.getTitle();
            title.setText(titleStr);
            time.setText(news.getReleaseDate());

            String newsTag = news.getNewsTag();
            boolean hasTag = !TextUtils.isEmpty(newsTag);
            tag.setVisibility(hasTag ? View.VISIBLE : View.GONE);
            tag.setSelected(true);
            tag.setText(newsTag);
        }
    }

    /**
     * Row for one preview comment: user name, avatar, time and text, plus the more-comments entry
     * that onBindViewHolder shows only on the first row.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView time;
        private final TextView content;
        private final SimpleDraweeView headIcon;
        public RelativeLayout moreCommentLayout;
        public View itemDivider;
        public View lineView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.comment_name);
            time = (TextView) itemView.findViewById(R.id.comment_time);
            content = (TextView) itemView.findViewById(R.id.comment);
            headIcon = (SimpleDraweeView) itemView.findViewById(R.id.head_icon);
            moreCommentLayout = (RelativeLayout) itemView.findViewById(R.id.more_comment_layout);
            lineView = itemView.findViewById(R.id.line);
            itemDivider = itemView.findViewById(R.id.line_item);
        }

        public void bind(final News news) {
            moreCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The parameter news is the single comment, so the outer adapter's article is
                    // named explicitly to pass the full comment list rather than the preview.
                    MoreCommentAct.start(activity, ArticleDetailAdapter.this.news.getComments());
                }
            });
            content.setText(news.getText());
            time.setText(news.getCreateTime());
            name.setText(news.getCommentUser());
            headIcon.setImageURI(news.getUserImg());
        }
    }

    /**
     * Row for a related image item, sized like the video thumbnail; a tap opens the item and
     * closes the current screen.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private final View subjectTitle;
        private final TextView title;
        private final TextView time;
        private final TextView tag;
        private final View divider;
        private final SimpleDraweeView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            subjectTitle = itemView.findViewById(R.id.subject_title);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            tag = (TextView) itemView.findViewById(R.id.tag);
            divider = itemView.findViewById(R.id.line);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            int width = (App.getScreenWidth(activity) * 2) / 7;
            params.width = width;
            params.height = width * 3 / 4;
        }

        public void bind(final News news) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A model id of 6 is opened in the video screen; every other value goes to the
                    // article screen.
                    if (news.getModelId() == 6) {
                        VideoActivity.start(activity, news.getId(), news.getSiteId());
                    } else {
                        ArticleActivity.start(activity, news.getId(), news.getSiteId());
                    }
                    // The current detail screen finishes after starting the new one, so the new
                    // detail replaces this one.
                    activity.finish();
                }
            });
            title.setText(news.getTitle());
            time.setText(news.getReleaseDate());

            String newsTag = news.getNewsTag();
            boolean hasTag = !TextUtils.isEmpty(newsTag);
            // The selected state, visibility and text are only set when a tag exists.
            if (hasTag) {
                tag.setSelected(true);
                tag.setVisibility(View.VISIBLE);
                tag.setText(newsTag);
            } else {
                tag.setVisibility(View.GONE);
            }
            String path = news.getPicPaths();
            // picPaths may hold several comma-separated paths; only the first is shown.
            if (path != null && path.contains(",")) {
                path = path.split(",")[0];
            }
            App.logDebug("articleDetailAdapter--" + path);
            image.setImageURI(path);
        }

    }

    /**
     * Header row. Its WebView and editor line are created in code and appended to the inflated
     * layout, so the layout's root must be a LinearLayout or the casts throw.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        public final TextView editorView;
        public final TextView time;
        public final TextView title;
        public final TextView sourceView;
        private final WebView webView;
        private final ProgressBar progressBar;

        public InfoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            sourceView = (TextView) itemView.findViewById(R.id.from);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            // Built from the activity rather than the parent view, and destroyed through destroy
            // when the adapter's owner calls destroyWebView.
            webView = new WebView(activity);
            editorView = new TextView(activity);
            ((LinearLayout) itemView).addView(webView);
            editorView.setLayoutParams(
                    new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            editorView.setPadding(10, 10, 10, 10);
            editorView.setGravity(Gravity.RIGHT);
            editorView.setTextColor(activity.getResources().getColor(R.color.text_item_title));
            ((LinearLayout) itemView).addView(editorView);
            webView.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // JavaScript must stay enabled for the image-click script injected in
            // addImageClickListener to run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setSupportZoom(true);
            // The name injectedObject must match the one the injected script calls,
            // window.injectedObject.openImage.
            webView.addJavascriptInterface(new ImageBridge(), "injectedObject");
            webView.setWebViewClient(new WebViewClient() {

                // The image handlers can only be attached once the page has loaded, because the
                // script looks up the img elements present at that moment.
                @Override public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // html加载完成之后，添加监听图片的点击js函数
                    addImageClickListener();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Link navigations in the article are sent to an outside app as a browsable
                    // VIEW intent instead of loading inside the header WebView.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);    //android.intent.action.VIEW
                    i.setData(Uri.parse(url));
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component, and the selector where the API has it, leaves the
                    // choice of target entirely to intent resolution.
                    i.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        i.setSelector(null);
                    }
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this link, so the tap does nothing.
                    }
                    // Returning true tells the WebView that the URL was handled, so it never
                    // navigates away from the article.
                    return true;
                }

            });

            // 加载进度达到100时隐藏进度条
            webView.setWebChromeClient(new WebChromeClient() {
                // The bar is hidden once progress reaches 100; earlier values leave it as it is.
                @Override public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress >= 100) {
                        setProgressVisible(false);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            // The bar starts visible for every new header holder, before any content is loaded.
            setProgressVisible(true);
        }

        // 注入js函数监听
        private void addImageClickListener() {
            //这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
            webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");for(var i=0; i<objs.length; i++) {   objs[i].onclick = function(){       window.injectedObject.openImage(this.src);   }}})()");
        }

        /**
         * Releases the WebView; the holder should not be bound again afterwards.
         */
        public void destroy() {
            if (webView != null) {
                webView.destroy();
            }
        }

        /**
         * From API 13 the visibility is applied before and again after a short alpha animation;
         * older versions just toggle visibility.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        private void setProgressVisible(final boolean visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = activity.getResources()
                        .getInteger(android.R.integer.config_shortAnimTime);
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                progressBar.animate().setDuration(shortAnimTime).alpha(visible ? 1 : 0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animation) {
                                // Applied again at animation end so the final state matches the
                                // requested one even if another change ran in between.
                                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                            }
                        });
            } else {
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Object exposed to page JavaScript under the name injectedObject.
         */
        class ImageBridge {

            /**
             * The annotation is required on newer Android versions for the page to call this
             * method; it opens the tapped image's src URL in ImageActivity.
             */
            @JavascriptInterface public void openImage(String url) {
                ImageActivity.start(activity, url);
            }
        }
    }
}
