/*
 * Binds one video News item to a row with a small thumbnail, a title, a release time and an
 * optional tag. The constructor sizes the thumbnail's container from the screen width. bindNews
 * fills the views and makes every tap open the video screen.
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
import com.sydarel.govnewsrelease.detail.video.VideoActivity;

public class NewsVideoThumbHolder extends BaseViewHolder {

    public final SimpleDraweeView image;
    public final TextView title;
    public final TextView time;
    public final TextView tag;
    public final View imageParent;

    public NewsVideoThumbHolder(Activity activity, View view) {
        super(activity, view);
        image = (SimpleDraweeView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        tag = (TextView) view.findViewById(R.id.tag);
        imageParent = view.findViewById(R.id.image_parent);

        // Sizes the image's parent container, not the image: two sevenths of the screen width and
        // three quarters as tall, so 1080 px gives 308 by 231.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageParent.getLayoutParams();
        int width = App.getScreenWidth(activity) * 2 / 7;
        int height = width * 3 / 4;
        layoutParams.width = width;
        layoutParams.height = height;
        imageParent.setLayoutParams(layoutParams);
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

        // Replaced on each bind; a topic still opens the video screen here.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoActivity.start(activity, news.getId(), news.getSiteId());
            }
        });

        title.setText(news.getTitle());
        time.setText(news.getReleaseDate());

        String newsTag = news.getNewsTag();

        // Non-topic tags are selected and topic tags are not; the topic label beats any newsTag,
        // and an empty or null tag hides the view.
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

        // picPaths is used whole, with no comma split.
        image.setImageURI(news.getPicPaths());
    }

    @Override
    public void bindData(Object data) {
        bindNews((News) data);
    }

}
