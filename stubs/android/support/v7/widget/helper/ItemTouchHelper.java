// Stand-in for the support library's android.support.v7.widget.helper.ItemTouchHelper, working on
// the RecyclerView stand-in (a platform GridView) with a platform GestureDetector: a long press
// picks up an item its Callback lets drag, moving the finger over another item's place asks the
// Callback to move it there (onMove) when the drag directions allow it, and lifting the finger
// drops it. Items are not swiped and the held item is not drawn under the finger.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ItemTouchHelper {

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;

    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback callback;
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;
    private RecyclerView.ViewHolder selected;
    /** Where the held item is in the adapter. */
    private int selectedPosition;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                pickUp(e);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return onTouch(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                onTouch(e);
            }
        });
    }

    /** True while an item is held: the list then takes the touch from its items. */
    private boolean onTouch(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        if (selected == null) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            moveTo(recyclerView.pointToPosition((int) e.getX(), (int) e.getY()));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            RecyclerView.ViewHolder holder = selected;
            selected = null;
            callback.onSelectedChanged(null, ACTION_STATE_IDLE);
            callback.clearView(recyclerView, holder);
        }
        return true;
    }

    private void pickUp(MotionEvent e) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(
                recyclerView.pointToPosition((int) e.getX(), (int) e.getY()));
        if (holder == null || !callback.isLongPressDragEnabled() || dragFlags(holder) == 0) {
            return;
        }
        selected = holder;
        selectedPosition = holder.getAdapterPosition();
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        callback.onSelectedChanged(holder, ACTION_STATE_DRAG);
    }

    private void moveTo(int position) {
        RecyclerView.ViewHolder source = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        if (source == null) {
            return;
        }
        if (source != selected) {
            // Laid out again after a move, the list shows the held item in another holder.
            callback.clearView(recyclerView, selected);
            selected = source;
            callback.onSelectedChanged(source, ACTION_STATE_DRAG);
        }
        RecyclerView.ViewHolder target = recyclerView.findViewHolderForAdapterPosition(position);
        if (target != null && target != source
                && (dragFlags(source) & direction(selectedPosition, position)) != 0) {
            callback.onMove(recyclerView, source, target);
            // Moved by the callback's adapter notification, or left where it was.
            selectedPosition = source.getAdapterPosition();
        }
    }

    private int dragFlags(RecyclerView.ViewHolder holder) {
        return callback.getMovementFlags(recyclerView, holder) >> 16 & 0xff;
    }

    private int direction(int from, int to) {
        int rows = to / recyclerView.getNumColumns() - from / recyclerView.getNumColumns();
        return rows > 0 ? DOWN : rows < 0 ? UP : to > from ? RIGHT : LEFT;
    }

    public static abstract class Callback {

        /** Swipe directions in the second byte, drag directions in the third. */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return swipeFlags << 8 | dragFlags << 16;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }
}
