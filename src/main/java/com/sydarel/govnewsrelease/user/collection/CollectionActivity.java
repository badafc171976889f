/*
 * Hosts the collection screen, where a TabLayout and a ViewPager switch between two tabs:
 * collected articles and collected matrix accounts. start launches the screen with a
 * slide-in-from-right transition. onCreate inflates the layout, turns on the ActionBar up arrow
 * when an ActionBar exists, and then wires the tabs to a CollectionPagerAdapter built from
 * tabTitles.
 */
package com.sydarel.govnewsrelease.user.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;

/**
 * Activity for display collection list.
 */
public class CollectionActivity extends RightOutBaseAppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * The order must match CollectionPagerAdapter.getItem: index 0 is the article fragment, and
     * index 1 is the matrix fragment.
     */
    String[] tabTitles = {"文章", "矩阵号"};

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CollectionActivity.class);
        activity.startActivity(intent);
        // The transition is applied right after startActivity, so it animates this launch.
        App.slideInFromRight(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_layout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // initViews has to run after setContentView, because findViewById only finds views in the
        // inflated layout.
        initViews();
    }

    public void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.collect_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.collect_tab_viewpager);

        CollectionPagerAdapter adapter = new CollectionPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(adapter);

        // setupWithViewPager reads the tab labels from the adapter's getPageTitle, which returns
        // the entries of tabTitles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }
}
