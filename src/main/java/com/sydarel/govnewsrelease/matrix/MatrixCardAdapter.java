/*
 * Feeds one site's detail list. Row 0 is a header built from the Matrix itself, and every later
 * row is one News item from the site's news list, shown with a card layout chosen by the item's
 * mode. The constructor hands matrix.getNewList() to the base adapter as items and calls
 * refreshHeaderCount, so list positions are shifted by the header. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all use view type 11 for the header and the News mode
 * otherwise. The firstPage flag switches several modes between large and small card layouts, and
 * siteId is stamped onto each news item as it is bound.
 */
package com.sydarel.govnewsrelease.matrix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseListAdapter;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.Matrix;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.home.holder.NewsLargeImageHolder;
import com.sydarel.govnewsrelease.home.holder.NewsSmallImageHolder;
import com.sydarel.govnewsrelease.home.holder.NewsTextHolder;
import com.sydarel.govnewsrelease.home.holder.NewsThreeImageHolder;
import com.sydarel.govnewsrelease.home.holder.NewsVideoHolder;
import com.sydarel.govnewsrelease.home.holder.NewsVideoThumbHolder;

public class MatrixCardAdapter extends BaseListAdapter<News> {

    /**
     * Package-visible and set true by the constructor. When false, the image, three-image and
     * video modes fall back to small thumbnail cards, and news tags are blanked at bind time.
     */
    boolean firstPage;

    /**
     * Copied onto every bound News. It stays 0 unless setSiteId is called, as MatrixInfoAct does
     * with the requested site id.
     */
    int siteId;
    private Matrix matrix;

    public MatrixCardAdapter(Activity activity, Matrix matrix) {
        super(activity, matrix.getNewList());
        this.matrix = matrix;
        refreshHeaderCount();
        firstPage = true;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the site header
        if (position == 0) {
            return 11;
        } else {
            // Subtracting headerCount maps the adapter position to the list index, so with one
            // header, position 1 reads items[0].
            return items.get(position - headerCount).getMode();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            // Any mode without its own case, including unknown ones, is shown as a plain text
            // card.
            default:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_card_text, parent, false);
                viewHolder = new NewsTextHolder(activity, view);
                break;
            case News.TYPE_IMAGE:
                if (firstPage) {
                    view = LayoutInflater.from(activity).inflate(R.layout.list_item_card_image, parent, false);
                    viewHolder = new NewsLargeImageHolder(activity, view, this);
                } else {
                    view = LayoutInflater.from(activity).inflate(R.layout.list_item_card_image_small, parent, false);
                    viewHolder = new NewsSmallImageHolder(activity, view);
                }
                break;
            case News.TYPE_IMAGE_SMALL:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_card_image_small, parent, false);
                viewHolder = new NewsSmallImageHolder(activity, view);
                break;
            case News.TYPE_IMAGE_THREE:
                if (firstPage) {
                    view = LayoutInflater.from(activity).inflate(R.layout.list_item_card_image_three, parent, false);
                    viewHolder = new NewsThreeImageHolder(activity, view);
                } else {
                    view = LayoutInflater.from(activity).inflate(R.layout.list_item_card_image_small, parent, false);
                    viewHolder = new NewsSmallImageHolder(activity, view);
                }
                break;
            case News.TYPE_VIDEO_IMG:
                if (firstPage) {
                    view = LayoutInflater.from(activity).inflate(R.layout.list_item_card_media, parent, false);
                    viewHolder = new NewsVideoHolder(activity, view);
                } else {
                    view = LayoutInflater.from(activity).inflate(R.layout.list_item_card_video_small, parent, false);
                    viewHolder = new NewsVideoThumbHolder(activity, view);
                }
                break;
            case News.TYPE_VIDEO_IMG_SMALL:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_card_video_small, parent, false);
                viewHolder = new NewsVideoThumbHolder(activity, view);
                break;
            case 11:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_matrix_top, parent, false);
                viewHolder = new MatrixTopViewHolder(activity, view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The header binds through bindItem(position, item) with the site, the news rows through
        // bindData.
        if (getItemViewType(position) == 11) {
            holder.bindItem(position, matrix);
        } else {
            News data = items.get(position - headerCount);
            if (!firstPage) {
                // Clearing changes the News object held in items, so the tag stays empty on later
                // binds of that row too.
                data.setNewsTag("");
            }
            data.setSiteId(siteId);
            holder.bindData(data);
        }
    }

    @Override
    protected int computeHeaderCount() {
        // One header row, matching the single header that getItemViewType puts at position 0.
        return 1;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }
}
