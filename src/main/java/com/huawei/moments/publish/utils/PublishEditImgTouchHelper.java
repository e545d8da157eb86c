/*
 * Item-touch helper for a list of images that are reordered by long-pressing and dragging up or
 * down; swiping is off. During a drag, each move reorders the list given to the callback in place
 * by adjacent swaps and reports the move to the main adapter. On drop, the fragment scrolls to the
 * item's final position and the main adapter marks it selected. Both the main and the linked
 * adapter then redraw everything. Picking an item up gives a short vibration.
 */
package com.huawei.moments.publish.utils;

import android.content.Context;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.moments.publish.adapter.EditSelectGraphicAdapter;
import com.huawei.moments.publish.ui.EditGraphicFragment;

import java.util.Collections;
import java.util.List;

public class PublishEditImgTouchHelper extends ItemTouchHelper {
    public PublishEditImgTouchHelper(EditTouchHelperCallback callback) {
        super(callback);
    }

    /**
     * Reorders the list it was given rather than a copy, so any adapter reading that same list
     * sees the new order.
     */
    public static class EditTouchHelperCallback extends Callback {
        private static final int VIBRATE_TIME_MILLS = 70;

        private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder>  mLinkageAdapter;
        private final EditSelectGraphicAdapter mAdapter;
        private final Context mContext;
        private int mFromPosition;
        private int mToPosition;
        private List<?> mList;
        private EditGraphicFragment mFragment;

        public EditTouchHelperCallback(@NonNull List<?> list, @NonNull EditSelectGraphicAdapter adapter,
                                       @NonNull RecyclerView.Adapter linkageAdapter,
                                       @NonNull Context context, @NonNull EditGraphicFragment fragment) {
            mList = list;
            mAdapter = adapter;
            mLinkageAdapter = linkageAdapter;
            mContext = context;
            mFragment = fragment;
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected,
                                                        @NonNull List<RecyclerView.ViewHolder> dropTargets,
                                                        int curX, int curY) {
            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (mLinkageAdapter == null || mAdapter == null || mFragment == null) {
                return;
            }
            // Runs after the drop, when the holder's adapter position is its final one, so the
            // scroll and the selection both follow the moved item.
            mFragment.scrollToPosition(viewHolder.getAdapterPosition());
            mAdapter.setSelectedPosition(viewHolder.getAdapterPosition());
            // The main adapter's full refresh is posted to a later pass of the view's message
            // queue, while the linked adapter refreshes at once.
            recyclerView.post(mAdapter::notifyDataSetChanged);
            mLinkageAdapter.notifyDataSetChanged();
        }

        @Override
        public int getBoundingBoxMargin() {
            return super.getBoundingBoxMargin();
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Drag only up or down; swipe flags of 0 turn swiping off, so onSwiped is never
            // needed.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            if (mLinkageAdapter == null || mAdapter == null) {
                return false;
            }
            mFromPosition = viewHolder.getAdapterPosition();
            mToPosition = target.getAdapterPosition();
            // Moving down bubbles the item through each later slot. Example: from 1 to 3 swaps 1
            // with 2, then 2 with 3, so the item at 1 ends at 3 and the two items it passed shift
            // up by one.
            if (mFromPosition < mToPosition) {
                for (int i = mFromPosition; i < mToPosition; i++) {
                    // Swaps that would pass the list's end are skipped rather than thrown on.
                    if (i + 1 < mList.size()) {
                        Collections.swap(mList, i, i + 1);
                    }
                }
            } else {
                for (int i = mFromPosition; i > mToPosition; i--) {
                    // Skips swaps below index 0 or at or beyond the list size instead of throwing.
                    if (i - 1 < 0 || i >= mList.size()) {
                        continue;
                    }
                    Collections.swap(mList, i, i - 1);
                }
            }
            mAdapter.notifyItemMoved(mFromPosition, mToPosition);
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Vibrates only when a holder is picked up for an active state, not on the return to
            // idle when the drag ends.
            if (mContext != null && viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                Vibrator vibrator = mContext.getSystemService(Vibrator.class);
                if (vibrator != null) {
                    vibrator.vibrate(VIBRATE_TIME_MILLS);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
