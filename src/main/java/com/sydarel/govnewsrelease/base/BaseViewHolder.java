/*
 * Base ViewHolder that keeps the owning activity and, when the three-argument constructor is used,
 * the adapter as well. Subclasses bind an item either by position and item (bindItem) or by the
 * item alone (bindData).
 */
package com.sydarel.govnewsrelease.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder基类
 */
public abstract class BaseViewHolder<E> extends RecyclerView.ViewHolder {
    protected Activity activity;
    /**
     * Stays null when the two-argument constructor is used.
     */
    protected BaseListAdapter adapter;

    public BaseViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
    }

    public BaseViewHolder(Activity activity, View itemView, BaseListAdapter adapter) {
        super(itemView);
        this.activity = activity;
        this.adapter = adapter;
    }

    public abstract void bindItem(int position, E item);

    public abstract void bindData(E data);
}
