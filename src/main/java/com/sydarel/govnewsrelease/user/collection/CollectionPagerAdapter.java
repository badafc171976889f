/*
 * Supplies the collection screen's pages: position 0 is an ArticleCollectFragment, any other
 * position is a MatrixCollectFragment, and the page count and tab titles come from the titles
 * array.
 */
package com.sydarel.govnewsrelease.user.collection;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class CollectionPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;

    public CollectionPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 maps to articles. With the two titles in use, position 1 is the only
        // other position.
        if (position == 0) {
            return new ArticleCollectFragment();
        } else {
            return new MatrixCollectFragment();
        }
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, so each title gets one page.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
