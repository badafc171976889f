/*
 * Binds a list of News items to three kinds of RecyclerView rows, picked by each item's mode:
 * video rows with a picture, image rows with a picture, and plain text rows. getItemViewType
 * returns the news mode, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the holder back by the same grouping. The two switches must stay in step. Each holder
 * shows the title, with the first match of keyword painted red, along with the release date and a
 * tag that is hidden when empty. A tap opens VideoActivity for video rows and ArticleActivity for
 * the other rows. Picture rows size their image from a width worked out once in the constructor.
 * addNews appends later pages into the list the adapter holds, and the caller then calls
 * notifyDataSetChanged.
 */
package com.sydarel.govnewsrelease.user.collection;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;

import java.util.List;

/**
 * Each holder is an inner class, so it reads activity, keyword and imageSize from the adapter that
 * created it.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    private List<News> newsList;

    /**
     * When null or empty, titles are shown plain. Otherwise only the first, case-sensitive
     * occurrence is highlighted. The value is read at bind time, so rows already bound change only
     * when they are bound again.
     */
    private String keyword; // 关键字，用来改变文字颜色

    // 列表项图像的宽度
    private int imageSize;

    public NewsAdapter(Activity activity, List<News> newsList) {
        this.activity = activity;
        this.newsList = newsList;

        Resources res = activity.getResources();
        res.getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

        WindowManager wm = activity.getWindowManager();
        // The image width is 2/7 of the display width: 1080 px gives 1080 * 2 / 7 = 308 px, with
        // integer division.
        int width = wm.getDefaultDisplay().getWidth();
        // 图片宽度为屏幕宽度的2/7, 高度为宽度的3/4
        imageSize = width * 2 / 7;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * The cases match onCreateViewHolder's grouping, so each cast gets the holder type that was
     * created for that view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 5-7: 图片类, 8-9: 视频类, 其余: 文字类
        switch (getItemViewType(position)){
            case News.TYPE_IMAGE:
            case News.TYPE_IMAGE_SMALL:
            case News.TYPE_IMAGE_THREE:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.bind(newsList.get(position));
                break;
            case News.TYPE_VIDEO_IMG:
            case News.TYPE_VIDEO_IMG_SMALL:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.bind(newsList.get(position));
                break;
            default:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.bind(newsList.get(position));
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * When the adapter already holds a list, items are added to that same list object. When it
     * holds none, the passed list is adopted as-is.
     */
    public void addNews(List<News> newses) {
        if (newsList == null) {
            newsList = newses;
        } else {
            newsList.addAll(newses);
        }
    }

    @Override
    public int getItemViewType(int position) {
        News news = newsList.get(position);
        // A null element is treated as a text row.
        return news != null ? news.getMode() : News.TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Any mode not listed here, text included, falls through to the text layout.
        switch (viewType) {
            case News.TYPE_VIDEO_IMG:
            case News.TYPE_VIDEO_IMG_SMALL:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_all_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
            case News.TYPE_IMAGE:
            case News.TYPE_IMAGE_SMALL:
            case News.TYPE_IMAGE_THREE:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_all_image, parent, false);
                holder = new ImageViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_all_text, parent, false);
                holder = new TextViewHolder(view);
        }
        return holder;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView imageView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView tagView;

        public VideoViewHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            timeView = (TextView) view.findViewById(R.id.time);
            tagView = (TextView) view.findViewById(R.id.tag);

            int w = imageSize;
            // Height is three quarters of the width. For a 308 px width, 308 * 3 / 4 = 231 px.
            int h = w * 3 / 4;

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
        }

        public void bind(final News news) {
            // The listener is set again on every bind, so a recycled row opens the item it now
            // shows and not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoActivity.start(activity, news.getId(), news.getSiteId());
                }
            });

            String title = news.getTitle();
            if (!TextUtils.isEmpty(keyword)) {
                ForegroundColorSpan span =
                        new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                // Only the first occurrence is coloured. For the title "abcab" and the keyword
                // "ab", the span covers positions 0 to 2.
                int index = title.indexOf(keyword);
                if (index != -1) {
                    // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not
                    // coloured.
                    builder.setSpan(span, index,
                            index + keyword.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(builder);
                } else {
                    titleView.setText(title);
                }
            } else {
                titleView.setText(title);
            }

            timeView.setText(news.getReleaseDate());
            String tag = news.getNewsTag();
            boolean tagEmpty = TextUtils.isEmpty(tag);

            // Visibility is set on every bind in both directions, so a recycled row does not keep
            // an earlier item's tag state.
            tagView.setVisibility(tagEmpty ? View.GONE : View.VISIBLE);
            tagView.setSelected(true);
            tagView.setText(tag);

            String imgUrl = news.getPicPaths();
            // For video rows the whole picPaths string is handed to Fresco as the image URI.
            imageView.setImageURI(imgUrl);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final SimpleDraweeView imageView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView tagView;

        public ImageViewHolder(View view) {
            super(view);
            rootView = view;
            imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            timeView = (TextView) view.findViewById(R.id.time);
            tagView = (TextView) view.findViewById(R.id.tag);

            int w = imageSize;
            int h = w * 3 / 4;

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
        }
        public void bind(final News news) {

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image rows open the article screen, the same as text rows. Only video rows
                    // open VideoActivity.
                    ArticleActivity.start(activity, news.getId(), news.getSiteId());
                }
            });

            String title = news.getTitle();

            if (!TextUtils.isEmpty(keyword)) {
                ForegroundColorSpan span =
                        new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                int index = title.indexOf(keyword);
                if (index != -1) {
                    builder.setSpan(span, index,
                            index + keyword.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(builder);
                } else {
                    titleView.setText(title);
                }
            } else {
                titleView.setText(title);
            }

            timeView.setText(news.getReleaseDate());
            String tag = news.getNewsTag();
            boolean tagEmpty = TextUtils.isEmpty(tag);

            tagView.setVisibility(tagEmpty ? View.GONE : View.VISIBLE);
            tagView.setSelected(true);
            tagView.setText(tag);


            // 模式7含多张图片，以逗号分隔，只取第一张
            String imgUrl = news.getMode() == News.TYPE_IMAGE_THREE ? news.getPicPaths().split(",")[0] : news.getPicPaths();
            // For modes other than the three-image mode, the whole picPaths string is used. For
            // the three-image mode, "a.jpg,b.jpg,c.jpg" yields "a.jpg".
            imageView.setImageURI(imgUrl);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView tagView;

        public TextViewHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) view.findViewById(R.id.title);
            timeView = (TextView) view.findViewById(R.id.time);
            tagView = (TextView) view.findViewById(R.id.tag);
        }

        /**
         * Text rows have no image, so binding sets only the click target, the title, the date and
         * the tag.
         */
        public void bind(final News news) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleActivity.start(activity, news.getId(), news.getSiteId());
                }
            });

            String title = news.getTitle();

            if (!TextUtils.isEmpty(keyword)) {
                ForegroundColorSpan span =
                        new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                int index = title.indexOf(keyword);
                if (index != -1) {
                    builder.setSpan(span, index,
                            index + keyword.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(builder);
                } else {
                    titleView.setText(title);
                }
            } else {
                titleView.setText(title);
            }

            timeView.setText(news.getReleaseDate());
            String tag = news.getNewsTag();
            boolean tagEmpty = TextUtils.isEmpty(tag);

            // The empty-tag rule matches the picture rows: a null or empty tag hides the tag view.
            tagView.setVisibility(tagEmpty ? View.GONE : View.VISIBLE);
            tagView.setSelected(true);
            tagView.setText(tag);
        }
    }
}
