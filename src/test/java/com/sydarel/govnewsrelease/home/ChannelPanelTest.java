/*
 * Robolectric test of the channel edit panel that HomePageFragment's edit button opens inside
 * MainActivity. Channels move between the selected grid and the unselected grid by tap and are
 * reordered by a long-press drag, with the first selected place locked. The order is then checked
 * in App.topChannels, in the saved preferences as read back by PreferenceInitializer, and in a
 * fresh MainActivity. Every helper idles the main looper before reading or touching the grids, so
 * pending adapter changes are applied first.
 */
package com.sydarel.govnewsrelease.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.bean.ChannelType;
import com.sydarel.govnewsrelease.tools.PreferenceInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Job 4: MainActivity's channel panel, opened by HomePageFragment's edit button (no tab of
 * MainActivity is a HomePageFragment, so the test hosts one in MainActivity's tab container).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPanelTest extends ServerTest {

    /**
     * Runs before each test, so the size check below sees only channels that arrive after this
     * point.
     */
    @Before
    public void dropEarlierTestsChannels() {
        // The App lists are static; this test's first start fills the panel afresh from the server.
        App.provinceChannels.clear();
    }

    @Test
    public void panelMovesChannelsSavesThemAndRestartReadsThemBack() throws Exception {
        // The province list is waited on until it holds all 6 channels, and their names are then
        // the reference order for every expectation below.
        TestUtil.waitFor(() -> App.provinceChannels.size() == 6);
        List<String> all = names(App.provinceChannels);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomePageFragment home = showHomePage(activity);
        View panel = activity.findViewById(R.id.item_tab);
        assertEquals(View.GONE, panel.getVisibility());

        // The button sits in the fragment's view, while the panel it shows belongs to the
        // activity's layout.
        home.getView().findViewById(R.id.item_tab).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewGroup selected = (ViewGroup) activity.findViewById(R.id.recycler1);
        ViewGroup unselected = (ViewGroup) activity.findViewById(R.id.recycler2);
        assertEquals(all, shown(unselected));

        // Each tap on the first unselected item moves it to the end of the selected grid; three
        // taps move channels 0, 1 and 2 in order.
        tap(unselected, 0);
        tap(unselected, 0);
        tap(unselected, 0);
        assertEquals(all.subList(0, 3), shown(selected));
        assertEquals(all.subList(3, 6), shown(unselected));
        // Only the first selected place is marked selected, the state that marks it as locked.
        assertTrue(item(selected, 0).isSelected());
        assertFalse(item(selected, 1).isSelected());

        // The tap on the locked place does nothing; selected [0,1,2] becomes [0,2] after tapping
        // place 1, with 1 appended to the unselected grid as [3,4,5,1]; tapping unselected place 0
        // then gives selected [0,2,3] and unselected [4,5,1].
        tap(selected, 0); // locked
        tap(selected, 1);
        tap(unselected, 0);
        List<String> top = Arrays.asList(all.get(0), all.get(2), all.get(3));
        assertEquals(top, shown(selected));
        List<String> province = Arrays.asList(all.get(4), all.get(5), all.get(1));
        assertEquals(province, shown(unselected));

        // The drag from place 2 to place 1 swaps them, giving [0,3,2], and the drag onto place 0
        // is refused.
        drag(selected, 2, 1);
        drag(selected, 1, 0); // nothing moves into the locked place
        top = Arrays.asList(all.get(0), all.get(3), all.get(2));
        assertEquals(top, shown(selected));
        // The reorder is written through to App.topChannels at once, with no save step needed.
        assertEquals(top, names(App.topChannels));

        activity.findViewById(R.id.item_back).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // restart: the lists come back from the saved preferences
        App.topChannels = new ArrayList<>();
        App.provinceChannels = new ArrayList<>();
        PreferenceInitializer.initialize(RuntimeEnvironment.getApplication());
        assertEquals(top, names(App.topChannels));
        assertEquals(province, names(App.provinceChannels));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = showHomePage(again);
        home.getView().findViewById(R.id.item_tab).performClick();
        assertEquals(top, shown((ViewGroup) again.findViewById(R.id.recycler1)));
        assertEquals(province, shown((ViewGroup) again.findViewById(R.id.recycler2)));
        // one page per selected channel
        assertEquals(top, texts((ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.tabs)).getChildAt(0)));
    }

    private static HomePageFragment showHomePage(MainActivity activity) {
        HomePageFragment home = new HomePageFragment();
        // Hosting the fragment in the activity's tab container gives it access to the activity's
        // panel; idle runs the commit.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, home).commit();
        idle();
        return home;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> names(List<ChannelType> channels) {
        List<String> names = new ArrayList<>();
        for (ChannelType channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    private static List<String> texts(ViewGroup parent) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            texts.add(((TextView) parent.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static TextView item(ViewGroup grid, int position) {
        // Each grid child wraps the TextView that shows the channel name and is clicked.
        return (TextView) grid.getChildAt(position).findViewById(R.id.tab_item);
    }

    private static List<String> shown(ViewGroup grid) {
        // Idling first lets earlier moves finish so the read matches the adapter.
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(item(grid, i).getText().toString());
        }
        return texts;
    }

    /**
     * Idles before and after, so the click lands on the current layout and its move is applied
     * before the next step.
     */
    private static void tap(ViewGroup grid, int position) {
        idle();
        item(grid, position).performClick();
        idle();
    }

    /** Long press on one item, move over another, lift. */
    private static void drag(ViewGroup grid, int from, int to) {
        idle();
        // Both views are picked, and their positions read, before the drag starts, so the drop
        // point is where b sat at that moment.
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 0));
        // Two seconds of looper time with the finger down passes the long-press timeout, which
        // starts the drag.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        float x = b.getLeft() + b.getWidth() / 2f;
        float y = b.getTop() + b.getHeight() / 2f;
        // A single move straight to b's centre, then an up there, drops the item on b's place.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
