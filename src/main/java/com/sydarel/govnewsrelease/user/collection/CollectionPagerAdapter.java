package com.sydarel.govnewsrelease.user.collection;

import android.support.v4.app.Fragment;
import android.support.v4.app.j;
import android.support.v4.app.m;

/**
 * Page 0 is the article list and every other position is the matrix list.
 */
class CollectionPagerAdapter extends m {
    private String[] titles;

    public CollectionPagerAdapter(j fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment a(int position) {
        // A new fragment is made for each position the pager asks for.
        if (position == 0) {
            return new ArticleCollectFragment();
        } else {
            return new MatrixCollectFragment();
        }
    }

    @Override
    public int b() {
        // The page count comes from the titles, so every title must have a matching page.
        return titles.length;
    }

    @Override
    public CharSequence c(int position) {
        return titles[position];
    }

}
