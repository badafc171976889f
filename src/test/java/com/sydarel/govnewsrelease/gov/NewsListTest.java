/*
 * Robolectric tests of the news list fragments: paging by pulls, the view holder used for each
 * kind of row, where a row's click leads, and the empty view after a failed load. Lists are
 * reached either through MainActivity's release tab or by hosting a fragment alone in a bare
 * FragmentActivity, and the tests then wait on the RecyclerView's laid-out children rather than on
 * its adapter. The tall screen qualifier matters because rows only counts children that have been
 * laid out. Pulls are synthesized touch sequences on the PullToRefreshRecyclerView, followed by
 * idling the main looper.
 */
package com.sydarel.govnewsrelease.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.subject.SubjectActivity;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;
import com.sydarel.govnewsrelease.home.MainActivity;
import com.sydarel.govnewsrelease.home.holder.NewsLargeImageHolder;
import com.sydarel.govnewsrelease.home.holder.NewsSmallImageHolder;
import com.sydarel.govnewsrelease.home.holder.NewsTextHolder;
import com.sydarel.govnewsrelease.home.holder.NewsThreeImageHolder;
import com.sydarel.govnewsrelease.home.holder.NewsVideoHolder;
import com.sydarel.govnewsrelease.home.holder.NewsVideoThumbHolder;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.NewsServer;

/** Job 3: the news lists, their pulls and paging, row kinds and where a row leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // tall enough to lay out every row of a list at once
public class NewsListTest extends ServerTest {

    /**
     * Up to 13 rows are checked in one go; a refresh drops the list back to a first page of 10,
     * and a pull up adds the other 3.
     */
    @Test
    public void releaseTabPagesByTenAndOpensRowsByKind() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        View pull = main.getSupportFragmentManager().findFragmentByTag("release").getView().findViewById(R.id.list);
        RecyclerView list = list(pull);
        rows(list, 10);

        // channel 6: text, large image, topic, small image, three images, video, video thumb
        Class<?>[] kinds = {NewsTextHolder.class, NewsLargeImageHolder.class, NewsLargeImageHolder.class,
                NewsSmallImageHolder.class, NewsThreeImageHolder.class, NewsVideoHolder.class,
                NewsVideoThumbHolder.class};
        // Positions 1 and 2 both use the large image holder; position 2 is the topic row and is
        // told apart by its tag text instead.
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], list.findViewHolderForAdapterPosition(i).getClass());
        }
        assertEquals("专题", text(row(list, 2), R.id.tag));

        // A negative dy pulls up past the end, which loads the next page: 10 rows grow to 13, and
        // position 12 gets the title checked.
        pull(pull, -1000);
        assertEquals("政府信息公开年度报告（政务发布12）", rows(list, 13).get(12));
        // With every row already loaded, another pull up only shows the bottom-reached toast and
        // the count stays 13.
        pull(pull, -1000);
        assertEquals("已经滑动到底部.", ShadowToast.getTextOfLatestToast());
        rows(list, 13);
        // a refresh starts paging afresh
        pull(pull, 1000);
        rows(list, 10);
        pull(pull, -1000);
        rows(list, 13);

        // Each row kind leads to its own screen: text to ArticleActivity with id 1, the topic row
        // to SubjectActivity with id 900, and both video rows to VideoActivity with ids 5 and 6.
        opens(main, row(list, 0), ArticleActivity.class, 1);
        opens(main, row(list, 2), SubjectActivity.class, 900);
        opens(main, row(list, 5), VideoActivity.class, 5);
        opens(main, row(list, 6), VideoActivity.class, 6);
    }

    @Test
    public void otherListsLoadTheirNews() throws Exception {
        // Each fragment is hosted alone, and its titles are compared as a single List.toString
        // string in the form "[a, b]", so order and count both count.
        assertEquals("[防汛抗旱工作部署（部门发布1）, 经济运行情况新闻发布会（部门发布2）, 科技创新政策发布会（部门发布3）, "
                + "国务院常务会议部署稳就业政策（部门发布4）]", rows(list(host(new GovRelease2Fragment())), 4).toString());
        assertEquals("[教育领域综合改革方案发布（地方发布1）, 就业创业扶持政策（地方发布2）, 政务服务一网通办推进情况（地方发布3）]",
                rows(list(host(new GovRelease3Fragment())), 3).toString());
        assertEquals("[养老服务体系建设进展（发布厅1）, 关于进一步优化营商环境的通知（发布厅2）, 医疗保障政策解读（发布厅3）, "
                + "统计数据发布：经济稳中向好（发布厅4）]", rows(list(host(new GovReleaseFragment())), 4).toString());
    }

    @Test
    public void failedLoadShowsTheErrorAndTheEmptyView() throws Exception {
        // With the server stopped the load fails; startServer in the finally block brings it back
        // even when an assertion throws, so later tests still have a server.
        NewsServer.stop();
        try {
            View page = host(new GovRelease2Fragment());
            // The load runs asynchronously, so the test waits for the first toast before checking
            // it and the views.
            TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            // On failure the empty view is shown and the list is hidden.
            assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.list).getVisibility());
        } finally {
            startServer();
        }
    }

    /** The fragment shown in a plain activity; its view. */
    private static View host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commit only schedules the transaction; idling the main looper runs it, and without that
        // getView would still be null.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        shadowOf(getMainLooper()).idle();
        return fragment.getView();
    }

    private static RecyclerView list(View page) {
        // The id names the pull-to-refresh wrapper; the RecyclerView inside is what holds the
        // rows.
        return ((PullToRefreshRecyclerView) page.findViewById(R.id.list)).getRefreshableView();
    }

    /** Waits until the list shows this many rows; their titles. */
    private static List<String> rows(final RecyclerView list, final int count) throws Exception {
        // getChildCount counts laid-out rows, so this waits for exactly count of them; it relies
        // on the tall screen so that no row is left out of layout.
        TestUtil.waitFor(() -> list.getChildCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Titles are taken by adapter position 0 to count-1, through row.
            titles.add(text(row(list, i), R.id.title));
        }
        return titles;
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException if the position has no view holder, for example when it is
        // not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void opens(Activity activity, View row, Class<? extends Activity> screen, int id) {
        row.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // row's click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A missing id extra reads as 0 and so fails for every id used here.
        assertEquals(id, next.getIntExtra("id", 0));
    }

    /** A finger's pull down (dy > 0) or up across the list, in small moves, then let go. */
    private static void pull(View view, float dy) {
        // Every event carries the same time, so the drag reaches the view as instantaneous.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 40 equal steps of dy/40; for dy = -1000 each move is 25 px, ending 1000 px above the
        // centre.
        for (int i = 1; i <= 40; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Posted work such as the refresh or load-more request starts before the caller checks the
        // list.
        shadowOf(getMainLooper()).idle();
    }
}
