/*
 * Binds one News item to a row with a title, a release time, an optional tag and a strip of three
 * equally sized images. The constructor gives the three image views a common height. bindNews
 * splits the comma-separated image paths across those views and routes taps to the topic screen or
 * the article screen.
 */
package com.sydarel.govnewsrelease.home.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.subject.SubjectActivity;

public class NewsThreeImageHolder extends BaseViewHolder {
    /**
     * Three fixed slots; bindNews never fills more than this.
     */
    private final SimpleDraweeView[] images = new SimpleDraweeView[3];

    public final TextView title;
    public final TextView time;
    public final TextView tag;

    public NewsThreeImageHolder(Activity activity, View view) {
        super(activity, view);
        images[0] = (SimpleDraweeView) view.findViewById(R.id.image1);
        images[1] = (SimpleDraweeView) view.findViewById(R.id.image2);
        images[2] = (SimpleDraweeView) view.findViewById(R.id.image3);

        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        tag = (TextView) view.findViewById(R.id.tag);

        int padding = activity.getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
        LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) images[0].getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) images[1].getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) images[2].getLayoutParams();

        // Each image gets a third of the screen width after three paddings, and a height of three
        // quarters of that; only the height is written back, and widths keep their layout values.
        // With 1080 px and 24 px padding: (1080 - 72) / 3 = 336, so the height is 252.
        int width = (App.getScreenWidth(activity) - padding * 3) / 3;
        int height = width * 3 / 4;

        layoutParams0.height = height;
        images[0].setLayoutParams(layoutParams0);

        layoutParams1.height = height;
        images[1].setLayoutParams(layoutParams1);

        layoutParams2.height = height;
        images[2].setLayoutParams(layoutParams2);
    }

    public void onBindNews(final int position, final News news) {
    }

    /**
     * data must be a News; it is cast and passed to the empty onBindNews.
     */
    @Override
    public void bindItem(int position, Object data) {
        onBindNews(position, (News) data);
    }

    public void bindNews(final News news) {
        // Replaced on each bind so the tap follows the latest news.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (news.isTopic()) { // 如果是专题，跳转到专题页
                    SubjectActivity.start(activity, news.getChannelId());
                } else {
                    ArticleActivity.start(activity, news.getId(), news.getSiteId());
                }
            }
        });

        title.setText(news.getTitle());
        time.setText(news.getReleaseDate());

        String newsTag = news.getNewsTag();

        // Non-topic tags are selected and topic tags are not; the topic label wins over newsTag,
        // and an empty tag hides the view.
        tag.setSelected(!news.isTopic());
        if (news.isTopic()) {
            tag.setVisibility(View.VISIBLE);
            tag.setText("专题");
        } else if (TextUtils.isEmpty(newsTag)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(newsTag);
        }

        String imageUrl = news.getPicPaths();
        // Null or empty picPaths skips every image, leaving each view as it was.
        if (!TextUtils.isEmpty(imageUrl)) {
            String[] urls = imageUrl.split(",");
            // The bound is the smaller of the URL count and three: five URLs fill all three views,
            // while two URLs set only images[0] and images[1].
            for (int i = 0, length = urls.length > images.length ? images.length : urls.length; i < length; i++) {
                images[i].setImageURI(urls[i]);
            }
        }
    }

    @Override
    public void bindData(Object data) {
        bindNews((News) data);
    }

}
