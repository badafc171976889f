/*
 * Hosts the home screen: a toolbar with search and user menu entries, a FragmentTabHost whose tabs
 * come from string, id and icon resource arrays, and a channel-editing panel that starts hidden.
 * The panel holds two four-column grids backed directly by the shared lists App.topChannels and
 * App.provinceChannels. Clicking, dragging or swiping an entry first changes those lists, then
 * notifies the matching adapter, reloads the first tab's fragment when the top list changed, and
 * saves the list through PreferenceStore. onCreate must build the tabs before the grids, because
 * the grid callbacks find the home tab by an id that setupTabs loads.
 */
package com.sydarel.govnewsrelease.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.ChannelType;
import com.sydarel.govnewsrelease.gov.GovRelease1Fragment;
import com.sydarel.govnewsrelease.login.LoginActivity;
import com.sydarel.govnewsrelease.search.FilterSearchActivity;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.govnewsrelease.user.UserAct;
import com.sydarel.govnewsrelease.widget.GridSpacingDecoration;
import com.sydarel.govnewsrelease.widget.ItemTouchCallback;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements HomePageFragment.OnItemTabClickListener {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Puts the flag under the "argsFlag" key; onNewIntent reads that key, opens the login screen
     * when it equals 1001 and ignores any other value.
     */
    public static void startWithFlag(Activity activity, int flag) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("argsFlag", flag);
        activity.startActivity(intent);
    }

    /**
     * The flag read from the most recent new intent, or -1 when that intent carried none.
     */
    private int intentFlag;

    private RecyclerView selectedRecycler;
    private RecyclerView unselectedRecycler;

    private View channelPanel;
    private TypedArray tabIcons;
    private String[] tabNames;
    private String[] tabIds;
    /**
     * Each tab's fragment class, matched by index to the tab_name, tab_name_id and tab_icon
     * arrays, so those arrays may hold at most four entries or setupTabs fails with an index
     * error.
     */
    private Class<?>[] tabFragmentClasses = {
            HomePageFragment2.class,
            GovRelease1Fragment.class,
            HomePageFragment3.class,
            HomePageFragment1.class
    };

    /**
     * GONE rather than INVISIBLE, so the hidden panel takes no layout space.
     */
    private void setChannelPanelVisible(boolean visible) {
        channelPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void openLogin() {
        LoginActivity.start(this);
    }

    private FragmentTabHost tabHost;
    /**
     * Holds each tab's label TextView, not the inflated root view of the tab.
     */
    private ArrayList<View> tabViews;

    private void setupTabs() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // The list is created once and then cleared, so calling setupTabs again does not add
        // duplicate entries.
        if (tabViews == null) {
            tabViews = new ArrayList<>();
        }
        tabViews.clear();

        tabNames = getResources().getStringArray(R.array.tab_name);
        tabIds = getResources().getStringArray(R.array.tab_name_id);
        // The typed array is recycled after the loop below, so the tabIcons field must not be read
        // after setupTabs returns.
        tabIcons = getResources().obtainTypedArray(R.array.tab_icon);

        for (int i = 0; i < tabNames.length; i++) {
            View view = View.inflate(this, R.layout.view_tab, null);
            TextView tv = (TextView) view.findViewById(R.id.tab_tv);
            tabViews.add(tv);
            tv.setText(tabNames[i]);
            tv.setTop(tabIcons.getIndex(i));
            Drawable draw = tabIcons.getDrawable(i);
            // setCompoundDrawables draws with the drawable's current bounds, which start empty, so
            // they are set to the minimum size here or the icon would not show.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            tv.setCompoundDrawables(null, draw, null, null);
            // FragmentTabHost also uses the tab id as the tag of the tab's fragment, and
            // refreshHomeTab relies on that tag to find the first tab.
            FragmentTabHost.TabSpec spec = tabHost.newTabSpec(tabIds[i]);
            view.setTag(i);
            spec.setIndicator(view);
            tabHost.addTab(spec, tabFragmentClasses[i], new Bundle());
        }
        tabIcons.recycle();

        tabHost.setCurrentTab(0);
    }

    private void refreshHomeTab() {
        // This is null until the first tab's fragment has been created, and the reload runs only
        // if that fragment is a HomePageFragment.
        Fragment homeFrag = getSupportFragmentManager().findFragmentByTag(tabIds[0]);
        if (homeFrag instanceof HomePageFragment) {
            ((HomePageFragment) homeFrag).reloadPages();
        }
    }

    /**
     * Called through HomePageFragment.OnItemTabClickListener; it opens the channel-editing panel.
     */
    @Override
    public void onItemTabClick() {
        setChannelPanelVisible(true);
    }

    private SelectedChannelAdapter selectedAdapter;
    private UnselectedChannelAdapter unselectedAdapter;
    /**
     * The number of leading top channels that stay fixed: they render selected, clicks cannot move
     * them out, and the count is passed to the drag helper of the selected grid.
     */
    private int lockedChannelCount = 1;

    /**
     * The back button hides the panel. Both grids get the same grid, spacing and animator setup,
     * and each gets an ItemTouchHelper whose callbacks change its backing App list in place.
     */
    public void initRecyclers() {
        channelPanel = findViewById(R.id.item_tab);
        findViewById(R.id.item_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChannelPanelVisible(false);
            }
        });

        selectedRecycler = (RecyclerView) findViewById(R.id.recycler1);
        unselectedRecycler = (RecyclerView) findViewById(R.id.recycler2);

        selectedRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        unselectedRecycler.setLayoutManager(new GridLayoutManager(this, 4));

        int spacing = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

        selectedRecycler.addItemDecoration(new GridSpacingDecoration(spacing));
        unselectedRecycler.addItemDecoration(new GridSpacingDecoration(spacing));

        selectedRecycler.setItemAnimator(new DefaultItemAnimator());
        unselectedRecycler.setItemAnimator(new DefaultItemAnimator());

        selectedAdapter = new SelectedChannelAdapter();
        unselectedAdapter = new UnselectedChannelAdapter();

        selectedRecycler.setAdapter(selectedAdapter);
        unselectedRecycler.setAdapter(unselectedAdapter);

        new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.ItemActionListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // Remove then insert moves one entry. With [A, B, C, D], moving 1 to 3 removes B
                // to give [A, C, D], then inserts B at 3 to give [A, C, D, B]. The list changes
                // before the notify because the adapter reads App.topChannels directly.
                App.topChannels.add(toPosition, App.topChannels.remove(fromPosition));
                refreshHomeTab();
                selectedAdapter.notifyItemMoved(fromPosition, toPosition);
                // The list is saved after every single move or swipe.
                PreferenceStore.saveTopChannels(App.topChannels);
            }

            @Override
            public void onItemSwipe(int position, int direction) {
                App.topChannels.remove(position);
                refreshHomeTab();
                selectedAdapter.notifyItemRemoved(position);
                PreferenceStore.saveTopChannels(App.topChannels);
            }
        }, lockedChannelCount)
        ).attachToRecyclerView(selectedRecycler);

        new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.ItemActionListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // The same remove-then-insert move as in the selected grid, but with 0 locked
                // entries, and the home tab is not refreshed because the province list does not
                // feed it.
                App.provinceChannels.add(toPosition, App.provinceChannels.remove(fromPosition));
                unselectedAdapter.notifyItemMoved(fromPosition, toPosition);
                PreferenceStore.saveProvinceChannels(App.provinceChannels);
            }

            @Override
            public void onItemSwipe(int position, int direction) {
                App.provinceChannels.remove(position);
                unselectedAdapter.notifyItemRemoved(position);
                PreferenceStore.saveProvinceChannels(App.provinceChannels);
            }
        }, 0)
        ).attachToRecyclerView(unselectedRecycler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // An empty title leaves only the logo visible.
            actionBar.setTitle("");
            actionBar.setLogo(R.mipmap.nanya);
        }

        // Tabs come first because the grid callbacks set up in initRecyclers call refreshHomeTab,
        // which reads the tabIds loaded by setupTabs.
        setupTabs();
        initRecyclers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 when the intent has no argsFlag extra; only 1001 triggers an action.
        intentFlag = intent.getIntExtra("argsFlag", -1);

        switch (intentFlag) {
            case 1001:
                openLogin();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search and user entries are consumed here; any other item goes to the default
        // handling.
        boolean handled = true;

        if (id == R.id.action_search) {
            FilterSearchActivity.start(this);
        } else if (id == R.id.action_home) {
            UserAct.start(this);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    class SelectedChannelHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public SelectedChannelHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tab_item);
        }

        public void bind(final int position, ChannelType channel) {
            titleView.setText(channel.getName());
            // Locked leading entries render in the selected state; with the count at 1, only
            // position 0 does.
            titleView.setSelected(position < lockedChannelCount);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position rather than the bound one, since
                    // items shift after moves. The check below also rejects -1 and keeps locked
                    // entries in place.
                    int p = getAdapterPosition();
                    if (p >= lockedChannelCount) {
                        ChannelType channel = App.topChannels.remove(p);
                        // Appended, so the channel lands at the end of the province grid.
                        App.provinceChannels.add(channel);
                        selectedAdapter.notifyDataSetChanged();
                        unselectedAdapter.notifyDataSetChanged();
                        selectedAdapter.notifyItemRemoved(p);
                        // The channel was appended, so its index is the new size minus 1.
                        unselectedAdapter.notifyItemInserted(App.provinceChannels.size() - 1);
                        // The top list changed, so the home tab reloads its pages before both
                        // lists are saved.
                        refreshHomeTab();
                        PreferenceStore.saveTopChannels(App.topChannels);
                        PreferenceStore.saveProvinceChannels(App.provinceChannels);
                    }
                }
            });
        }
    }

    class SelectedChannelAdapter extends RecyclerView.Adapter<SelectedChannelHolder> {

        @Override
        public SelectedChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedChannelHolder(View.inflate(MainActivity.this, R.layout.view_test, null));
        }

        @Override
        public void onBindViewHolder(SelectedChannelHolder holder, int position) {
            // Reads the shared list directly, so every change to App.topChannels must be followed
            // by a notify on this adapter.
            ChannelType channel = App.topChannels.get(position);
            holder.bind(position, channel);
        }

        @Override
        public int getItemCount() {
            return App.topChannels.size();
        }
    }

    class UnselectedChannelHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public UnselectedChannelHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tab_item);
        }

        public void bind(ChannelType channel) {
            titleView.setText(channel.getName());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = getAdapterPosition();
                    // -1 until the grid has laid out again after a full data refresh.
                    if (p < 0) {
                        return;
                    }
                    // Mirror of the selected-side click: the channel leaves the province list and
                    // is appended, so it becomes the last top channel.
                    ChannelType channel = App.provinceChannels.remove(p);
                    App.topChannels.add(channel);
                    unselectedAdapter.notifyDataSetChanged();
                    selectedAdapter.notifyDataSetChanged();
                    unselectedAdapter.notifyItemRemoved(p);
                    selectedAdapter.notifyItemInserted(App.topChannels.size() - 1);
                    refreshHomeTab();
                    PreferenceStore.saveProvinceChannels(App.provinceChannels);
                    PreferenceStore.saveTopChannels(App.topChannels);
                }
            });
        }
    }

    class UnselectedChannelAdapter extends RecyclerView.Adapter<UnselectedChannelHolder> {

        @Override
        public UnselectedChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UnselectedChannelHolder(View.inflate(MainActivity.this, R.layout.view_test, null));
        }

        @Override
        public void onBindViewHolder(UnselectedChannelHolder holder, int position) {
            // Backed directly by App.provinceChannels, as the selected adapter is by
            // App.topChannels.
            ChannelType channel = App.provinceChannels.get(position);
            holder.bind(channel);
        }

        @Override
        public int getItemCount() {
            return App.provinceChannels.size();
        }
    }
}
