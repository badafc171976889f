/*
 * Shows a flat list of publishing sites (Matrix items) for MatrixFragment's grid. Each row
 * inflates the matrix item layout into a MatrixViewHolder, which fills in the site's data and
 * opens its detail page when tapped.
 */
package com.sydarel.govnewsrelease.matrix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseListAdapter;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.Matrix;

import java.util.List;

public class MatrixAdapter extends BaseListAdapter<Matrix> {

    public MatrixAdapter(Activity activity, List<Matrix> items) {
        super(activity, items);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_matrix_fragment, parent, false);
        return new MatrixViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // With no header rows, the adapter position is used directly as the index into items.
        holder.bindData(items.get(position));
    }

    @Override
    protected int computeHeaderCount() {
        return 0;
    }
}
