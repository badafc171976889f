/*
 * Adds comment, collect and share buttons to the pull-to-refresh screen built by the parent class,
 * acting on the News item a subclass stores in the news field. The parent's onCreate sets the
 * layout and starts the first load, then this onCreate finds the three buttons and wires each one
 * only if the layout contains it. Commenting needs a signed-in user and a news item that allows
 * comments; collecting toggles the item in the NewsDao store and mirrors that on the collect
 * button; sharing hands the title, channel, share URL and first picture to ShareHelper.
 */
package com.sydarel.govnewsrelease.detail.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.bean.BlankBean;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.crypto.CallbackFactory;
import com.sydarel.govnewsrelease.d.NewsDao;
import com.sydarel.govnewsrelease.detail.ResultCallback;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.login.LoginActivity;
import com.sydarel.govnewsrelease.share.ShareHelper;
import com.sydarel.govnewsrelease.widget.CommonDialog;
import com.sydarel.library.http.core.ResponseCallback;

public abstract class BaseInfoActivity extends BaseRecyclerActivity implements ResultCallback {

    protected News news;
    /**
     * Static, so one dialog is shared by every instance; the submit callbacks read this field, so
     * they act on whichever dialog was created last.
     */
    static CommonDialog commentDialog;
    protected ImageView commentButton;
    protected ImageView collectButton;
    protected ImageView shareButton;
    protected int articleId;
    protected int siteId;

    /**
     * Builds a new dialog on each call and replaces the shared one. On submit the text is posted
     * for newsId with the current user's session key, or with null when nobody is signed in;
     * success and failure both dismiss and reset the dialog and show a toast.
     */
    public static void showCommentDialog(final Activity activity, FragmentManager manager, final int newsId, RecyclerView recyclerView) {
        commentDialog = new CommonDialog("说点什么...", new CommonDialog.OnSubmitListener() {
            @Override
            public void onSubmit(String text) {
                String sessionKey = App.currentUser != null ? App.currentUser.getSessionKey() : null;
                NewsApi.postComment(new ResponseCallback.Listener<BlankBean>() {
                    @Override
                    public void onSuccess(BlankBean result) {
                        commentDialog.dismiss();
                        commentDialog.reset();
                        App.showToast(activity, "评论发布成功，请等待审核");
                    }

                    @Override
                    public void onError2(String error) {
                        App.showToast(activity, error);
                        commentDialog.dismiss();
                        commentDialog.reset();

                    }
                }, newsId, text, sessionKey, CallbackFactory.create(0));
            }
        });
        commentDialog.show(manager, "tag");
    }

    /**
     * Returns the text before the first comma, e.g. "a.jpg,b.jpg" gives "a.jpg"; input without a
     * comma comes back unchanged, and null gives null.
     */
    public static String firstItem(String commaSeperatedPaths) {
        if (commaSeperatedPaths == null)
            return null;

        String paths[];
        if (commaSeperatedPaths.contains(",")) {
            paths = commaSeperatedPaths.split(",");
            return paths[0];
        } else {
            return commaSeperatedPaths;
        }
    }

    @Override
    public void onResult(boolean collect) {
        setCollectSelected(collect);
    }

    public void setCollectSelected(boolean selected) {
        // Expects the layout to have a collect view; onCreate leaves collectButton null otherwise.
        collectButton.setSelected(selected);
    }

    protected void toggleCollect() {
        if (news == null)
            return;

        // The news object's own flag decides the direction, so the stored row, the flag and the
        // button are changed together to stay in step.
        if (news.isHasCollect()) {
            NewsDao.getInstance(this).deleteByNewsId(news.getId());
            news.setHasCollect(false);
            setCollectSelected(false);
            App.showToast(getBaseContext(), "取消收藏");
        } else {
            NewsDao.getInstance(this).insert(news);
            news.setHasCollect(true);
            setCollectSelected(true);
            App.showToast(getBaseContext(), "收藏成功");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate because the parent sets the content view there.
        commentButton = (ImageView) findViewById(R.id.text_settings);
        collectButton = (ImageView) findViewById(R.id.collect);
        shareButton = (ImageView) findViewById(R.id.share);
        if (commentButton != null) {
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not signed in opens the login screen; signed in but with no loaded news, or
                    // with comments turned off, shows a toast instead of the dialog.
                    if (App.currentUser != null) {
                        if (news != null && news.isComment()) {
                            showCommentDialog(BaseInfoActivity.this, getSupportFragmentManager(), news.getId(), refreshList.getRefreshableView());
                        } else {
                            App.showToast(getBaseContext(), getResources().getString(R.string.comment_forbid));
                        }
                    } else {
                        LoginActivity.start(BaseInfoActivity.this);
                    }
                }
            });
        }

        if (collectButton != null) {
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCollect();
                }
            });

            // Syncs only if news was already set by now, for example during the parent's first
            // load; otherwise setCollectSelected or onResult has to be called later.
            if (news != null) {
                setCollectSelected(news.isHasCollect());
            }
        }

        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
    }

    protected void share() {
        // Does nothing until a news item is loaded.
        if (news == null)
            return;
        new ShareHelper(getBaseContext(),
                news.getTitle(),
                news.getChannel(),
                news.getShareUrl(),
                firstItem(news.getPicPaths()))
                .share();
    }
}
