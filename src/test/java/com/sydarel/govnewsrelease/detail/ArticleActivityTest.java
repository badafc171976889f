/*
 * Drives the article screen against the local news server that ServerTest starts: the header and
 * web page, image taps, comments, recommendations, collecting, sharing, the comment dialog, and
 * how login and server errors show. Each screen is opened the way the app does it:
 * ArticleActivity.start runs on a bare launcher activity, its started intent builds the real
 * activity, and answered() waits for the requests. The package-visible static helpers are reused
 * by SubjectActivityTest.
 */
package com.sydarel.govnewsrelease.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.bean.User;
import com.sydarel.govnewsrelease.crypto.CallbackFactory;
import com.sydarel.govnewsrelease.d.NewsDao;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.http.NewsApi;
import com.sydarel.govnewsrelease.login.LoginActivity;
import com.sydarel.govnewsrelease.tools.ImageActivity;
import com.sydarel.govnewsrelease.tools.PreferenceStore;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;
import com.sydarel.library.http.core.ResponseCallback;
import com.sydarel.library.http.impl.okhttp.OkHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

/** Job 5: the article screen against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest extends ServerTest {

    /** Idles until every request sent so far is answered on the main looper. */
    static void answered() throws Exception {
        // The client is private to OkHttpManager, so it is read by reflection. No running calls
        // covers the network side, and the last idle runs the callbacks those calls posted to the
        // main looper, which would otherwise still be pending at the asserts.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpManager.getInstance(), "client");
        TestUtil.waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void login() throws Exception {
        // Logs in with the server's test account. The success callback runs on the main looper
        // that waitFor idles and stores the user in App.currentUser; an error fails the test at
        // once.
        NewsApi.login(new ResponseCallback.Listener<User>() {
            public void onSuccess(User user) {
                App.currentUser = user;
            }

            public void onError2(String error) {
                throw new AssertionError(error);
            }
        }, "test", "abc123", CallbackFactory.create(0));
        TestUtil.waitFor(() -> App.currentUser != null);
    }

    static Intent next(Activity activity) {
        // Robolectric hands out each started intent once, so each call returns the next start
        // since the previous call.
        return shadowOf(activity).getNextStartedActivity();
    }

    static RecyclerView list(Activity activity) {
        return ((PullToRefreshRecyclerView) activity.findViewById(R.id.list)).getRefreshableView();
    }

    /** The list's row at position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Idling after the scroll lets the layout that binds the row run; until then
        // findViewHolderForAdapterPosition has no holder for it.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ArticleActivity open(int id, int siteId) throws Exception {
        // Only the intent that ArticleActivity.start sends from this plain activity matters.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleActivity.start(launcher, id, siteId);
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, next(launcher)).setup().get();
        answered();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSizedTextCommentsAndRecommendations() throws Exception {
        PreferenceStore.setTextSize(0);
        ArticleActivity activity = open(2, 3);
        RecyclerView list = list(activity);
        ViewGroup header = (ViewGroup) row(list, 0);
        assertEquals("就业创业扶持政策（政务发布2）", text(header, R.id.title));
        WebView web = (WebView) header.getChildAt(header.getChildCount() - 2);
        // The page goes in as HTML, not as a data: URL, which would end at the style's "#5b5b5b".
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Text size 0 shows as a 23px font in the page's style, and image tags get a 100% width
        // style in place of their fixed 640 width.
        assertTrue(html, html.contains("font-size: 23px") && html.contains("<img  style=\"width:100%;\""));
        assertFalse(html, html.contains("width=\"640\""));

        // An image tap in the page goes through the script injected when the page has loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        // Finishing the page loads the script that makes each image call openImage. Calling that
        // interface method directly then acts as a tap and starts ImageActivity with the address
        // in its url extra.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.injectedObject.openImage(this.src)"));
        Object page = shadowOf(web).getJavascriptInterface("injectedObject");
        ReflectionHelpers.callInstanceMethod(page, "openImage",
                ReflectionHelpers.ClassParameter.from(String.class, "http://127.0.0.1:8642/img/n2.png"));
        Intent image = next(activity);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8642/img/n2.png", image.getStringExtra("url"));

        // Two comments (only the first under the "more" head), the title row, three recommendations.
        assertEquals(1 + 2 + 1 + 3 + 1, list.getAdapter().getItemCount());
        // Positions are: 0 header, 1 and 2 comments, 3 recommendations title, 4 to 6
        // recommendations, 7 last row. Only the first comment row shows the more head.
        assertEquals("政策很及时，点赞！", text(row(list, 1), R.id.comment));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.more_comment_layout).getVisibility());

        View recommendation = row(list, 4);
        assertEquals("教育领域综合改革方案发布（政务发布1）", text(recommendation, R.id.title));
        // A recommendation opens another article screen with that article's id, here 1.
        recommendation.performClick();
        Intent article = next(activity);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("id", -1));

        // Pulling up past the end closes the page.
        PullToRefreshRecyclerView pull = activity.findViewById(R.id.list);
        // The pull-up listener is called directly; at the end of an article it finishes the
        // activity instead of loading more.
        TestUtil.pullUp(pull);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectsSharesAndComments() throws Exception {
        // TestApp clears App.currentUser before each test, so this test logs in before it collects
        // and comments.
        login();
        ArticleActivity activity = open(1, 2);
        View collect = activity.findViewById(R.id.collect);
        // Each tap toggles both the selected state and the NewsDao row for article 1, with a toast
        // for the result.
        collect.performClick();
        assertTrue(collect.isSelected() && NewsDao.getInstance(activity).existsByNewsId(1));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        collect.performClick();
        assertFalse(collect.isSelected() || NewsDao.getInstance(activity).existsByNewsId(1));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser whose wrapped intent carries the quoted title and the
        // article's link on the local server.
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("《教育领域综合改革方案发布（政务发布1）》 http://127.0.0.1:8642/news/1.html"));

        // Four comments through the dialog make six, of which the page previews five.
        for (int i = 1; i <= 4; i++) {
            // Each round opens the dialog, sends one text and waits for the answer before the
            // next, so the four posts arrive in order.
            activity.findViewById(R.id.text_settings).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.comment_text)).setText("评论" + i);
            dialog.findViewById(R.id.comment_send).performClick();
            answered();
            assertEquals("评论发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
        }
        ArticleActivity again = open(1, 2);
        RecyclerView list = list(again);
        // Comments show newest first: 评论4 at row 1 down to the first seeded comment at row 5, five
        // of the six.
        assertEquals("评论4", text(row(list, 1), R.id.comment));
        assertEquals("政策很及时，点赞！", text(row(list, 5), R.id.comment));
        assertEquals(1 + 5 + 1 + 3 + 1, list.getAdapter().getItemCount());
        // "More" above the first one shows them all.
        View moreButton = row(list, 1).findViewById(R.id.more_comment_layout);
        assertEquals(View.VISIBLE, moreButton.getVisibility());
        moreButton.performClick();
        // The more screen lists all six, newest first, so its last row is the second seeded
        // comment that the preview left out.
        MoreCommentAct more = Robolectric.buildActivity(MoreCommentAct.class, next(again)).setup().get();
        RecyclerView comments = more.findViewById(R.id.recycleView);
        assertEquals(6, comments.getAdapter().getItemCount());
        assertEquals("希望尽快落实到基层。", text(row(comments, 5), R.id.comment));
    }

    @Test
    public void commentNeedsLoginAndShowsServerErrors() throws Exception {
        // No user is set yet, so the comment button sends the guest to the login screen instead of
        // opening the dialog.
        ArticleActivity guest = open(3, 1);
        guest.findViewById(R.id.text_settings).performClick();
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

        login();
        open(10, 2).findViewById(R.id.text_settings).performClick();
        assertEquals("该新闻不支持评论", ShadowToast.getTextOfLatestToast());

        // A restarted server has forgotten the session: its refusal is shown.
        startServer();
        // The restart drops the server's session while App.currentUser keeps the user, so the
        // dialog opens and the send is refused, with that refusal as a toast.
        ArticleActivity stale = open(3, 1);
        stale.findViewById(R.id.text_settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_text)).setText("你好");
        dialog.findViewById(R.id.comment_send).performClick();
        answered();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        ArticleActivity missing = open(999, 1);
        // An id the server doesn't know leaves the screen on its empty view.
        assertEquals(View.VISIBLE, missing.findViewById(R.id.empty).getVisibility());
    }
}
