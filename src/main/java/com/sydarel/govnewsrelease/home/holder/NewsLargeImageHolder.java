/*
 * Binds one News item to a card with a single wide image, a title, a release time and an optional
 * tag. The constructor fixes the image size once. bindNews fills the text, picks a tag, loads the
 * image and sets the tap target to either the topic screen or the article screen.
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
import com.sydarel.govnewsrelease.base.BaseListAdapter;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.subject.SubjectActivity;

public class NewsLargeImageHolder extends BaseViewHolder {

    public final SimpleDraweeView image;
    public final TextView title;
    public final TextView time;
    public final TextView tag;

    public NewsLargeImageHolder(Activity activity, View view, BaseListAdapter baseAdapter) {
        super(activity, view, baseAdapter);
        image = (SimpleDraweeView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        tag = (TextView) view.findViewById(R.id.tag);

        // Image height is half of the screen width less the padding on both sides: a 1080 px
        // screen with 24 px padding gives (1080 - 48) / 2 = 516 px.
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = (App.getScreenWidth(activity) - padding * 2) / 2;
        image.setLayoutParams(layoutParams);
    }

    public void onBindNews(final int position, final News news) {
    }

    /**
     * data must be a News; it is cast and passed to onBindNews, which does nothing.
     */
    @Override
    public void bindItem(int position, Object data) {
        onBindNews(position, (News) data);
    }

    public void bindNews(final News news) {

        // The listener is replaced on every bind, so a tap always uses the news from the latest
        // bindNews call.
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

        // Topic tags are left unselected and all others selected; the topic branch wins over any
        // newsTag, and every branch sets visibility so nothing from an earlier bind remains.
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
        // The null check must come first because contains would throw on null; a URL without a
        // comma is used whole.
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
