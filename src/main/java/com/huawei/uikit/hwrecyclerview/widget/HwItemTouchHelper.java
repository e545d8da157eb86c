package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe of a list's items, over a plain ItemTouchHelper.
 */
public class HwItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper {
    private final Callback mCallback;

    private RecyclerView mRecyclerView;

    public HwItemTouchHelper(Callback callback) {
        super(callback);
        mCallback = callback;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }
    /**
     * Moves an item as a drag would, without a touch, and ends the move as a drag's end does: the
     * callback's clearView for the moved item, once the move is laid out.
     *
     * @param fromPosition where it is
     * @param toPosition where it goes
     */
    public void startMoveItem(int fromPosition, int toPosition) {
        if (mRecyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder from = mRecyclerView.findViewHolderForAdapterPosition(fromPosition);
        if (mCallback instanceof HwItemTouchHelperEx.Callback) {
            ((HwItemTouchHelperEx.Callback) mCallback).onMove(mRecyclerView, fromPosition, toPosition);
        } else {
            RecyclerView.ViewHolder to = mRecyclerView.findViewHolderForAdapterPosition(toPosition);
            if (from == null || to == null) {
                return;
            }
            mCallback.onMove(mRecyclerView, from, to);
        }
        if (from != null) {
            mRecyclerView.post(() -> mCallback.clearView(mRecyclerView, from));
        }
    }
}
