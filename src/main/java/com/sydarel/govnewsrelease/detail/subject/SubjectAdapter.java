/*
 * Lays out a subject page as one flat RecyclerView list. Position 0 is a header built from the
 * whole SubjectResponse, and each sub topic then adds a title row followed by its first news rows.
 * getItemCount returns the size and also rebuilds sectionStarts, the positions of the title rows,
 * so it must run before any position lookup. getItemViewType and bindHolder then map a position
 * back to the header, a sub topic or a News by scanning those starts. The view type picks one of
 * five inner holders, and the title row and each news row wire a click to the matching detail or
 * more screen.
 */
package com.sydarel.govnewsrelease.detail.subject;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.bean.NewsSubject;
import com.sydarel.govnewsrelease.bean.SubjectResponse;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter {

    /**
     * Kept whole so the header row can bind it; its sub topic list is read once in the constructor
     * into subTopics.
     */
    private SubjectResponse response;
    private Activity activity;
    private List<NewsSubject> subTopics;
    /**
     * Positions of the sub topic title rows in list order, one per sub topic; it stays empty until
     * getItemCount fills it, and every lookup below reads from it.
     */
    private List<Integer> sectionStarts;
    /**
     * Width in pixels shared by image and video thumbnails: two sevenths of the display width,
     * using integer division.
     */
    private int imageWidth;

    /**
     * Number of rows before the first title row; news offsets within a section subtract it along
     * with the section start.
     */
    private int headerCount = 1;

    public SubjectAdapter(Activity activity, SubjectResponse response) {
        this.response = response;
        this.activity = activity;
        subTopics = response.getSubTopicList();
        sectionStarts = new ArrayList<>();
        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // For example, a 1080 pixel wide display gives 2160 / 7, which truncates to 308.
        imageWidth = width * 2 / 7;
    }

    /**
     * Linear scan of sectionStarts that is true only for title rows; the header at 0 is never a
     * start, because the first start is headerCount.
     */
    private boolean isSectionStart(int position) {
        boolean result = false;
        for (int i = 0; i < sectionStarts.size(); i++) {
            if (position == sectionStarts.get(i)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the start of the section holding a news row: the first start above the position,
     * whose predecessor is below it, marks that section, and a position past every later start
     * falls through to the last start. With starts [1, 5], position 3 yields 1 and position 7
     * yields 5. Callers pass only news positions, which lie above the first start.
     */
    private int findSectionStart(int position) {
        int result;
        for (int i = 0; i < sectionStarts.size(); i++) {
            if (position < sectionStarts.get(i) && position > sectionStarts.get(i - 1)) {
                result = sectionStarts.get(i - 1);
                return result;
            }
        }
        result = sectionStarts.get(sectionStarts.size() - 1);
        return result;
    }

    /**
     * Returns the sub topic index for a title row position; for a position that is not a start it
     * returns the position itself, so it is called only where isSectionStart holds.
     */
    private int sectionIndex(int position) {
        int index;
        for (index = 0; index < sectionStarts.size(); index++) {
            if (position == sectionStarts.get(index)) {
                return index;
            }
        }
        return position;
    }

    /**
     * The start's index in sectionStarts is the sub topic index, and the row's offset past the
     * title row indexes that sub topic's list. With starts [1, 5], position 7 gives section 1 and
     * offset 7 - 5 - 1 = 1, which is the second news of the second sub topic.
     */
    private News getNewsAt(int position) {
        int sectionStart = findSectionStart(position);
        int section = sectionStarts.indexOf(sectionStart);

        int offset = position - sectionStart - headerCount;
        return subTopics.get(section).getList().get(offset);
    }

    @Override
    public int getItemCount() {
        // Take two sub topics with 3 and 8 news. The count starts at 1 with starts [1], becomes 1
        // + 3 + 1 = 5 and adds 5, then becomes 5 + 5 + 1 = 11. The last total is not added as a
        // start, so the list has 11 rows and starts [1, 5].
        int count = headerCount;
        // Cleared so that repeated calls rebuild the starts instead of appending duplicates.
        sectionStarts.clear();
        sectionStarts.add(count);

        // Each sub topic shows its title row plus at most five news rows
        for (int i = 0; i < subTopics.size(); i++) {
            NewsSubject subject = subTopics.get(i);
            int newsCount = subject.getList().size();
            if (newsCount > 5) {
                newsCount = 5;
            }
            count += newsCount + 1;
            if (i < subTopics.size() - 1) {
                sectionStarts.add(count);
            }
        }
        return count;
    }

    /**
     * Picks the layout and holder from the view type. The header and title layouts are inflated
     * without a parent, while the news layouts take the parent's layout params. Any mode not
     * listed falls back to the text row.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder holder;
        switch (viewType) {
            // subject header
            case News.TYPE_PAGER:
                view = View.inflate(activity, R.layout.list_item_subject_top, null);
                holder = new SubjectTopHolder(activity, view);
                break;
            // sub topic title
            case News.TYPE_COLUMN:
                view = View.inflate(activity, R.layout.list_item_subject_title, null);
                holder = new SubjectTitleHolder(activity, view);
                break;
            case News.TYPE_IMAGE:
            case News.TYPE_IMAGE_SMALL:
            case News.TYPE_IMAGE_THREE:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_all_image, parent, false);
                holder = new ImageHolder(activity, view);
                break;
            case News.TYPE_VIDEO_IMG:
            case News.TYPE_VIDEO_IMG_SMALL:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_all_video, parent, false);
                holder = new VideoHolder(activity, view);
                break;
            default:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_all_text, parent, false);
                holder = new TextHolder(activity, view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * The view type decides what is bound: the header gets the whole response, a title row gets
     * its NewsSubject, and every other row gets its News through bindItem.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case News.TYPE_PAGER:
                holder.bindData(response);
                break;
            case News.TYPE_COLUMN:
                holder.bindData(subTopics.get(sectionIndex(position)));
                break;
            default:
                holder.bindItem(position, getNewsAt(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return News.TYPE_PAGER;
        }
        if (isSectionStart(position)) {
            return News.TYPE_COLUMN;
        } else {
            return getNewsAt(position).getMode();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Row for plain news: a tap opens the article screen with the news and site ids, and the tag
     * view is hidden on every bind.
     */
    class TextHolder extends BaseViewHolder<News> {
        private final View rootView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView tagView;

        public TextHolder(Activity activity, View view) {
            super(activity, view);
            rootView = view;
            titleView = (TextView) view.findViewById(R.id.title);
            timeView = (TextView) view.findViewById(R.id.time);
            tagView = (TextView) view.findViewById(R.id.tag);
        }

        @Override
        public void bindData(News news) {
        }

        @Override
        public void bindItem(int position, final News news) {
            if (news != null) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleActivity.start(activity, news.getId(), news.getSiteId());
                    }
                });

                titleView.setText(news.getTitle());
                timeView.setText(news.getReleaseDate());
                tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row with a thumbnail, sized once in the constructor from imageWidth; a tap opens the article
     * screen.
     */
    class ImageHolder extends BaseViewHolder<News> {
        private final View rootView;
        private final SimpleDraweeView imageView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView tagView;

        public ImageHolder(Activity activity, View view) {
            super(activity, view);
            rootView = view;
            imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            timeView = (TextView) view.findViewById(R.id.time);
            tagView = (TextView) view.findViewById(R.id.tag);

            int imageSize = imageWidth;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageSize;
            // Image is imageWidth wide and three quarters as tall: 308 by 231.
            layoutParams.height = imageSize * 3 / 4;
        }

        @Override
        public void bindData(News news) {
        }

        @Override
        public void bindItem(int position, final News news) {
            if (news != null) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleActivity.start(activity, news.getId(), news.getSiteId());
                    }
                });
                titleView.setText(news.getTitle());
                timeView.setText(news.getReleaseDate());
                tagView.setVisibility(View.GONE);

                // Only the first of several comma separated pictures is shown
                String picPaths = news.getPicPaths();
                String picUrl;
                // A null or empty value, or a single path, is passed on unchanged; a value of a,b
                // becomes a.
                if (TextUtils.isEmpty(picPaths) || !picPaths.contains(",")) {
                    picUrl = picPaths;
                } else {
                    picUrl = picPaths.split(",")[0];
                }
                imageView.setImageURI(picUrl);
            }
        }
    }

    /**
     * Works like the image row, but a tap opens the video screen, the click is set on itemView,
     * and the picture path value is handed to the image view whole, with no comma splitting.
     */
    class VideoHolder extends BaseViewHolder<News> {
        private final SimpleDraweeView imageView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView tagView;

        public VideoHolder(Activity activity, View view) {
            super(activity, view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            timeView = (TextView) view.findViewById(R.id.time);
            tagView = (TextView) view.findViewById(R.id.tag);

            int imageSize = imageWidth;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize * 3 / 4;
        }

        @Override
        public void bindData(News news) {
        }

        @Override
        public void bindItem(int position, final News news) {
            if (news != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoActivity.start(activity, news.getId(), news.getSiteId());
                    }
                });
                titleView.setText(news.getTitle());
                timeView.setText(news.getReleaseDate());
                tagView.setVisibility(View.GONE);

                String picUrl = news.getPicPaths();
                imageView.setImageURI(picUrl);
            }
        }
    }

    /**
     * Title row for one sub topic. An empty name shows -- on screen, and the same -- is passed to
     * the more screen along with the sub topic id.
     */
    class SubjectTitleHolder extends BaseViewHolder<NewsSubject> {
        private final TextView titleView;
        private final View moreView;

        public SubjectTitleHolder(Activity activity, View view) {
            super(activity, view);
            titleView = (TextView) view.findViewById(R.id.title);
            moreView = view.findViewById(R.id.more);
        }

        @Override
        public void bindItem(int position, NewsSubject subject) {
        }

        @Override
        public void bindData(final NewsSubject subject) {
            if (subject != null) {
                final String title = subject.getName();
                titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoreSubjectAct.start(activity, subject.getId(), TextUtils.isEmpty(title) ? "--" : title);
                    }
                });
            }
        }
    }

    /**
     * Header row: the banner height is a quarter of the display width, for example 270 for 1080
     * pixels, and the width stays as the layout defines it.
     */
    class SubjectTopHolder extends BaseViewHolder<SubjectResponse> {
        private final SimpleDraweeView imageView;
        private final TextView summaryView;

        public SubjectTopHolder(Activity activity, View view) {
            super(activity, view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            summaryView = (TextView) view.findViewById(R.id.summary);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            int widthPixels = activity.getWindowManager().getDefaultDisplay().getWidth();
            layoutParams.height = widthPixels / 4;
            imageView.setLayoutParams(layoutParams);
        }

        @Override
        public void bindItem(int position, SubjectResponse response) {
        }

        @Override
        public void bindData(SubjectResponse response) {
            if (response != null) {
                // The image URL and description come from the parent topic. The summary is a fixed
                // styled label, then four tabs, then the description; when the description is
                // empty the label is shown alone.
                String url = response.getParentTopic().getTitleImg();
                String description = response.getParentTopic().getDescription();
                if (TextUtils.isEmpty(description)) {
                    description = "<font color=\"#1959c9\" size=\"5\" style=\"font-size:32px;color:#1959c9\">摘要</font>\t\t\t\t";
                } else {
                    description = "<font color=\"#1959c9\" size=\"5\" style=\"font-size:32px;color:#1959c9\">摘要</font>\t\t\t\t" + description;
                }
                // Html.fromHtml turns the font markup into styled spans, which the TextView draws.
                Spanned span = Html.fromHtml(description);
                summaryView.setText(span);
                imageView.setImageURI(url);
            }
        }
    }
}
