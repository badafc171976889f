/*
 * Each test builds real lists with the helper list. It picks a GridLayoutManager span, an optional
 * decoration and an adapter, then lays the list out twice at 480 px wide. Results are read from
 * the view holders that layout produced. Rows supplies plain 100 px rows, and offsets reads a
 * decoration's spacing as the padding of the view that wraps each item. The drag test drives
 * ItemTouchCallback with a recording listener. The load-more and topic tests use the app's
 * ListAdapter and SubjectAdapter at 8000 px high so that every row is laid out.
 */
package com.sydarel.govnewsrelease.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.test.ListAdapter;
import com.sydarel.govnewsrelease.bean.SubjectResponse;
import com.sydarel.govnewsrelease.detail.subject.SubjectAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The list rules the screens rest on, through real lists laid out at 480 px wide: pull readiness
 * at the list's ends, decoration offsets (a cell's padding holds them), drag flags, the load-more
 * footer and the topic sections.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * ItemTouchHelper direction bits, combined below for makeMovementFlags.
     */
    private static final int UP = ItemTouchHelper.UP, DOWN = ItemTouchHelper.DOWN,
            LEFT = ItemTouchHelper.LEFT, RIGHT = ItemTouchHelper.RIGHT;
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh plain Activity as context for each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pullIsReadyOnlyAtTheListsEnds() {
        PullToRefreshRecyclerView refresh = new PullToRefreshRecyclerView(activity);
        RecyclerView list = refresh.getRefreshableView();
        list.setLayoutManager(new GridLayoutManager(activity, 1));
        layout(refresh, 800);
        // Without an adapter, or with an empty one, both ends count as ready.
        assertTrue(refresh.isReadyForPullStart());
        assertTrue(refresh.isReadyForPullEnd());

        list.setAdapter(new Rows(0));
        layout(refresh, 800);
        assertTrue(refresh.isReadyForPullStart());
        assertTrue(refresh.isReadyForPullEnd());

        // 20 rows of 100 px in 800 px: at the top, then 30 px down, then at the bottom.
        list.setAdapter(new Rows(20));
        layout(refresh, 800);
        assertTrue(refresh.isReadyForPullStart());
        // Twenty rows of 100 px overflow 800 px, so only the top is ready.
        assertFalse(refresh.isReadyForPullEnd());
        list.scrollBy(0, 30);
        assertFalse(refresh.isReadyForPullStart());
        list.setSelection(19);
        // After jumping to the last row and laying out again, only the bottom end is ready.
        layout(refresh, 800);
        assertEquals(19, list.getLastVisiblePosition());
        assertFalse(refresh.isReadyForPullStart());
        assertTrue(refresh.isReadyForPullEnd());
    }

    @Test
    public void decorationsSpaceHeaderAndColumns() {
        // Channel grids (MainActivity, MatrixFragment): no header, first row gets the top.
        RecyclerView grid = list(4, new Rows(8), new GridSpacingDecoration(8), 800);
        // With 4 columns and spacing 8: outer sides get 8 and inner sides 4. Only the first row
        // gets a top of 8, and every cell gets a bottom of 8.
        assertArrayEquals(new int[]{8, 8, 4, 8}, offsets(grid, 0));
        assertArrayEquals(new int[]{4, 8, 4, 8}, offsets(grid, 1));
        assertArrayEquals(new int[]{4, 8, 8, 8}, offsets(grid, 3));
        // Position 4 starts the second row: it is a left column cell with no top.
        assertArrayEquals(new int[]{8, 0, 4, 8}, offsets(grid, 4));

        // One-column lists (VideoArticle, MoreCommentAct, search results): 8dp sides, double below.
        RecyclerView rows = list(1, new Rows(3), new SpacingItemDecoration(activity), 800);
        assertArrayEquals(new int[]{8, 8, 8, 16}, offsets(rows, 0));
        assertArrayEquals(new int[]{8, 0, 8, 16}, offsets(rows, 1));
        // In a grid, columns count from position 1, behind the header.
        RecyclerView headed = list(3, new Rows(7), new SpacingItemDecoration(8), 800);
        // Position 1 is the first column: left 8, right 4. Position 2 is inner, 4 on both sides.
        // Position 3 is the last column, right 8.
        assertArrayEquals(new int[]{8, 0, 4, 16}, offsets(headed, 1));
        assertArrayEquals(new int[]{4, 0, 4, 16}, offsets(headed, 2));
        assertArrayEquals(new int[]{4, 0, 8, 16}, offsets(headed, 3));

        // Header edge to edge; the rest in columns from position 1 (SubjectActivity's decoration).
        RecyclerView subject = list(3, new Rows(7), new GridHeaderSpacingDecoration(8, 2), 800);
        // The header gets no side or top spacing, and a bottom of 16, twice the spacing.
        assertArrayEquals(new int[]{0, 0, 0, 16}, offsets(subject, 0));
        assertArrayEquals(new int[]{8, 0, 4, 16}, offsets(subject, 1));
        assertArrayEquals(new int[]{4, 0, 4, 16}, offsets(subject, 2));
        assertArrayEquals(new int[]{4, 0, 8, 16}, offsets(subject, 3));
    }

    @Test
    public void dragFlagsLockPositionsBeforeTheFirstFree() {
        final List<String> moves = new ArrayList<>();
        ItemTouchCallback.ItemActionListener listener = new ItemTouchCallback.ItemActionListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                moves.add(fromPosition + ">" + toPosition);
            }

            @Override
            public void onItemSwipe(int position, int direction) {
                moves.add("~" + position);
            }
        };
        // As MainActivity's selected channels: the first one is locked.
        ItemTouchCallback callback = new ItemTouchCallback(listener, 1);
        RecyclerView grid = list(4, new Rows(8), null, 800);
        // Positions before the first free one get no flags, so they can be neither dragged nor
        // swiped.
        assertEquals(0, callback.getMovementFlags(grid, holder(grid, 0)));
        // In a grid, a free item drags in all four directions and cannot be swiped.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(UP | DOWN | LEFT | RIGHT, 0),
                callback.getMovementFlags(grid, holder(grid, 1)));

        // A move onto a locked position is refused and never reaches the listener.
        assertFalse(callback.onMove(grid, holder(grid, 2), holder(grid, 0)));
        callback.onMove(grid, holder(grid, 2), holder(grid, 1));
        assertEquals("[2>1]", moves.toString());

        grid.setLayoutManager(new LinearLayoutManager(activity));
        layout(grid, 800);
        // In a linear list, items drag up and down and swipe left or right. The locked position
        // still gets nothing.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(UP | DOWN, LEFT | RIGHT),
                callback.getMovementFlags(grid, holder(grid, 1)));
        assertEquals(0, callback.getMovementFlags(grid, holder(grid, 0)));

        // A swipe reaches the listener for a free item only, whatever its direction's value.
        new ItemTouchCallback(listener, 5).onSwiped(holder(grid, 4), LEFT);
        new ItemTouchCallback(listener, 5).onSwiped(holder(grid, 6), LEFT);
        assertEquals("[2>1, ~6]", moves.toString());
    }

    @Test
    public void loadMoreFooterShowsOnlyAfterAFullPage() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            items.add("s" + i);
        }
        ListAdapter adapter = new ListAdapter(activity, items);
        RecyclerView list = list(1, adapter, null, 8000);
        // 25 items plus one footer give 26. Items have view type 1 and the footer type 2.
        assertEquals(26, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(24));
        assertEquals(2, adapter.getItemViewType(25));
        assertEquals("s24", text(list, 24, R.id.text));
        // With 25 items the footer is hidden.
        assertEquals(View.GONE, holder(list, 25).itemView.getVisibility());

        // Copies of the first five are appended, so positions 25 to 29 hold s0 to s4 and the
        // footer moves to 30, now visible.
        adapter.addItems(new ArrayList<>(items.subList(0, 5)));
        adapter.notifyDataSetChanged();
        layout(list, 8000);
        assertEquals(2, adapter.getItemViewType(30));
        assertEquals("s4", text(list, 29, R.id.text));
        assertEquals(View.VISIBLE, holder(list, 30).itemView.getVisibility());
    }

    @Test
    public void subjectShowsTitleAndAtMostFiveNewsPerSubTopic() {
        // Gson's fromJson reads the string leniently, so unquoted keys and single quotes parse.
        SubjectResponse response = new Gson().fromJson("{parentTopic:{name:'P',description:'d'},subTopicList:["
                + topic("A", 1, 1, 5, 6, 7, 1, 5, 6) + "," + topic("B", 6, 5, 6) + "," + topic("C", 1) + "]}",
                SubjectResponse.class);
        SubjectAdapter adapter = new SubjectAdapter(activity, response);
        // 1 parent header, plus A's title and 5 of its 7 news, plus B's title and 2 news, plus C's
        // title with none: 1 + 6 + 3 + 1 = 11.
        assertEquals(11, adapter.getItemCount());
        int[] types = new int[11];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        // 11 is the parent header and 14 each sub-topic title. A's news take their type ids, but
        // B's news, with model id 6, get 8 and 9. The view type therefore depends on the model id
        // too.
        assertArrayEquals(new int[]{11, 14, 1, 5, 6, 7, 1, 14, 8, 9, 14}, types);

        RecyclerView list = list(1, adapter, new GridHeaderSpacingDecoration(0, 2), 8000);
        assertEquals(11, list.getChildCount());
        assertEquals("A", text(list, 1, R.id.title));
        assertEquals("A0", text(list, 2, R.id.title));
        // A's rows stop at A4; A5 and A6 are not shown.
        assertEquals("A4", text(list, 6, R.id.title));
        assertEquals("B", text(list, 7, R.id.title));
        assertEquals("B1", text(list, 9, R.id.title));
        assertEquals("C", text(list, 10, R.id.title));
    }

    /** A sub-topic whose news have the model id and, one each, the type ids. */
    private static String topic(String name, int modelId, int... typeIds) {
        // Each news title is the name plus its index. For example, topic("C", 1) with no type ids
        // yields an empty list.
        StringBuilder json = new StringBuilder("{name:'" + name + "',list:[");
        for (int i = 0; i < typeIds.length; i++) {
            json.append(i > 0 ? "," : "").append("{title:'").append(name).append(i)
                    .append("',modelId:").append(modelId).append(",typeId:").append(typeIds[i]).append('}');
        }
        return json.append("]}").toString();
    }

    private RecyclerView list(int span, RecyclerView.Adapter adapter, RecyclerView.ItemDecoration decoration,
                              int height) {
        RecyclerView list = new RecyclerView(activity, null);
        // Even one-column lists use a grid manager with span 1, so the grid decorations see a
        // column count.
        list.setLayoutManager(new GridLayoutManager(activity, span));
        if (decoration != null) {
            list.addItemDecoration(decoration);
        }
        list.setAdapter(adapter);
        return layout(list, height);
    }

    /** Twice, as PullToRefreshBase sizes its list wrapper in the first pass. */
    private static <V extends View> V layout(V view, int height) {
        for (int i = 0; i < 2; i++) {
            view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, height);
        }
        return view;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Null when that position is not laid out.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) holder(list, position).itemView.findViewById(id)).getText().toString();
    }

    /** left, top, right, bottom around the item: its cell's padding. */
    private static int[] offsets(RecyclerView list, int position) {
        // The decorations under test leave their spacing as padding on the view that wraps each
        // item, so that view is read here.
        View cell = (View) holder(list, position).itemView.getParent();
        return new int[]{cell.getPaddingLeft(), cell.getPaddingTop(), cell.getPaddingRight(),
                cell.getPaddingBottom()};
    }

    /** Rows 100 px high. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
