/*
 * Configures ItemTouchHelper drag and swipe for a RecyclerView. Movement is allowed only from
 * firstMovablePosition on. The listener receives moves and swipes as adapter positions. The
 * callback itself does not reorder the adapter.
 */
package com.sydarel.govnewsrelease.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag and swipe callback that locks every item before firstMovablePosition, such as headers, so only
 * later positions can move.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemActionListener moveListener;
    /**
     * Adapter position of the first item that may move. Positions below it get no movement flags.
     */
    private int                firstMovablePosition;

    public ItemTouchCallback(ItemActionListener moveListener, int firstMovablePosition) {
        this.moveListener = moveListener;
        this.firstMovablePosition = firstMovablePosition;
    }

    /**
     * Grid layouts allow dragging in all four directions with no swipe. A vertical list drags up
     * and down and swipes sideways. A horizontal list does the reverse. Any other layout manager,
     * or a locked position, yields 0, so that item cannot move. The grid check must come first
     * because GridLayoutManager is a subclass of LinearLayoutManager.
     */
    @Override public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        int position = viewHolder.getAdapterPosition();

        // Items before firstMovablePosition get no movement flags.
        if (position >= firstMovablePosition) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();

        // Only the target position is checked against the lock. The listener is told about a move
        // onto an unlocked slot.
        if (toPos >= firstMovablePosition && moveListener != null) {
            moveListener.onItemMove(fromPos, toPos);
        }
        // Returning false tells ItemTouchHelper the move was not applied, so onMoved is not
        // called. Any change to the data happens in the listener.
        return false;
    }

    @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // The swipe direction is passed on as ItemTouchHelper's direction constant.
        if (position >= firstMovablePosition && moveListener != null) {
            moveListener.onItemSwipe(position, direction);
        }
    }

    /**
     * A long press on an item starts a drag without any extra touch handling.
     */
    @Override public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * The item view is marked selected while it is dragged or swiped. clearView unmarks it when
     * the gesture ends.
     */
    @Override public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setSelected(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setSelected(false);
    }



    /**
     * Receives adapter positions for a drag step, and the position and direction of a finished
     * swipe.
     */
    public interface ItemActionListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemSwipe(int position, int direction);
    }
}
