/*
 * Shows a swipeable row of banner images at the top of the home list, with one indicator dot per
 * page and a caption that follows the current page. The constructor sizes the item and calls
 * setBanners. setBanners builds one image view per banner, hands them to the inner pager adapter
 * and adds the dots. onPageSelected then keeps the dots and caption in step with the pager.
 * Tapping an image opens a topic, video or article screen, chosen from that banner's fields.
 */
package com.sydarel.govnewsrelease.home.holder;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.bean.NewsBanner;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.subject.SubjectActivity;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;

import java.util.List;

public class NewsBannerHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private final TextView title;
    private LinearLayout indicator;
    private LinearLayout indicatorParent;
    private List<NewsBanner> banners;

    /**
     * Created by setBanners; onPageSelected reads captions from it, so it must exist before the
     * first page change.
     */
    private PagerAdapter pagerAdapter;

    public NewsBannerHolder(Activity activity, View view, List<NewsBanner> banners) {
        super(activity, view);
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        title = (TextView) view.findViewById(R.id.title);
        indicator = (LinearLayout) view.findViewById(R.id.indicator);
        indicatorParent = (LinearLayout) view.findViewById(R.id.indicator_parent);

        this.banners = banners;

        // Item height is five eighths of the screen width, so a 1080 px screen gives a 675 px tall
        // banner.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, App.getScreenWidth(activity) * 5 / 8);
        view.setLayoutParams(layoutParams);

        // Banners are built once here; bindData and bindNews do nothing, so later data does not change
        // the banner.
        setBanners(banners);
    }

    /**
     * Required by OnPageChangeListener; scroll progress is ignored and only onPageSelected reacts.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onBindNews(final int position, final News news) {
    }

    /**
     * data must be a News or the cast throws ClassCastException; the call then ends in the empty
     * onBindNews.
     */
    @Override
    public void bindItem(int position, Object data) {
        onBindNews(position, (News) data);
    }

    public void bindNews(final News news) {

    }

    /**
     * Builds the image views in list order, so page i always shows banners.get(i) and its click
     * target.
     */
    public void setBanners(List<NewsBanner> banners) {
        SimpleDraweeView[] images = new SimpleDraweeView[banners.size()];
        for (int i = 0; i < images.length; i++) {
            final NewsBanner banner = banners.get(i);
            images[i] = (SimpleDraweeView) View.inflate(activity, R.layout.view_fresco_image, null);
            ViewGroup.LayoutParams viewPagerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            images[i].setLayoutParams(viewPagerParams);
            images[i].setAdjustViewBounds(true);
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            images[i].getHierarchy().setProgressBarImage(new ProgressBarDrawable());
            images[i].setImageURI(banner.getImage_url());
            images[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Branches are tried in order: a topic with a positive channel id wins over
                    // the model, and a topic with channel id 0 or less falls through to the video
                    // and article checks.
                    boolean isTopic = banner.isTopic();
                    String model = banner.getModel();

                    if (isTopic && banner.getChannelId() > 0) { // 如果是专题，跳转到专题页
                        SubjectActivity.start(activity, banner.getChannelId());
                    } else if ("video".equals(model)) {
                        // contentId is a string parsed at tap time; a non-numeric value throws
                        // NumberFormatException here.
                        VideoActivity.start(activity, Integer.parseInt(banner.getContentId()), 0);
                    } else {
                        ArticleActivity.start(activity, Integer.parseInt(banner.getContentId()), -1);
                    }
                }
            });
        }
        pager.addOnPageChangeListener(this);
        pagerAdapter = new BannerPagerAdapter(images, banners);
        pager.setAdapter(pagerAdapter);

        // One dot per adapter page, added in page order, so dot index equals page index; only the
        // first starts selected, matching setCurrentItem(0) below.
        for (int i = 0, length = pagerAdapter.getCount(); i < length; i++) {
            ImageView dot = new ImageView(activity);
            dot.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_pager_indicator));
            dot.setPadding(5, 5, 5, 5);
            indicator.addView(dot);
            if (i == 0) {
                dot.setSelected(true);
            }
        }
        // With zero or one banner the strip's background is cleared; with more it is made visible.
        if (banners.size() <= 1) {
            indicatorParent.setBackgroundColor(Color.TRANSPARENT);
        } else {
            indicatorParent.setVisibility(View.VISIBLE);
        }
        pager.setCurrentItem(0);
        // setCurrentItem(0) on a pager already at page 0 reports no selection, so the first
        // caption is set directly.
        title.setText(pagerAdapter.getPageTitle(0));
    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the dot at the new position and clears every other one; moving to page 2 of
        // 4 leaves dots 0, 1 and 3 unselected.
        for (int i = 0, length = indicator.getChildCount(); i < length; i++) {
            View view = indicator.getChildAt(i);
            if (position == i) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
        this.title.setText(pagerAdapter.getPageTitle(position));
    }

    @Override
    public void bindData(Object data) {
        bindNews((News) data);
    }

    /**
     * Serves the prebuilt image views as pages and creates none itself.
     */
    class BannerPagerAdapter extends PagerAdapter {

        private List<NewsBanner> banners;

        public BannerPagerAdapter(ImageView[] images, List<NewsBanner> banners) {
            this.images = images;
            this.banners = banners;
        }

        private ImageView[] images;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Since getCount equals images.length, the modulo leaves position unchanged (page 2 of
            // 3 stays 2); the view itself is returned as the page key.
            ImageView image = images[position % images.length];
            container.addView(image, 0);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images[position % images.length]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view as its own key.
            return view == object;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Takes the caption from the banner at the same index, so the banner list and the
            // image array must share length and order.
            return this.banners.get(position % banners.size()).getName();
        }

    }
}
