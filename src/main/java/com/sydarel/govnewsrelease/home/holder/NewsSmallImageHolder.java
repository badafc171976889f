/*
 * Binds one News item to a row with a small fixed-size thumbnail, a title, a release time and an
 * optional tag. The constructor sizes the thumbnail from the screen width. bindNews fills the
 * views and routes taps to the topic screen or the article screen.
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

public class NewsSmallImageHolder extends BaseViewHolder {

    public final SimpleDraweeView image;
    public final TextView title;
    public final TextView time;
    public final TextView tag;

    public NewsSmallImageHolder(Activity activity, View view) {
        super(activity, view);
        image = (SimpleDraweeView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        tag = (TextView) view.findViewById(R.id.tag);

        // Width is two sevenths of the screen and height three quarters of that, with integer
        // division: 1080 px gives 308 by 231.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        int width = App.getScreenWidth(activity) * 2 / 7;
        int height = width * 3 / 4;
        layoutParams.width = width;
        layoutParams.height = height;
        image.setLayoutParams(layoutParams);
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

        // Replaced on each bind, so the tap always uses the most recently bound news.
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

        // Non-topic tags are selected and topic tags are not; a topic always shows the fixed label
        // even if newsTag is set, and an empty or null tag hides the view.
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

        // 多图的情况只取第一张图
        String imageUrl = news.getPicPaths();
        // The null check guards contains; a single URL with no comma is passed through unchanged.
        if (imageUrl != null && imageUrl.contains(",")) {
            imageUrl = imageUrl.split(",")[0];
        }
        image.setImageURI(imageUrl);
    }

    @Override
    public void bindData(Object data) {
        bindNews((News) data);
    }

}
