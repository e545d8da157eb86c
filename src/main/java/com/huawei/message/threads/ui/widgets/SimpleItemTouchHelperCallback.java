/*
 * Drives drag-to-reorder of thread rows by forwarding moves to ThreadListRecyclerViewAdapter. Rows
 * may be dragged up or down and left swipe is declared, but long-press drag and swipe are both
 * turned off, so a drag begins only when code starts one. Each move goes to onItemMove as it
 * happens, and clearView, which ends the interaction, lets the adapter commit the new order
 * through onItemMoveFinish.
 */
package com.huawei.message.threads.ui.widgets;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.message.threads.adapter.ThreadListRecyclerViewAdapter;
import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelperEx;

/**
 * <p>
 * Item drag and drop callback
 *
 */
public class SimpleItemTouchHelperCallback extends HwItemTouchHelperEx.Callback {
    /**
     * interface for call back to update the thread list
     *
     */
    public interface ItemTouchHelperCallBack {

        /**
         * Called when an item is dragged from one position to another.
         *
         * @param fromPosition from Position
         * @param toPosition to Position
         */
        void onItemMove(int fromPosition, int toPosition);

        /**
         * update the order of thread list when item list layout was stable
         */
        void onItemMoveFinish();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Returning true reports the move as accepted, even when there is no adapter.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, int fromPosition,
                          int toPosition) {
        if (mAdapter != null) {
            mAdapter.onItemMove(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        if (mAdapter != null) {
            mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    /**
     * Left empty because swipe is disabled below.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mAdapter != null) {
            mAdapter.onItemMoveFinish();
        }
    }

    /**
     * May be null; every use checks it first.
     */
    private ThreadListRecyclerViewAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ThreadListRecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }
}
