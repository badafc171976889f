/*
 * Feeds a RecyclerView news list that can open with one banner-pager header row, followed by one
 * row per News item whose getMode value picks the card layout and holder. headerCount comes from
 * computeHeaderCount through the base class's refreshHeaderCount, and every item index is offset
 * by it. compactMode chooses between full-size image, three-image and video cards or a uniform
 * small-thumbnail layout; in the non-compact mode it also blanks each item's tag when the item is
 * bound.
 */
package com.sydarel.govnewsrelease.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseListAdapter;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.bean.NewsBanner;
import com.sydarel.govnewsrelease.home.holder.NewsBannerHolder;
import com.sydarel.govnewsrelease.home.holder.NewsLargeImageHolder;
import com.sydarel.govnewsrelease.home.holder.NewsSmallImageHolder;
import com.sydarel.govnewsrelease.home.holder.NewsTextHolder;
import com.sydarel.govnewsrelease.home.holder.NewsThreeImageHolder;
import com.sydarel.govnewsrelease.home.holder.NewsVideoHolder;
import com.sydarel.govnewsrelease.home.holder.NewsVideoThumbHolder;

import java.util.List;

public class NewsListAdapter extends BaseListAdapter<News> {

    /**
     * True gives full-size cards; false maps the large image, three-image and video modes onto
     * small-thumbnail layouts.
     */
    boolean compactMode;
    List<NewsBanner> banners;
    /**
     * Stamped onto every bound news item; the constructors leave it at 0.
     */
    int siteId;

    public NewsListAdapter(Activity activity, List<News> list, List<NewsBanner> banners) {
        super(activity, list);
        // Assigned before refreshHeaderCount because computeHeaderCount reads banners to decide
        // whether the header row exists.
        this.banners = banners;
        super.refreshHeaderCount();
        // The three-argument constructor defaults to compact cards.
        this.compactMode = true;
    }

    public NewsListAdapter(Activity activity, List<News> list, List<NewsBanner> banners,
                           boolean compactMode) {
        super(activity, list);
        this.banners = banners;
        super.refreshHeaderCount();
        this.compactMode = compactMode;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        BaseViewHolder vh = null;
        // A Java switch uses the default label only when no case matches, wherever the label is
        // placed, so any unlisted mode gets a text card.
        switch (viewType) {
            case News.TYPE_PAGER: { // banner header
                v = LayoutInflater.from(activity).inflate(
                        R.layout.view_pager, parent, false);
                vh = new NewsBannerHolder(activity, v, banners);
                break;
            }
            default: {
                v = LayoutInflater.from(activity).inflate(
                        R.layout.list_item_card_text, parent, false);
                vh = new NewsTextHolder(activity, v);
                break;
            }
            case News.TYPE_IMAGE_SMALL: {
                v = LayoutInflater.from(activity).inflate(
                        R.layout.list_item_card_image_small, parent, false);
                vh = new NewsSmallImageHolder(activity, v);
                break;
            }
            case News.TYPE_IMAGE: {
                if (compactMode) {
                    v = LayoutInflater.from(activity).inflate(
                            R.layout.list_item_card_image, parent, false);
                    // This is the only holder that receives the adapter itself.
                    vh = new NewsLargeImageHolder(activity, v, this);
                } else {
                    v = LayoutInflater.from(activity).inflate(
                            R.layout.list_item_card_image_small, parent, false);
                    vh = new NewsSmallImageHolder(activity, v);
                }
                break;
            }
            case News.TYPE_IMAGE_THREE: {
                if (compactMode) {
                    v = LayoutInflater.from(activity).inflate(
                            R.layout.list_item_card_image_three, parent, false);
                    vh = new NewsThreeImageHolder(activity, v);
                } else {
                    v = LayoutInflater.from(activity).inflate(
                            R.layout.list_item_card_image_small, parent, false);
                    vh = new NewsSmallImageHolder(activity, v);
                }
                break;
            }
            case News.TYPE_VIDEO_IMG_SMALL: {
                v = LayoutInflater.from(activity).inflate(
                        R.layout.list_item_card_video_small, parent, false);
                vh = new NewsVideoThumbHolder(activity, v);
                break;
            }
            case News.TYPE_VIDEO_IMG: {
                if (compactMode) {
                    v = LayoutInflater.from(activity).inflate(
                            R.layout.list_item_card_media, parent, false);
                    vh = new NewsVideoHolder(activity, v);
                } else {
                    v = LayoutInflater.from(activity).inflate(
                            R.layout.list_item_card_video_small, parent, false);
                    vh = new NewsVideoThumbHolder(activity, v);
                }
                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) != News.TYPE_PAGER) {
            // Subtracting headerCount maps a row to the item list: with a banner, row 3 reads item
            // 2; without one, row 3 reads item 3.
            News news = items.get(position - headerCount);
            if (!compactMode) {
                // This clears the tag on the News object held in the list, so the change stays on
                // that item after binding.
                news.setNewsTag("");
            }
            news.setSiteId(siteId);
            holder.bindData(news);
        }
    }

    @Override
    protected int computeHeaderCount() {
        // One header row when there is at least one banner; none for a null or empty list.
        return banners != null && banners.size() > 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // the banner header takes the first position
        if (headerCount > 0 && position == 0) {
            return News.TYPE_PAGER;
        } else {
            // Other rows use the item's own mode as the view type, which onCreateViewHolder then
            // maps to a layout and holder.
            return items.get(position-headerCount).getMode();
        }
    }

}
