/*
 * Shows or hides a whole row from a Boolean item: bindItem passes it to setHidden, where true sets
 * GONE, so the row takes no layout space, and false sets VISIBLE.
 */
package com.sydarel.govnewsrelease.base.holder;

import android.app.Activity;
import android.view.View;

import com.sydarel.govnewsrelease.base.BaseViewHolder;

public class VisibilityHolder extends BaseViewHolder<Boolean>{
    public VisibilityHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void bindData(Boolean hidden) {

    }

    public void setHidden(int position,  Boolean hidden) {
        itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bindItem(int position, Boolean item) {
        setHidden(position, item);
    }
}
