/*
 * Header row for MatrixCardAdapter that shows the site picture at the top of a site's news list.
 */
package com.sydarel.govnewsrelease.matrix;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.Matrix;

public class MatrixTopViewHolder extends BaseViewHolder {

    private final SimpleDraweeView imageView;

    public MatrixTopViewHolder(Activity activity, View view) {
        super(activity, view);
        imageView = (SimpleDraweeView) view.findViewById(R.id.image);
    }

    public void bindPicture(int position, final Matrix matrix) {
        String sitePicture = matrix.getSitePicture();
        // A null or empty picture address leaves the image view with whatever it already
        // displayed.
        if (!TextUtils.isEmpty(sitePicture)) {
            imageView.setImageURI(sitePicture);
        }
    }

    @Override
    public void bindItem(int position, Object item) {
        // The item must be a Matrix; MatrixCardAdapter passes its site here for the header row,
        // and any other type fails the cast.
        bindPicture(position, (Matrix) item);
    }

    @Override
    public void bindData(Object data) {
        bindMatrix((Matrix) data);
    }

    /**
     * Intentionally empty: this header is filled through bindItem, which MatrixCardAdapter calls.
     */
    public void bindMatrix(Matrix data) {
    }
}
