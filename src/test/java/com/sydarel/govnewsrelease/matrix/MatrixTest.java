/*
 * Checks the site screens against NewsServer: MatrixFragment's grid of sites and MatrixInfoAct's
 * page of one site's news. The tests cover paging by pull-up, reloading by pull-down, collecting
 * and sharing. rows and row read the list's adapter and shown cells, and most waits are on a row
 * count reaching a value. When the server is down nothing visible changes, so answered waits
 * instead until OkHttp's dispatcher has no running calls and then delivers the callbacks on the
 * main looper.
 */
package com.sydarel.govnewsrelease.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.d.MatrixDao;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;
import com.sydarel.library.http.impl.okhttp.OkHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;
import server.NewsServer;



@RunWith(RobolectricTestRunner.class)
public class MatrixTest extends ServerTest {

    private static int rows(PullToRefreshRecyclerView list) {
        // Returns -1 until an adapter is set, so a wait for a count cannot pass early.
        return list.getRefreshableView().getAdapter() == null ? -1 : list.getRefreshableView().getAdapter().getCount();
    }

    /** The item view of the list's index-th shown cell. */
    private static View row(PullToRefreshRecyclerView list, int index) {
        // Each shown cell wraps the item view as its first child.
        return ((ViewGroup) list.getRefreshableView().getChildAt(index)).getChildAt(0);
    }

    /** Waits until the requests sent are answered, and their answers are delivered. */
    private static void answered() throws Exception {
        // The client is a private field of OkHttpManager, read by reflection.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpManager.getInstance(), "client");
        TestUtil.waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        // Callbacks posted to the main thread run only when the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void siteGridShowsSitesAndOpensOne() throws Exception {
        // No screen of the app hosts MatrixFragment: a plain FragmentActivity does.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MatrixFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        final PullToRefreshRecyclerView grid = activity.findViewById(R.id.list);
        TestUtil.waitFor(() -> rows(grid) == 3);
        // Lets the grid lay out its cells before one is read.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = row(grid, 0);
        assertEquals("国务院办公厅", ((TextView) cell.findViewById(R.id.matrix_name)).getText().toString());
        assertEquals("已发文章 15", ((TextView) cell.findViewById(R.id.matrix_article_num)).getText().toString());
        assertEquals("评论数 2", ((TextView) cell.findViewById(R.id.matrix_comment_num)).getText().toString());

        // Three sites are less than a page of 10: pulling up finds no more.
        TestUtil.pullUp(grid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经滑动到底部.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(grid));

        // Clicking the first cell opens MatrixInfoAct with that site's id, 1.
        cell.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatrixInfoAct.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", -1));
    }

    @Test
    public void sitePageShowsItsNewsCollectsAndShares() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatrixInfoAct.class).putExtra("id", 1);
        MatrixInfoAct activity = Robolectric.buildActivity(MatrixInfoAct.class, intent).setup().get();
        final PullToRefreshRecyclerView list = activity.findViewById(R.id.list);
        TestUtil.waitFor(() -> rows(list) == 11); // the site header and 10 of its 15 news
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("国务院办公厅", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Row 0 is the site header, so row 1 is the first news.
        assertEquals("专题：数字政府建设", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());
        TestUtil.pullUp(list);
        // The next page adds the remaining 5 of 15 news: 11 + 5 = 16 rows.
        TestUtil.waitFor(() -> rows(list) == 16);
        // A third pull-up finds nothing more and says so with a toast.
        TestUtil.pullUp(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经滑动到底部.", ShadowToast.getTextOfLatestToast());

        // A pull-down starts paging again, and a page that failed is asked for again.
        ((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(list, "mOnRefreshListener2"))
                .onPullDownToRefresh(list);
        // Calling the list's refresh listener directly reloads from offset 0, back to the header
        // and 10 news.
        TestUtil.waitFor(() -> rows(list) == 11);
        // With the server stopped, the pull-up fails; answered waits for the failed call, since no
        // row or toast changes.
        NewsServer.stop();
        TestUtil.pullUp(list);
        answered();
        NewsServer.start(NewsServer.DEFAULT_PORT);
        // After the restart, the same pull-up asks again for the page that failed and reaches 16
        // rows.
        TestUtil.pullUp(list);
        answered();
        assertEquals(16, rows(list));

        View collect = activity.findViewById(R.id.collect);
        assertFalse(collect.isSelected());
        // Each click toggles the selection, shows a toast, and adds or removes site 1 in
        // MatrixDao.
        collect.performClick();
        assertTrue(collect.isSelected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MatrixDao.getInstance(activity).existsBySiteId(1));
        collect.performClick();
        assertFalse(collect.isSelected());
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(MatrixDao.getInstance(activity).existsBySiteId(1));

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text holds the site name between title marks
        // and ends with the site's link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(" 《国务院办公厅》 ") && text.endsWith("/site/1.html"));
    }
}
