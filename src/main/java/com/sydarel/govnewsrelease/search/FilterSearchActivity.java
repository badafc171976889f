/*
 * Runs the news search screen: a keyword box in the action bar, a result list that pages through
 * results, and a side drawer of time and channel filters. Submitting text, clicking a filter
 * submit or tapping a history or hot word leads to doSearch, which joins the chosen filters into
 * comma lists and hands them to requestSearch. The reply lands in showResults, and pulling up asks
 * for the next block of 10. When the box is emptied or nothing is found, the same RecyclerView
 * instead shows search history and hot words through SearchHistoryAdapter, whose word clicks call
 * back into onWordClick. The callbacks share keyword, pageOffset and noMoreResults.
 */
package com.sydarel.govnewsrelease.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.ChannelType;
import com.sydarel.govnewsrelease.bean.HotWrodBase;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.bean.SearchBase;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.govnewsrelease.user.collection.NewsAdapter;
import com.sydarel.govnewsrelease.widget.HeaderPaddingDecoration;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;
import com.sydarel.govnewsrelease.widget.SpacingItemDecoration;
import com.sydarel.library.http.core.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选搜索
 */
public class FilterSearchActivity extends RightOutBaseAppCompatActivity implements SearchView.OnQueryTextListener,
        SearchHistoryAdapter.OnWordClickListener {
    private ImageView searchClearView;
    SearchHistoryAdapter hotWordAdapter;
    private NewsAdapter resultAdapter;
    /**
     * Current query; onQueryTextChange keeps it cut to at most 20 characters, and doSearch sends
     * it as stored.
     */
    private String keyword;
    private EditText searchInput;
    private ProgressDialog progressDialog;

    private FilterTextAdapter timeFilterAdapter;
    private FilterTextAdapter channelFilterAdapter;

    /**
     * Both lists are handed by reference to the filter adapters, so what the item listeners add or
     * remove is what the adapters draw as checked. selectedTimes holds display names from the time
     * array; selectedChannels holds channel ids as strings.
     */
    private List<String> selectedTimes;
    private List<String> selectedChannels;

    List<ChannelType> channels;
    List<String> timeFilterNames;
    List<String> channelNames;

    PullToRefreshRecyclerView pullToRefreshView;
    RecyclerView resultRecycler;

    RecyclerView timeFilterRecycler;
    RecyclerView channelFilterRecycler;
    DrawerLayout drawerLayout;
    TextView resetView;
    TextView submitView;
    /**
     * Offset of the page being requested, moved in steps of 10 to match the page size sent by
     * requestSearch, and reset to 0 for each new query; SearchHistoryAdapter also sets it to 0
     * before a word click.
     */
    public int pageOffset = 0;
    /**
     * Set when a page comes back with fewer than 10 items or none, so the next pull-up shows a
     * bottom-reached toast instead of sending a request.
     */
    private boolean noMoreResults = false;

    public static void start(Activity from) {
        from.startActivity(new Intent(from, FilterSearchActivity.class));
        App.slideInFromRight(from);
    }

    /**
     * 根据当前时间设置刷新时间
     */
    private void updateRefreshTime(PullToRefreshBase<RecyclerView> refreshView) {
        // Formats the current moment with date and time in abbreviated form, for the pull-up
        // header's last-updated label.
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    /**
     * Empties the selection lists in place and passes them back to the adapters, which redraws
     * every filter item unchecked; clearing in place keeps the lists shared with the adapters.
     */
    private void clearSelections() {
        if (timeFilterAdapter != null && selectedTimes != null) {
            selectedTimes.clear();
            timeFilterAdapter.setSelectedItems(selectedTimes);
        }
        if (channelFilterAdapter != null && channels != null) {
            selectedChannels.clear();
            channelFilterAdapter.setSelectedItems(selectedChannels);
        }
    }

    /**
     * Joins the selected channel ids with commas, for example ["3", "7"] becomes "3,7"; with no
     * selection the text stays empty.
     */
    private void doSearch() {
        String channelText = "";
        if (selectedChannels != null && selectedChannels.size() > 0) {
            for (int i = 0; i < selectedChannels.size(); ++i) {
                String id = selectedChannels.get(i);
                if (i == 0) {
                    channelText += id;
                } else {
                    channelText += "," + id;
                }
            }
        }

        String timeText = "";
        if (selectedTimes != null && selectedTimes.size() > 0) {
            for (int i = 0; i < selectedTimes.size(); ++i) {
                String id = selectedTimes.get(i);
                if (i == 0) {
                    timeText += id;
                } else {
                    timeText += "," + id;
                }
            }
        }
        // Uses the stored keyword together with whatever page pageOffset points at.
        requestSearch(keyword, channelText, timeText);
    }

    /**
     * Whitespace-only input is trimmed to empty and ignored, so no search starts.
     */
    private void submitKeyword() {
        String text = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            onQueryTextSubmit(text);
        }
    }

    /**
     * The dialog is built on first use and reused after that.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Turns on pull-up so more pages can load. Later pages are appended to the existing adapter;
     * the first page gets a new NewsAdapter, which also replaces a history adapter in the same
     * RecyclerView.
     */
    public void showResults(SearchBase results) {
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (resultAdapter != null && pageOffset != 0) {
            List<News> newsList = results.getSearchList();
            // A short page, for example 7 items against a page size of 10, is taken as the last
            // one.
            if (newsList == null || newsList.size() < 10) {
                noMoreResults = true;
            }
            resultAdapter.addNews(newsList);
            resultAdapter.notifyDataSetChanged();
        } else {
            if (results.getSearchList() != null) {
                // The keyword is passed to the adapter with the list.
                resultAdapter = new NewsAdapter(this, results.getSearchList());
                resultAdapter.setKeyword(keyword);
                resultRecycler.setAdapter(resultAdapter);
            }
        }
    }

    /**
     * With an empty word no request is sent and neither callback runs. Otherwise the word becomes
     * the keyword and is saved to history whatever the outcome.
     */
    public void requestSearch(final String word, String channelText, String timeText) {
        if (!TextUtils.isEmpty(word)) {
            keyword = word;
            NewsApi.search(new ResponseCallback.Listener<SearchBase>() {

                @Override
                public void onSuccess(SearchBase results) {

                    // 保存搜索历史
                    PreferenceStore.addSearchHistory(word);
                    hideProgress();
                    // A reply without a result list counts as no results.
                    if (results == null || results.getSearchList() == null) {
                        PreferenceStore.addSearchHistory(word);
                        if (pageOffset == 0) {
                            App.showToast(FilterSearchActivity.this, "未找到相关内容");
                            loadHotWords();
                        }
                        noMoreResults = true;
                        finishRefresh();
                    } else {
                        // For example, 10 items leave paging on, while 9 turn it off.
                        noMoreResults = !(results.getSearchList().size() >= 10);
                        showResults(results);
                        finishRefresh();
                    }
                }

                @Override
                public void onError2(String content) {
                    PreferenceStore.addSearchHistory(word);
                    hideProgress();
                    finishRefresh();
                    // A failed first page falls back to history and hot words.
                    if (pageOffset == 0) {
                        App.showToast(FilterSearchActivity.this, "未找到相关内容");
                        loadHotWords();
                    } else {
                        // The failed page is asked for again on the next pull-up.
                        pageOffset -= 10;
                    }
                }
            }, word, channelText, timeText, pageOffset, 10);
        }
    }

    /**
     * Starts a fresh query from offset 0 and clears any filters that were chosen for the previous
     * one. Input longer than 20 characters only shows a toast. Returns false.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        keyword = s;
        pageOffset = 0;
        if (keyword != null && keyword.length() > 20) {
            App.showToast(getBaseContext(), "限制搜索字数在20字以内");
        } else {
            clearSelections();
            doSearch();
            showProgress();
            App.hideKeyboard(this, searchInput);
        }
        return false;
    }

    /**
     * Puts the inflated layout in the action bar as a full-size custom view and returns it, or
     * returns null when there is no action bar.
     */
    public View setActionBarLayout(int layoutId) {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {

            // 设置ActionBar显示方式
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            LayoutInflater inflator = this.getLayoutInflater();
            View v = inflator.inflate(layoutId, new LinearLayout(this), false);
            actionBar.setCustomView(v, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
            return v;
        }
        return null;
    }

    /**
     * Called on every edit through the text watcher. It stores the text cut to its first 20
     * characters, so 25 typed characters leave 20 in keyword. Emptying the box clears the filters
     * and shows history and hot words again. No search is started here.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if (s.length() > 20) {
            s = s.substring(0, 20);
        }
        keyword = s;
        if (TextUtils.isEmpty(s)) {
            clearSelections();
            loadHotWords();
        }
        return false;
    }

    /**
     * setText fires the text watcher, which routes the word through onQueryTextChange again before
     * doSearch runs. The caller in SearchHistoryAdapter has already reset pageOffset to 0.
     */
    @Override
    public void onWordClick(String word) {
        keyword = word;
        clearSelections();
        searchInput.setText(word);
        doSearch();
    }

    /**
     * Fills channelNames in the same order as channels, so a grid position also indexes its
     * ChannelType; the channel listener relies on this.
     */
    public void loadFilterOptions() {
        String[] filters = getResources().getStringArray(R.array.data_array);
        timeFilterNames = new ArrayList<>();
        channelNames = new ArrayList<>();
        for (int i = 0; i < filters.length; ++i) {
            timeFilterNames.add(filters[i]);
        }
        channels = PreferenceStore.getAllChannelTypes();
        for (int i = 0; i < channels.size(); ++i) {
            channelNames.add(channels.get(i).getName());
        }
    }

    /**
     * Must run after setContentView, because it looks up the drawer and list views. The selection
     * lists are created here before the adapters that share them.
     */
    public void initViews() {
        loadFilterOptions();
        selectedChannels = new ArrayList<>();
        selectedTimes = new ArrayList<>();

        GridLayoutManager timeGridLayoutManager = new GridLayoutManager(this, 3);
        GridLayoutManager channelGridLayoutManager = new GridLayoutManager(this, 3);
        HeaderPaddingDecoration headerPaddingDecoration = new HeaderPaddingDecoration(this);
        timeFilterRecycler = (RecyclerView) findViewById(R.id.time_filtrate_recycler);
        channelFilterRecycler = (RecyclerView) findViewById(R.id.channel_filtrate_recycler);
        timeFilterRecycler.setLayoutManager(timeGridLayoutManager);
        channelFilterRecycler.setLayoutManager(channelGridLayoutManager);
        timeFilterRecycler.addItemDecoration(headerPaddingDecoration);
        channelFilterRecycler.addItemDecoration(headerPaddingDecoration);

        timeFilterAdapter = new FilterTextAdapter(this, timeFilterNames);
        timeFilterAdapter.setSelectedItems(selectedTimes);
        timeFilterRecycler.setAdapter(timeFilterAdapter);
        // Time filters are stored by their display text, and a checked item is not added twice.
        timeFilterAdapter.setItemListener(new FilterTextAdapter.OnItemSelectedListener() {
            @Override
            public void onItemChecked(boolean checked, String item, int position) {
                if (checked && !selectedTimes.contains(item)) {
                    selectedTimes.add(item);
                } else if (!checked) {
                    selectedTimes.remove(item);
                }
            }
        });

        channelFilterAdapter = new FilterTextAdapter(this, channelNames);
        channelFilterAdapter.setSelectedItems(selectedChannels);
        channelFilterRecycler.setAdapter(channelFilterAdapter);
        channelFilterAdapter.setItemListener(new FilterTextAdapter.OnItemSelectedListener() {
            @Override
            public void onItemChecked(boolean checked, String item, int position) {
                // Converts the tapped name to a channel id. It first tries the channel at the same
                // position, then searches every channel by name, and keeps the position as the id
                // if no name matches.
                ChannelType channelType = channels.get(position);
                String id = "" + position;
                if (item.equals(channelType.getName())) {
                    id = "" + channelType.getId();
                } else {
                    for (ChannelType type : channels) {
                        if (item.equals(type.getName())) {
                            id = "" + type.getId();
                        }
                    }
                }
                // A checked item is added only if it is not already there, so the list holds no
                // duplicates. An unchecked item is removed.
                if (checked && !selectedChannels.contains(id)) {
                    selectedChannels.add(id);
                } else if (!checked) {
                    selectedChannels.remove(id);
                }
            }
        });

        pullToRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.pulltorefreshview);
        // Paging stays off until showResults turns it on for the first result page.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        resultRecycler = pullToRefreshView.getRefreshableView();
        resultRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        //设置间距
        resultRecycler.addItemDecoration(new SpacingItemDecoration(this));
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // DO NOTHING
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // When the last page has already arrived, the pull is ended at once. Otherwise the
                // offset moves ahead one page of 10 and the same query and filters are sent again.
                if (noMoreResults) {
                    Toast.makeText(FilterSearchActivity.this, "已经滑动到底部.", Toast.LENGTH_SHORT).show();
                    finishRefresh();
                } else {
                    updateRefreshTime(refreshView);
                    pageOffset += 10;
                    doSearch();
                }
            }
        });

        ///在自己拉动的时候
        pullToRefreshView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    App.hideKeyboard(FilterSearchActivity.this, pullToRefreshView);

                }
            }
        });

        resetView = (TextView) findViewById(R.id.reset);
        submitView = (TextView) findViewById(R.id.submit);
        // Applying the filters restarts the current keyword from the first page.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageOffset = 0;
                doSearch();
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        // Reset only unchecks the filters; no search is sent until submit.
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelections();
            }
        });
    }

    /**
     * Reads the saved history before the request, then puts a SearchHistoryAdapter in the result
     * list. On failure the message is shown and history is listed without hot words.
     */
    public void loadHotWords() {
        final List<String> history = PreferenceStore.getSearchHistory();
        NewsApi.getHotWords(new ResponseCallback.Listener<HotWrodBase>() {
            @Override
            public void onSuccess(HotWrodBase data) {
                hotWordAdapter = new SearchHistoryAdapter(FilterSearchActivity.this, history,
                        data == null ? null : data.getHotWordList(), FilterSearchActivity.this);
                resultRecycler.setAdapter(hotWordAdapter);
            }

            @Override
            public void onError2(String content) {
                App.showToast(FilterSearchActivity.this, content);
                hotWordAdapter = new SearchHistoryAdapter(FilterSearchActivity.this, history,
                        null, FilterSearchActivity.this);
                resultRecycler.setAdapter(hotWordAdapter);
            }
        });
    }

    /**
     * Ends the pull-to-refresh animation.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            pullToRefreshView.onRefreshComplete();
        }
    };

    /**
     * Posting runs onRefreshComplete later from the view's message queue instead of inside the
     * current callback.
     */
    protected void finishRefresh() {
        pullToRefreshView.post(refreshRunnable);
    }

    /**
     * Builds the layout, sizes the filter drawer, wires the lists and shows history and hot words
     * before any search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_search);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        int width = getWindowManager().getDefaultDisplay().getWidth();
        //设置菜单宽度为屏幕宽度的80%
        View view = findViewById(R.id.header_filter_parent);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The drawer panel is four fifths of the screen width; on a 1080-pixel-wide display it is
        // 864 pixels.
        params.width = (width * 4) / 5;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        initViews();
        loadHotWords();
    }

    /**
     * searchInput, searchClearView and drawerLayout are assigned only here, so code that uses them
     * depends on the options menu having been created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        View rootView = setActionBarLayout(R.layout.view_search);
        searchInput = (EditText) rootView.findViewById(R.id.search);
        searchClearView = (ImageView) rootView.findViewById(R.id.search_clear);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        searchInput.setHint("请输入关键字");
        searchClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                searchInput.requestFocus();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including setText calls from code, goes through onQueryTextChange.
                onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action, or the action id matching R.id.search, submits the
                // text and consumes the event.
                if (actionId == R.id.search || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitKeyword();
                    return true;
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            submitKeyword();
        } else if (id == android.R.id.home) {
            finish();
            App.slideOutToRight(this);
        } else if (id == R.id.action_filter) {
            App.hideKeyboard(this, pullToRefreshView);
            drawerLayout.openDrawer(Gravity.END);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
