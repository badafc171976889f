/*
 * Base adapter that always appends one "load more" footer row after the items. The footer is view
 * type 2 and every other row is type 1. The footer's holder receives a Boolean, true when the item
 * count is not a multiple of 10, and each other row receives its item, shifted by headerCount.
 * headerCount is computed once in the constructor and is not recomputed anywhere in this class.
 */
package com.sydarel.govnewsrelease.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.holder.VisibilityHolder;

import java.util.List;

/**
 * 添加加载更多的Adapter基类
 */
public abstract class LoadMoreAdapter<E> extends RecyclerView.Adapter {
    protected List<E> items;
    protected Activity activity;
    protected int headerCount = 0;
    protected int footerCount = 1;

    public LoadMoreAdapter(Activity activity, List<E> items) {
        this.activity = activity;
        this.items = items;
        this.headerCount = computeHeaderCount();
    }

    protected abstract int computeHeaderCount();

    @Override
    public int getItemCount() {
        // Unlike BaseListAdapter, items must not be null here, or this throws.
        return items.size() + headerCount + footerCount;
    }

    // 最后一项为加载更多的底部视图(2)，其余为普通项(1)
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFooterViewHolder(parent, viewType);
    }

    /**
     * Inflates the footer layout as a VisibilityHolder for type 2; for any other type it returns
     * null, so subclasses supply other holders by overriding this.
     */
    public BaseViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == 2) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.list_item_bottom, parent, false);
            holder = new VisibilityHolder(activity, view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder)holder, position);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        if (2 == getItemViewType(position)) {
            // The footer gets true when the count is not a multiple of 10. For example, 20 items
            // give false and 23 give true.
            holder.bindItem(position,
                    items.size() % 10 != 0);
        } else {
            // Maps an adapter position to a list index by skipping header rows; with one header,
            // position 1 binds items.get(0).
            holder.bindItem(position, items.get(position - headerCount));
        }
    }

    /**
     * Adopts the given list when none is set, and otherwise appends to the current list; the
     * caller must notify the adapter.
     */
    public void addItems(List<E> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.addAll(items);
        }
    }
}
