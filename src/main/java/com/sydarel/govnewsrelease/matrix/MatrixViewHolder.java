/*
 * Grid cell for one publishing site in MatrixAdapter. bindData fills in the site's name, release
 * count, comment count and picture, and makes the whole cell open MatrixInfoAct for that site.
 */
package com.sydarel.govnewsrelease.matrix;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseViewHolder;
import com.sydarel.govnewsrelease.bean.Matrix;

public class MatrixViewHolder extends BaseViewHolder {

    TextView nameView;
    TextView articleCountView;
    TextView commentCountView;
    SimpleDraweeView imageView;
    /**
     * Kept for the click listener, which starts the detail activity from this activity.
     */
    Activity hostActivity;

    public MatrixViewHolder(final Activity activity, View view) {
        super(activity, view);
        hostActivity = activity;
        nameView = (TextView) view.findViewById(R.id.matrix_name);
        articleCountView = (TextView) view.findViewById(R.id.matrix_article_num);
        commentCountView = (TextView) view.findViewById(R.id.matrix_comment_num);
        imageView = (SimpleDraweeView) view.findViewById(R.id.image);
    }

    public void bindPosition(int position, final Matrix matrix) {

    }

    @Override
    public void bindItem(int position, Object item) {
        bindPosition(position, (Matrix) item);
    }

    public void bindMatrix(final Matrix matrix) {
        nameView.setText(matrix.getSiteName());
        articleCountView.setText("已发文章 " + matrix.getReleaseCount());
        commentCountView.setText("评论数 " + matrix.getCommentCount());
        imageView.setImageURI(matrix.getSitePicture());
        // The listener is replaced on every bind, so a recycled cell opens the site it currently
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatrixInfoAct.start(hostActivity, matrix.getSiteId());
            }
        });
    }

    @Override
    public void bindData(Object data) {
        // MatrixAdapter binds through this path, and data must be a Matrix.
        bindMatrix((Matrix) data);
    }

}
