// Stand-in for the support library's android.support.v7.widget.RecyclerView, doing the work on a
// platform GridView: the layout manager's span count is the number of columns, the Adapter makes
// and binds ViewHolders for the GridView (reusing them through its recycled views), item
// decorations pad and draw around each item, and the GridView's scroll callbacks feed the
// OnScrollListeners. Each item view sits in a small FrameLayout cell whose padding holds the
// decoration offsets, so the offsets lie outside the item's own background as in a RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {

    public static final int SCROLL_STATE_DRAGGING = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final State state = new State();
    private OnItemTouchListener activeTouchListener;
    private Adapter adapter;
    private LayoutManager layoutManager;
    private int scrollFirst;
    private int scrollTop;
    private int scrollCount;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RecyclerView draws no list selector over pressed items,
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        // and, unlike a GridView, it takes part in nested scrolling from the start.
        setNestedScrollingEnabled(true);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The GridView's states have the RecyclerView's numbers: idle 0, dragging 1,
                // settling (fling) 2.
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(RecyclerView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                // dy from the first row's movement; rows are taken as equally high as the first.
                View child = getChildAt(0);
                int top = child == null ? 0 : child.getTop();
                int dy = child == null ? 0
                        : (first - scrollFirst) / getNumColumns() * child.getHeight() + scrollTop - top;
                // Like a RecyclerView, a layout that leaves the shown range as it was is no scroll.
                if (dy == 0 && first == scrollFirst && visibleCount == scrollCount) {
                    return;
                }
                scrollFirst = first;
                scrollTop = top;
                scrollCount = visibleCount;
                // Adding a listener from inside a callback throws ConcurrentModificationException
                // here; the library walks its listeners by index.
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    public void setAdapter(final Adapter adapter) {
        this.adapter = adapter;
        // The new adapter's first laid out rows are newly shown: the listeners hear of them.
        scrollCount = 0;
        // A null adapter throws here; the library accepts it.
        adapter.recyclerView = this;
        super.setAdapter(new BaseAdapter() {
            // The GridView wants view types 0..getViewTypeCount()-1; the adapter's types are any
            // ints, so each new one gets the next index (a 17th type's views are not reused).
            private final List<Integer> types = new ArrayList<>();

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return 16;
            }

            @Override
            public int getItemViewType(int position) {
                Integer type = adapter.getItemViewType(position);
                if (!types.contains(type) && types.size() < getViewTypeCount()) {
                    types.add(type);
                }
                int index = types.indexOf(type);
                return index >= 0 ? index : ITEM_VIEW_TYPE_IGNORE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return adapter.getView(position, convertView, parent);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        // A null layout manager throws here; the library accepts it.
        layout.recyclerView = this;
        setNumColumns(layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 1);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        // Binds the shown items again so their cells get the new offsets.
        invalidateViews();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** Changes show at once: the GridView lays items out without animating them. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** Takes an item view (or its cell); -1 when the view is not an item of a list. */
    public int getChildAdapterPosition(View child) {
        Object cell = child instanceof Cell ? child : child.getParent();
        return cell instanceof Cell ? ((Cell) cell).holder.getAdapterPosition() : -1;
    }

    /** The shown holder at this adapter position, or null. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = ((Cell) getChildAt(i)).holder;
            if (holder.getAdapterPosition() == position) {
                return holder;
            }
        }
        return null;
    }

    /**
     * A RecyclerView keeps no selected item; a GridView keeps one outside touch mode and lays its
     * rows out again around it (back at the top), so this list always acts as in touch mode.
     */
    @Override
    public boolean isInTouchMode() {
        return true;
    }

    /** Scrolls the list's content, as a RecyclerView does, rather than the view itself. */
    @Override
    public void scrollBy(int x, int y) {
        scrollListBy(y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Given unbounded height (inside a scrolling parent) the list, like a RecyclerView, is as
        // tall as all its rows; the GridView alone would show one row.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activeTouchListener = null;
        }
        return touchListenerIntercepts(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(this, e);
            return true;
        }
        // The down event already went through onInterceptTouchEvent.
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN && touchListenerIntercepts(e)) {
            return true;
        }
        return super.onTouchEvent(e);
    }

    private boolean touchListenerIntercepts(MotionEvent e) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                activeTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    /** Sets the cell's padding to the sum of the decorations' offsets for its item. */
    void decorate(Cell cell) {
        Rect offsets = new Rect();
        Rect outRect = new Rect();
        for (ItemDecoration decoration : decorations) {
            outRect.setEmpty();
            decoration.getItemOffsets(outRect, cell.holder.itemView, this, state);
            offsets.left += outRect.left;
            offsets.top += outRect.top;
            offsets.right += outRect.right;
            offsets.bottom += outRect.bottom;
        }
        cell.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
    }

    /** The list's child: one item view inside, the decoration offsets as padding. */
    static final class Cell extends FrameLayout {
        final ViewHolder holder;

        Cell(Context context, ViewHolder holder) {
            super(context);
            this.holder = holder;
            addView(holder.itemView);
        }
    }

    /**
     * A BaseAdapter, so that getAdapter() can return it; the GridView itself is handed a small
     * adapter around it that maps the view types.
     */
    public static abstract class Adapter<VH extends ViewHolder> extends BaseAdapter {

        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /** No ids unless the adapter gives them. */
        @Override
        public long getItemId(int position) {
            return -1;
        }

        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = (Cell) convertView;
            if (cell == null) {
                cell = new Cell(parent.getContext(), onCreateViewHolder(parent, getItemViewType(position)));
            }
            cell.holder.position = position;
            onBindViewHolder((VH) cell.holder, position);
            ((RecyclerView) parent).decorate(cell);
            return cell;
        }

        /**
         * The shown holders take their new positions at once, as in a RecyclerView, so a dragged
         * item's holder knows where it went before the list is laid out again.
         */
        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
                ViewHolder holder = ((Cell) recyclerView.getChildAt(i)).holder;
                int p = holder.position;
                if (p == fromPosition) {
                    holder.position = toPosition;
                } else if (fromPosition < toPosition && p > fromPosition && p <= toPosition) {
                    holder.position--;
                } else if (fromPosition > toPosition && p >= toPosition && p < fromPosition) {
                    holder.position++;
                }
            }
            notifyDataSetChanged();
        }

        /** The list binds its items again (without animation). */
        public final void notifyItemInserted(int position) {
            // Unlike notifyItemMoved, the shown holders keep their old positions until bound
            // again; the library updates them at once.
            notifyDataSetChanged();
        }

        /** The list binds its items again (without animation). */
        public final void notifyItemRemoved(int position) {
            // The shown holders keep their old positions until bound again; the library updates
            // them at once, a removed one to -1.
            notifyDataSetChanged();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public static abstract class LayoutManager {
        RecyclerView recyclerView;

        public int getItemCount() {
            return recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }
    }

    public static abstract class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    /** Passed to decorations; this stand-in keeps nothing in it. */
    public static class State {
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static abstract class ItemAnimator {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
