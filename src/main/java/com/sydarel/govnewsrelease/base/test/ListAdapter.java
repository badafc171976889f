/*
 * Test adapter over String items built on LoadMoreAdapter: it reports no header rows and routes
 * every view type through createFooterViewHolder, which builds a TextHolder for type 1 and leaves
 * every other type to the base class.
 */
package com.sydarel.govnewsrelease.base.test;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.base.LoadMoreAdapter;

import java.util.List;

public class ListAdapter extends LoadMoreAdapter<String> {

    public ListAdapter(Activity activity, List<String> items) {
        super(activity, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All view holders, rows and footers alike, come from createFooterViewHolder below.
        return createFooterViewHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // view type 1 is a regular text row
        if (viewType == 1) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself; parent
            // is still passed so the layout params of test_list_item apply.
            final View itemView = LayoutInflater.from(activity).inflate(R.layout.test_list_item, parent, false);
            holder = new TextHolder(activity, itemView);
        } else {
            holder = super.createFooterViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    protected int computeHeaderCount() {
        return 0;
    }
}
