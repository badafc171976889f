/*
 * Binds one News item to a text-only row with a title, a release time and an optional tag. Taps
 * open the topic screen for topics. Other items go to the video or article screen depending on
 * their model id.
 */
package com.sydarel.govnewsrelease.home.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.subject.SubjectActivity;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;

public class NewsTextHolder extends BaseViewHolder {

    public final TextView title;
    public final TextView time;
    public final TextView tag;

    public NewsTextHolder(Activity activity, View view) {
        super(activity, view);
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        tag = (TextView) view.findViewById(R.id.tag);
    }

    public void onBindNews(final int position, final News news) {
    }

    /**
     * data must be a News; the cast result goes to the empty onBindNews.
     */
    @Override
    public void bindItem(int position, Object data) {
        onBindNews(position, (News) data);
    }

    public void bindNews(final News news) {

        // A topic always opens the topic screen whatever its model id; only non-topics are routed
        // by model id, and every id other than the video one opens the article screen.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (news.isTopic()) { // 如果是专题，跳转到专题页
                    SubjectActivity.start(activity, news.getChannelId());
                } else {
                    int modelId = news.getModelId();
                    int id = news.getId();
                    int siteId = news.getSiteId();
                    // model id 6 is a video
                    if (6 == modelId) {
                        VideoActivity.start(activity, id, siteId);
                    } else {
                        ArticleActivity.start(activity, id, siteId);
                    }
                }
            }
        });

        title.setText(news.getTitle());
        time.setText(news.getReleaseDate());

        String tagText = news.getNewsTag();

        // Non-topic tags are selected and topic tags are not; the topic label beats any newsTag,
        // an empty or null tag hides the view, and each branch resets visibility.
        tag.setSelected(!news.isTopic());
        if (news.isTopic()) {
            tag.setVisibility(View.VISIBLE);
            tag.setText("专题");
        } else if (TextUtils.isEmpty(tagText)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(tagText);
        }
    }

    @Override
    public void bindData(Object data) {
        bindNews((News) data);
    }

}
