/*
 * Binds one video News item to a card with a wide image, a title, a release time and an optional
 * tag. The constructor fixes the image size. Every tap opens the video screen for the bound item's
 * id and site id.
 */
package com.sydarel.govnewsrelease.home.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;

public class NewsVideoHolder extends BaseViewHolder {

    public final SimpleDraweeView image;
    public final TextView title;
    public final TextView time;
    public final TextView tag;

    public NewsVideoHolder(Activity activity, View view) {
        super(activity, view);
        image = (SimpleDraweeView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        tag = (TextView) view.findViewById(R.id.tag);

        // The image fills the width and is half of the screen width less padding on both sides
        // tall; 1080 px with 24 px padding gives 516 px. The parent here takes RelativeLayout
        // params.
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = (App.getScreenWidth(activity) - padding * 2) / 2;
        image.setLayoutParams(layoutParams);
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

        // Opens the video screen even for a topic; isTopic only affects the tag.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoActivity.start(activity, news.getId(), news.getSiteId());
            }
        });

        title.setText(news.getTitle());
        time.setText(news.getReleaseDate());

        String newsTag = news.getNewsTag();

        // Non-topic tags are selected and topic tags are not; the topic label wins, an empty
        // newsTag hides the tag, and each branch resets visibility.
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

        // picPaths is passed whole, without splitting on commas.
        image.setImageURI(news.getPicPaths());
    }

    @Override
    public void bindData(Object data) {
        bindNews((News) data);
    }

}
