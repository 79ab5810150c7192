/*
 * Supplies ItemTouchHelper with drag and swipe rules for a RecyclerView. The movement directions
 * come from the layout manager, and long-press drag and swipe are each switched by a flag. The
 * moves and swipes that result are passed as adapter positions to an optional listener, whose
 * answer decides whether a move is accepted.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.itemtouch;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DefaultItemTouchHelpCallback extends ItemTouchHelper.Callback {

    private OnItemTouchCallbackListener listener;

    /**
     * Both flags start false, so there is no drag or swipe until they are enabled.
     */
    private boolean longPressDragEnabled = false;

    private boolean swipeEnabled = false;

    public DefaultItemTouchHelpCallback(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    public void setListener(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * 改变是否可以拖拽标志
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }


    /**
     * 开启长按拖动开关,false为关闭。
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }


    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0, swipeFlags = 0;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so this check must come first; a grid
        // allows drag in all four directions and no swipe.
        if (manager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else if (manager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) manager).getOrientation();
            // Drag runs along the scroll axis and swipe across it: a vertical list drags up and
            // down and swipes left and right, and a horizontal list does the reverse.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }

            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            // Any other layout manager gets no movement flags, so it allows neither drag nor
            // swipe.
            return 0;
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Without a listener the move is refused by returning false; otherwise the listener's
        // return value tells ItemTouchHelper whether the item moved.
        if (listener != null)
            return listener.onItemMoved(viewHolder.getAdapterPosition(),
                    target.getAdapterPosition());
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // A swipe is ignored when no listener is set.
        if (listener != null)
            listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    public static interface OnItemTouchCallbackListener {
        /**
         * 当某个Item被滑动的时候
         *
         * @param adapterPosition item的position
         */
        void onItemSwiped(int adapterPosition);

        /**
         * 当两个Item位置互换的时候
         *
         * @param srcPosition    拖拽Item的position
         * @param targetPosition 目标位置Item的position
         */
        boolean onItemMoved(int srcPosition, int targetPosition);

    }

}
