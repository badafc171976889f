/*
 * Shows a list of comments, handed over by the caller, as a one-column RecyclerView. start packs
 * the list into the launching Intent, and onCreate reads it back into the comments field. The
 * inner CommentAdapter reads that same field for its item count and for each row it binds. Each
 * row is a CommentViewHolder that fills in name, time, text and avatar from one News item, with
 * the row's more area hidden.
 */
package com.sydarel.govnewsrelease.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.widget.SpacingItemDecoration;

import java.io.Serializable;
import java.util.List;

public class MoreCommentAct extends RightOutBaseAppCompatActivity {

    private RecyclerView recyclerView;

    /**
     * The passed List must be Serializable at runtime, or the cast below throws
     * ClassCastException. It is stored under the "list" extra that onCreate reads back.
     */
    public static void start(Activity activity, List<News> comments) {
        Intent intent = new Intent(activity, MoreCommentAct.class);
        intent.putExtra("list", (Serializable) comments);
        activity.startActivity(intent);
        App.slideInFromRight(activity);
    }

    /**
     * Assigned only in onCreate from the launching Intent. It stays null if the activity was
     * started without the "list" extra, and getItemCount treats that as zero rows.
     */
    private List<News> comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comments = (List<News>) getIntent().getSerializableExtra("list");
        setContentView(R.layout.activity_comment);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0F);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = findViewById(R.id.recycleView);
        // A grid with a span count of 1 lays rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new SpacingItemDecoration(this));

        CommentAdapter commentAdapter = new CommentAdapter();
        recyclerView.setAdapter(commentAdapter);
    }

    /**
     * Non-static inner class, so it can read the activity's comments field and use the activity as
     * the inflater context.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {

        @Override
        public int getItemCount() {
            return comments == null ? 0 : comments.size();
        }

        public CommentViewHolder inflateHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds each item view itself.
            return new CommentViewHolder(
                    LayoutInflater.from(MoreCommentAct.this).inflate(R.layout.list_item_comment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(CommentViewHolder holder, int position) {
            // The more area is hidden on every row before the fields are filled, so a recycled row
            // never keeps it visible.
            holder.moreLayout.setVisibility(View.GONE);
            holder.bind(comments.get(position));
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView timeView;
        private final TextView contentView;
        private final SimpleDraweeView headIcon;
        RelativeLayout moreLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.comment_name);
            timeView = itemView.findViewById(R.id.comment_time);
            contentView = itemView.findViewById(R.id.comment);
            headIcon = itemView.findViewById(R.id.head_icon);
            moreLayout = itemView.findViewById(R.id.more_comment_layout);
        }

        public void bind(News news) {
            // A new listener is set on each bind, replacing the one a recycled holder kept from
            // its previous row; a click only shows a debug toast.
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.showDebugToastIfNotEmpty(MoreCommentAct.this, "more");
                }
            });
            contentView.setText(news.getText());
            timeView.setText(news.getCreateTime());
            nameView.setText(news.getCommentUser());
            // The Fresco view loads the avatar from the string returned by getUserImg.
            headIcon.setImageURI(news.getUserImg());
        }
    }
}
