/*
 * Lays out the search history screen as one list of rows: an optional hot-word block, a title row,
 * one row per saved keyword, and a clear-all row at the end. Positions are derived from
 * headerCount, which is 2 when hot words exist and 1 otherwise. Taps on hot words and history rows
 * reset the activity's pageOffset and pass the word to the OnWordClickListener. The delete and
 * clear actions change the in-memory list only when PreferenceStore reports success.
 */
package com.sydarel.govnewsrelease.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.HotWord;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.govnewsrelease.widget.FlowLayout;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {
    private List<String> words;
    private List<HotWord> hotWords;
    /**
     * Number of rows before the history entries: the title row alone, or the hot-word block plus
     * the title row.
     */
    int headerCount = 1;
    private OnWordClickListener wordListener;
    private FilterSearchActivity activity;

    public SearchHistoryAdapter(FilterSearchActivity act, List<String> history, List<HotWord> hotWordList, OnWordClickListener wordListener) {
        super();
        activity = act;
        words = history;
        hotWords = hotWordList;
        if (hotWords != null && hotWords.size() > 0) headerCount = 2;
        this.wordListener = wordListener;
    }

    /**
     * Headers, then history, then one clear row. For example, hot words present with 3 saved
     * keywords gives 2 + 3 + 1 = 6 rows.
     */
    @Override
    public int getItemCount() {
        if (words != null && words.size() > 0) {
            return words.size() + headerCount + 1;
        }
        return headerCount + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HistoryViewHolder) {
            HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
            App.logDebug(position + "onBindViewHolder");
            // History rows start after the headers, so position minus headerCount indexes words;
            // with headerCount 2, position 2 maps to words[0].
            holder.bindKeyword(words.get(position - headerCount));
        }
    }

    /**
     * Row types are 4 for hot words, 1 for the title, 2 for history and 3 for clear. With
     * headerCount 2 and 3 words, position 0 is 4, 1 is 1, 2 through 4 are 2, and 5 is 3. With no
     * words the clear row sits right after the title.
     */
    @Override
    public int getItemViewType(int position) {
        int count;
        int type;
        if (words == null || words.size() == 0) {
            count = 0;
        } else {
            count = words.size();
        }
        if (position == 0 && headerCount == 2) {
            type = 4;
        } else if (position == headerCount - 1) {
            type = 1;
        } else if (position == count + headerCount) {
            type = 3;
        } else {
            type = 2;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        RecyclerView.ViewHolder holder;
        // Every type other than 4, 2 and 1 is given the clear row.
        if (viewType == 4) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.list_item_hot_word, group, false);
            holder = new HotWordViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.list_item_search, group, false);
            holder = new HistoryViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.list_item_search_title, group, false);
            holder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.list_item_search_clear, group, false);
            holder = new ClearViewHolder(view);
        }
        return holder;
    }

    /**
     * Creates one bordered, padded TextView per hot word inside a FlowLayout when the holder is
     * constructed; binding adds nothing more.
     */
    class HotWordViewHolder extends RecyclerView.ViewHolder {
        FlowLayout hotWordLayout;

        public HotWordViewHolder(View itemView) {
            super(itemView);
            if (hotWords != null) {
                hotWordLayout = (FlowLayout) itemView.findViewById(R.id.hot_word_parent);
                int margin = activity.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
                int padding = activity.getResources().getDimensionPixelOffset(R.dimen.appbar_padding_top);
                for (int i = 0; i < hotWords.size(); i++) {
                    final TextView wordView = new TextView(activity);
                    wordView.setPadding(padding, padding, padding, padding);
                    wordView.setTextSize(18);
                    wordView.setBackgroundResource(R.drawable.shape_button_line);
                    FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams
                            (FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = margin;
                    lp.topMargin = margin;
                    lp.rightMargin = margin;
                    lp.leftMargin = margin;
                    wordView.setLayoutParams(lp);
                    wordView.setText(hotWords.get(i).getName());
                    wordView.setTextColor(activity.getResources().getColor(R.color.tab_primary_color));
                    wordView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resets the activity to the first page before the word is searched,
                            // then passes the trimmed text.
                            activity.pageOffset = 0;
                            if (wordListener != null) {
                                wordListener.onWordClick(wordView.getText().toString().trim());
                            }
                        }
                    });
                    hotWordLayout.addView(wordView);
                }
            }
        }
    }

    /**
     * Clearing empties the stored history first; only if that reports success are the rows emptied
     * and redrawn.
     */
    class ClearViewHolder extends RecyclerView.ViewHolder {
        public ClearViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PreferenceStore.clearSearchHistory()) {
                        words.clear();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView keywordView;
        private final ImageView deleteView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            keywordView = (TextView) itemView.findViewById(R.id.search);
            deleteView = (ImageView) itemView.findViewById(R.id.close);
        }

        public void bindKeyword(final String keyword) {
            keywordView.setText(keyword);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.pageOffset = 0;
                    if (wordListener != null) {
                        wordListener.onWordClick(keyword.toString());
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A keyword is dropped from the rows only after removal from storage succeeds;
                    // remove deletes its first matching entry.
                    if (PreferenceStore.removeSearchHistory(keyword)) {
                        words.remove(keyword);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static interface OnWordClickListener {
        void onWordClick(String word);
    }
}
