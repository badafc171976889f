/*
 * Robolectric tests of MainActivity: its four bottom tabs, toolbar logo and menu, handling of a
 * new intent, and the three channel tabs whose fragments load sub-channel pages with a banner row.
 * Each test starts from a fresh MainActivity built in @Before and shares the controller, activity
 * and tab widget fields. Tab fragments are found by the tags in R.array.tab_name_id. Started
 * intents are read one at a time with assertNextStarted, which also removes each one as it checks
 * it.
 */
package com.sydarel.govnewsrelease.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toolbar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.detail.article.ArticleActivity;
import com.sydarel.govnewsrelease.detail.subject.SubjectActivity;
import com.sydarel.govnewsrelease.detail.video.VideoActivity;
import com.sydarel.govnewsrelease.gov.GovRelease1Fragment;
import com.sydarel.govnewsrelease.home.holder.NewsBannerHolder;
import com.sydarel.govnewsrelease.login.LoginActivity;
import com.sydarel.govnewsrelease.search.FilterSearchActivity;
import com.sydarel.govnewsrelease.user.UserAct;
import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** Jobs 1 and 2: the start screen with its tabs, toolbar and menu, and the three channel tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    /**
     * Kept so the second test can deliver new intents to the running activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TabWidget tabs;

    /**
     * Clearing the static channel list first means the size check in the tests waits for a fresh
     * fetch, not for leftovers from earlier tests.
     */
    @Before
    public void launch() {
        // The App lists are static: this test's App.onCreate fetches the channels afresh.
        App.channelTypes.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
    }

    @Test
    public void startShowsFourTabsToolbarAndMenu() throws Exception {
        // App.onCreate: Fresco, and on first start every channel from the server
        assertTrue(Fresco.hasBeenInitialized());
        // The channel fetch is asynchronous; the test waits until all 6 channels have arrived.
        TestUtil.waitFor(() -> App.channelTypes.size() == 6);

        String[] names = activity.getResources().getStringArray(R.array.tab_name);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            TextView tab = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_tv);
            assertEquals(names[i], tab.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, so each tab has an icon above
            // its label.
            assertNotNull(tab.getCompoundDrawables()[1]);
        }
        assertTrue(tabs.getChildTabViewAt(0).isSelected());
        Fragment home = fragment(0);
        assertTrue(home instanceof HomePageFragment2);
        tabs.getChildTabViewAt(1).performClick();
        assertTrue(tabs.getChildTabViewAt(1).isSelected());
        assertFalse(tabs.getChildTabViewAt(0).isSelected());
        assertTrue(fragment(1) instanceof GovRelease1Fragment);
        // Switching tabs hides the home fragment's view rather than removing the fragment, so its
        // view is still there, set to GONE.
        assertEquals(View.GONE, home.getView().getVisibility());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getLogo());
        assertEquals("搜索", toolbar.getMenu().findItem(R.id.action_search).getTitle().toString());
        assertEquals("我的", toolbar.getMenu().findItem(R.id.action_home).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertNextStarted(FilterSearchActivity.class);
        toolbar.getMenu().performIdentifierAction(R.id.action_home, 0);
        assertNextStarted(UserAct.class);

        // Flag 1001 (after a phone change) reaches the running screen and opens login; none does not.
        MainActivity.startWithFlag(activity, 1001);
        // The intent startWithFlag produced is taken from the shadow and handed to the running
        // activity with newIntent; flag 1001 then starts LoginActivity.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertNextStarted(LoginActivity.class);
        MainActivity.start(activity);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        // Without a flag, the new intent starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void channelTabsShowSubChannelPagesWithBanners() throws Exception {
        // Tabs 0, 2 and 3 each get a different HomePageFragment class, and each has two
        // sub-channels whose banners open different screens.
        channelTab(0, HomePageFragment2.class, "国务院,部委", "政府信息公开年度报告（国务院1）",
                "新闻发布会视频", VideoActivity.class, 5);
        channelTab(2, HomePageFragment3.class, "地方,视频", "科技创新政策发布会（地方1）",
                "地方政务动态", ArticleActivity.class, 2);
        ViewGroup banner = channelTab(3, HomePageFragment1.class, "要闻,政策", "乡村振兴重点工作部署（要闻1）",
                "国务院常务会议召开", ArticleActivity.class, 1);

        // Swiping to the second banner moves the dot and the title; a topic opens its topic screen.
        ViewGroup dots = (ViewGroup) banner.findViewById(R.id.indicator);
        // The banner of tab 3 has two pages, one dot each.
        assertEquals(2, dots.getChildCount());
        ViewPager pager = (ViewPager) banner.findViewById(R.id.viewpager);
        // A leftward swipe of 200 px moves the pager to its second page, the topic, so the title
        // changes and the selection moves to the second dot.
        swipe(pager, -200);
        assertEquals("专题：数字政府建设", ((TextView) banner.findViewById(R.id.title)).getText().toString());
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(1).isSelected());
        shown(pager).performClick();
        assertEquals(900, assertNextStarted(SubjectActivity.class).getIntExtra("id", 0));
    }

    /**
     * Chooses the tab; its fragment lists the server's sub-channels as tabs, one page each, the
     * first page that channel's news under its banner, whose click opens the given screen.
     */
    private ViewGroup channelTab(int tab, Class<?> type, String channels, String firstNews, String bannerTitle,
                                 Class<? extends Activity> opens, int id) throws Exception {
        tabs.getChildTabViewAt(tab).performClick();
        Fragment fragment = fragment(tab);
        assertEquals(type, fragment.getClass());
        // The first child of the tabs view is the strip that holds one TextView per sub-channel.
        final ViewGroup strip = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.tabs)).getChildAt(0);
        // Sub-channels arrive from the server after the fragment is shown, so the test waits for
        // at least one.
        TestUtil.waitFor(() -> strip.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // The comma-separated channels string gives the expected titles in order.
        assertEquals(Arrays.asList(channels.split(",")), titles);
        ViewPager pages = (ViewPager) fragment.getView().findViewById(R.id.container);
        assertEquals(2, pages.getAdapter().getCount());

        final RecyclerView list = ((PullToRefreshRecyclerView) shown(pages).findViewById(R.id.list)).getRefreshableView();
        // More than one child means the banner row plus at least one news row has been laid out.
        TestUtil.waitFor(() -> list.getChildCount() > 1);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertTrue(holder instanceof NewsBannerHolder);
        // Child 1 is the first news row, right below the banner at position 0.
        assertEquals(firstNews, ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        ViewGroup banner = (ViewGroup) holder.itemView;
        assertEquals(bannerTitle, ((TextView) banner.findViewById(R.id.title)).getText().toString());
        // Only the first dot is selected before any swipe.
        assertTrue(((ViewGroup) banner.findViewById(R.id.indicator)).getChildAt(0).isSelected());
        // Clicking the page the banner pager shows opens the given screen with the given id.
        shown((ViewGroup) banner.findViewById(R.id.viewpager)).performClick();
        assertEquals(id, assertNextStarted(opens).getIntExtra("id", 0));
        return banner;
    }

    private Fragment fragment(int tab) {
        // Fragments are tagged with the entry at the same index in tab_name_id.
        String id = activity.getResources().getStringArray(R.array.tab_name_id)[tab];
        return activity.getSupportFragmentManager().findFragmentByTag(id);
    }

    private Intent assertNextStarted(Class<? extends Activity> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is removed from the shadow's queue as it is checked, so the next call
        // sees only later starts.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The page a pager shows. */
    private static View shown(ViewGroup pager) {
        // Returns the first child that is VISIBLE, in child order, or null when none is.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger's swipe across the view's middle, in small moves. */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // 20 equal steps of dx/20 from x 300; for dx = -200 each step is 10 px left, ending at x
        // 100, with every event sharing time t.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300 + dx * i / 20, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300 + dx, y, 0));
    }
}
