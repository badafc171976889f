/*
 * Drives FilterSearchActivity under Robolectric as a user would: tapping hot words and history
 * rows, typing a keyword and pressing the keyboard's search action, pulling up for further pages,
 * and narrowing results through the filter drawer. Most actions go through results, which
 * remembers the list's adapter, runs the action, waits for a different adapter, drains the main
 * looper and returns the new item count. The tests therefore rely on the activity installing a new
 * adapter whenever it switches between search results and the history list. Every test calls open
 * first, because each helper reads the activity it stores. Search history is read back through
 * PreferenceStore, newest keyword first.
 */
package com.sydarel.govnewsrelease.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sydarel.govnewsrelease.ServerTest;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.TestUtil;
import com.sydarel.govnewsrelease.tools.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class FilterSearchActivityTest extends ServerTest {
    /**
     * Set by open. Every helper dereferences it, so calling one before open throws a
     * NullPointerException.
     */
    private FilterSearchActivity activity;

    @Test
    public void hotWordAndTypedKeywordSearchPageOnWithKeywordInRed() throws Exception {
        open();
        // find locates the hot word among the history list's rows. Clicking it fills the search
        // field, records the keyword and replaces the adapter with 5 results.
        assertEquals(5, results(() -> find(list(), "通知").performClick())); // a hot word
        assertEquals("通知", input().getText().toString());
        assertEquals(Arrays.asList("通知"), PreferenceStore.getSearchHistory());
        // The first result's title is styled text. Its first ForegroundColorSpan must be opaque
        // red (ARGB 0xFFFF0000) and cover exactly the keyword.
        Spanned title = (Spanned) ((TextView) list().getChildAt(0).findViewById(R.id.title)).getText();
        ForegroundColorSpan red = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFFF0000, red.getForegroundColor());
        assertEquals("通知", title.subSequence(title.getSpanStart(red), title.getSpanEnd(red)).toString());

        // The first page of this keyword holds 10 rows.
        assertEquals(10, search("政务发布"));
        pullUp();
        // Paging keeps the same adapter and only grows it, so the test waits on the count here
        // rather than going through results.
        TestUtil.waitFor(() -> list().getAdapter().getItemCount() == 12);
        // A second pull finds nothing more: the list stays at 12 and the bottom toast appears.
        pullUp();
        assertEquals("已经滑动到底部.", ShadowToast.getTextOfLatestToast());
        // History is newest first, and "通知" appears once even though it was searched again.
        assertEquals(Arrays.asList("政务发布", "通知"), PreferenceStore.getSearchHistory());
        assertEquals(5, search("通知")); // a new keyword starts again at the first page

        // The clear button in the action bar's custom view brings back the history adapter, which
        // still holds the earlier keyword.
        click(activity.getActionBar().getCustomView().findViewById(R.id.search_clear));
        TestUtil.waitFor(() -> list().getAdapter() instanceof SearchHistoryAdapter);
        assertTrue(find(list(), "政务发布") != null);
    }

    @Test
    public void drawerFiltersNarrowTheSearchResetClearsThemAndNotFoundShowsHistory() throws Exception {
        open();
        assertEquals(10, search("政务发布"));
        pullUp();
        TestUtil.waitFor(() -> list().getAdapter().getItemCount() == 12);
        View drawer = activity.findViewById(R.id.header_filter_parent);
        // The menu item is handed straight to onOptionsItemSelected. idle lets the drawer become
        // visible before it is checked.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        idle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        View week = find(drawer, "一周内");
        click(week);
        assertEquals(6, submit()); // days ago 0, 0, 1, 2, 3, 5, from the first page again
        // Submitting the filter also closes the drawer.
        assertEquals(View.GONE, drawer.getVisibility());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // Reset deselects the time filter, so the next submit returns the unfiltered first page of
        // 10 again.
        click(activity.findViewById(R.id.reset));
        assertFalse(week.isSelected());
        assertEquals(10, submit());
        // "国务院" is the channel open waited for. Combined with the keyword it matches nothing.
        click(find(drawer, "国务院"));
        submit();
        assertEquals("未找到相关内容", ShadowToast.getTextOfLatestToast());
        // On no results the activity falls back to a new history adapter. That adapter change is
        // also what lets submit return.
        assertTrue(list().getAdapter() instanceof SearchHistoryAdapter);
        assertTrue(find(list(), "政务发布") != null);
    }

    @Test
    public void historyRowsSearchAndAreDeletedOneByOneOrCleared() throws Exception {
        // Added oldest to newest. The assertion below shows the store lists them newest first.
        PreferenceStore.addSearchHistory("养老");
        PreferenceStore.addSearchHistory("乡村");
        PreferenceStore.addSearchHistory("无此内容");
        open();
        // find returns the row's TextView. Its parent is the row that holds the delete button.
        click(((View) find(list(), "乡村").getParent()).findViewById(R.id.close));
        assertNull(find(list(), "乡村"));
        assertEquals(Arrays.asList("无此内容", "养老"), PreferenceStore.getSearchHistory());

        // Clicking the row (the TextView's parent) searches its keyword. That keyword finds
        // nothing, so the list turns back into history; the count is ignored.
        results(() -> ((View) find(list(), "无此内容").getParent()).performClick());
        assertEquals("无此内容", input().getText().toString());
        assertEquals("未找到相关内容", ShadowToast.getTextOfLatestToast());
        assertTrue(find(list(), "养老") != null);

        click(find(list(), "清除搜索历史"));
        // Clearing leaves the stored history null, not an empty list.
        assertNull(PreferenceStore.getSearchHistory());
        assertNull(find(list(), "养老"));
        assertTrue(find(list(), "通知") != null); // the hot words stay
    }

    /**
     * Must run before any other helper: it builds the activity through create, start and resume,
     * then waits for the first history adapter.
     */
    private void open() throws Exception {
        // App.onCreate has the channel filter's channels fetched; the drawer uses one of them.
        TestUtil.waitFor(() -> PreferenceStore.getAllChannelTypes() != null
                && PreferenceStore.getAllChannelTypes().stream().anyMatch(c -> "国务院".equals(c.getName())));
        activity = Robolectric.buildActivity(FilterSearchActivity.class).setup().get();
        TestUtil.waitFor(() -> list().getAdapter() instanceof SearchHistoryAdapter);
        idle();
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH reaches the field's editor-action listener, as the
     * keyboard's search key would.
     */
    private int search(String word) throws Exception {
        return results(() -> {
            input().setText(word);
            input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        });
    }

    private int submit() throws Exception {
        return results(() -> activity.findViewById(R.id.submit).performClick());
    }

    /** Does what the user does, then waits for the list to change to results or history. */
    private int results(Runnable action) throws Exception {
        RecyclerView.Adapter before = list().getAdapter();
        action.run();
        // Adapters are compared by identity. An action that keeps the current adapter, such as
        // loading the next page, never satisfies this wait.
        TestUtil.waitFor(() -> list().getAdapter() != before);
        idle();
        return list().getAdapter().getItemCount();
    }

    private void pullUp() {
        TestUtil.pullUp(activity.pullToRefreshView);
    }

    private EditText input() {
        return (EditText) activity.getActionBar().getCustomView().findViewById(R.id.search);
    }

    private RecyclerView list() {
        return activity.resultRecycler;
    }

    private void idle() {
        // Runs the tasks posted to the main looper, so clicks' follow-up work is done before
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View v) {
        // performClick returns true only when a click listener ran. The assertion catches clicks
        // on views that do nothing.
        assertTrue(v.performClick());
        idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text. It returns the first match
     * in child order, or null. Inside a RecyclerView it reaches only rows that are currently laid
     * out.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
