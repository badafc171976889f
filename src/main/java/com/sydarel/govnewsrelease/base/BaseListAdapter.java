/*
 * Base RecyclerView adapter over a list of items, with counts of header and footer rows added to
 * the item count. The subclass decides the header count, and it changes only when
 * refreshHeaderCount is called. Binding here does nothing.
 */
package com.sydarel.govnewsrelease.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.sydarel.govnewsrelease.App;

import java.util.List;

/**
 * Adapter基类
 */
public abstract class BaseListAdapter<E> extends RecyclerView.Adapter<BaseViewHolder> {
    protected List<E> items;
    protected Activity activity;
    protected int headerCount = 0;
    protected int footerCount = 0;

    public BaseListAdapter(Activity activity, List<E> items) {
        this.activity = activity;
        this.items = items;
        App.logDebug("BaseViewAdapter");
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the count is just the headers plus footers.
        return (items == null ? 0 : items.size()) + headerCount + footerCount;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }

    /**
     * If there is no list yet, the given list itself becomes the backing list, so later changes to
     * it show up here. No notify call is made here, so the caller has to tell RecyclerView about
     * the new rows.
     */
    public void addItems(List<E> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.addAll(items);
        }
    }

    public void refreshHeaderCount() {
        this.headerCount = computeHeaderCount();
    }

    protected abstract int computeHeaderCount();
}
