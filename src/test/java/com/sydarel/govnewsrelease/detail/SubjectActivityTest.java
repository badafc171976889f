/*
 * Drives the topic screen and the sub-topic list screen against the local news server, reusing
 * ArticleActivityTest's helpers for waiting, intents and rows. Screens are opened through their
 * own start methods from a bare launcher activity and built from the started intent. The pull
 * helpers call the list's refresh listener directly, then wait for the requests it sends, so
 * paging, failure and restart can be checked step by step.
 */
package com.sydarel.govnewsrelease.detail;

import static com.sydarel.govnewsrelease.detail.ArticleActivityTest.answered;
import static com.sydarel.govnewsrelease.detail.ArticleActivityTest.list;
import static com.sydarel.govnewsrelease.detail.ArticleActivityTest.next;
import static com.sydarel.govnewsrelease.detail.ArticleActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.subject.MoreSubjectAct;
import com.sydarel.govnewsrelease.detail.subject.SubjectActivity;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.NewsServer;


/** Job 7: the topic screen and the more-of-a-sub-topic screen against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest extends ServerTest {

    /**
     * The topic id travels in the intent that SubjectActivity.start sends, and the screen is
     * returned only once its requests are answered.
     */
    private static SubjectActivity open(int topicId) throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        SubjectActivity.start(launcher, topicId);
        SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, next(launcher)).setup().get();
        answered();
        return activity;
    }

    /**
     * Builds the sub-topic list from an intent another screen has already started, then waits for
     * its first page.
     */
    private static MoreSubjectAct more(Intent intent) throws Exception {
        MoreSubjectAct activity = Robolectric.buildActivity(MoreSubjectAct.class, intent).setup().get();
        answered();
        return activity;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

    private static void pullUp(Activity activity) throws Exception {
        PullToRefreshBase<RecyclerView> pull = activity.findViewById(R.id.list);
        TestUtil.pullUp(pull);
        answered();
    }

    /**
     * TestUtil only pulls up, so the same listener's pull-down callback is called here; both pulls
     * then wait for the page they asked for.
     */
    private static void pullDown(Activity activity) throws Exception {
        PullToRefreshBase<RecyclerView> pull = activity.findViewById(R.id.list);
        ((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(pull, "mOnRefreshListener2")).onPullDownToRefresh(pull);
        answered();
    }

    @Test
    public void showsTopicWithFiveRowsPerSubTopicAndPagesOne() throws Exception {
        SubjectActivity activity = open(900);
        assertEquals("数字政府建设", activity.getTitle().toString());
        assertNull(activity.findViewById(R.id.share)); // a topic has no share link to hand on
        RecyclerView list = list(activity);
        // Header, then 901's title and five of its six rows, then 902's title and its two rows.
        assertEquals(1 + 1 + 5 + 1 + 2, list.getAdapter().getItemCount());
        // Row 0 is the header, whose summary puts a leading label before the topic's text.
        String summary = ((TextView) row(list, 0).findViewById(R.id.summary)).getText().toString();
        assertTrue(summary, summary.startsWith("摘要") && summary.endsWith("聚焦数字政府建设的政策与实践。"));
        // Rows 1 and 7 are the sub-topic titles; row 6 is the fifth of 901's six articles and row
        // 9 the second of 902's two.
        assertEquals("政策解读", title(list, 1));
        assertEquals("统计数据发布：经济稳中向好（政策解读5）", title(list, 6));
        assertEquals("地方实践", title(list, 7));
        assertEquals("数字政府建设发布会召开（地方实践2）", title(list, 9));

        // A row opens the screen for its kind: row 2 an article with id 37, row 9 a video with id
        // 44.
        row(list, 2).performClick();
        Intent article = next(activity);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(37, article.getIntExtra("id", -1));
        row(list, 9).performClick();
        Intent video = next(activity);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(44, video.getIntExtra("id", -1));

        // "More" lists the whole sub-topic.
        row(list, 1).findViewById(R.id.more).performClick();
        // The more button on 901's title row starts the full list, whose sixth row is the one the
        // topic page leaves out.
        MoreSubjectAct more = more(next(activity));
        assertEquals("政策解读", more.getTitle().toString());
        RecyclerView rows = list(more);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("乡村振兴重点工作部署（政策解读6）", title(rows, 5));
    }

    @Test
    public void morePagesByTenUntilTheEnd() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Sub-topic 6 is opened directly with its title, and it shows a first page of ten.
        MoreSubjectAct.start(launcher, 6, "政务发布");
        MoreSubjectAct more = more(next(launcher));
        RecyclerView rows = list(more);
        assertEquals(10, rows.getAdapter().getItemCount());
        // A page lost to a dropped connection is asked for again on the next pull-up.
        NewsServer.stop();
        // With the server stopped the pull-up fails and nothing is added. After a restart the next
        // pull-up asks for the same page again, bringing the list to 13.
        pullUp(more);
        assertEquals(10, rows.getAdapter().getItemCount());
        startServer();
        pullUp(more);
        assertEquals(13, rows.getAdapter().getItemCount());
        assertEquals("政府信息公开年度报告（政务发布12）", title(rows, 12));
        // Past the last page a pull-up only shows the end-of-list toast and leaves the rows as
        // they are.
        pullUp(more);
        assertEquals("已经滑动到底部.", ShadowToast.getTextOfLatestToast());
        assertEquals(13, rows.getAdapter().getItemCount());
        // Pulling down starts again from the first page, and pulling up pages on from there.
        pullDown(more);
        // A pull-down replaces the rows with the first page rather than appending. It also resets
        // the paging, so the next pull-up brings back the same 13.
        assertEquals(10, rows.getAdapter().getItemCount());
        pullUp(more);
        assertEquals(13, rows.getAdapter().getItemCount());
    }

    @Test
    public void missingTopicOrEmptySubTopicShowsEmptyView() throws Exception {
        // Topic 999 is unknown to the server, so the topic screen hides its list behind the empty
        // view; the sub-topic screen does the same for an id with no rows.
        SubjectActivity topic = open(999);
        assertEquals(View.VISIBLE, topic.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, topic.findViewById(R.id.list).getVisibility());

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        MoreSubjectAct.start(launcher, 999, "空");
        MoreSubjectAct more = more(next(launcher));
        assertEquals(View.VISIBLE, more.findViewById(R.id.empty).getVisibility());
    }
}
