/*
 * Item-touch helper for photo thumbnails that can be dragged in any direction after a long press;
 * swiping is off. The helper keeps its callback so the list the callback reorders can be replaced
 * later through setCallbackList. On pick-up the item fades, grows and the device vibrates briefly.
 * Each move swaps the item through the list step by step and reports the move to the adapter. On
 * drop the item's look is restored and a full refresh is posted.
 */
package com.huawei.moments.publish.utils;

import android.content.Context;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * publish photo drag control
 *
 */
public class PublishImgTouchHelper extends ItemTouchHelper {
    /**
     * The same callback passed to the superclass, kept so its list can be swapped after
     * construction.
     */
    private TouchHelperCallback mCallback;

    public PublishImgTouchHelper(TouchHelperCallback callback) {
        super(callback);
        mCallback = callback;
    }

    public TouchHelperCallback getCallback() {
        return mCallback;
    }

    /**
     * A null callback makes this a no-op; otherwise the callback's list is replaced, and later
     * moves reorder the new list.
     */
    public void setCallbackList(List<?> list) {
        Optional.ofNullable(mCallback)
                .ifPresent(callback -> TouchHelperCallback.applyList(callback, list));
    }

    public static class TouchHelperCallback extends Callback {
        private static final int VIBRATE_TIME_MILLS = 70;
        /**
         * A picked-up item is drawn at 60% opacity and 110% size until clearView resets both to 1.
         */
        private static final float ALPHA_VALUE = 0.6F;
        private static final float SCALE_VALUE = 1.1F;

        private List<?> mList;
        private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> mAdapter;
        private final Context mContext;

        public TouchHelperCallback(List<?> list,
            @NonNull RecyclerView.Adapter adapter,
                @NonNull Context context) {
            mList = list;
            mAdapter = adapter;
            mContext = context;
        }

        public static void applyList(TouchHelperCallback callback, List list) {
            callback.setList(list);
        }

        private void setList(List<?> list) {
            mList = list;
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected,
            @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Undoes the fade and scale set in onSelectedChanged; without this the dropped view
            // would keep them.
            viewHolder.itemView.setAlpha(1.0F);
            viewHolder.itemView.setScaleY(1);
            viewHolder.itemView.setScaleX(1);
            // The full refresh is posted to a later pass of the view's message queue instead of
            // running inside this callback.
            recyclerView.post(mAdapter::notifyDataSetChanged);
        }

        @Override
        public int getBoundingBoxMargin() {
            return super.getBoundingBoxMargin();
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // 暂不控制拖动方向
            int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long press starts a drag unless the list holds exactly one item; an empty list still
            // allows it.
            return mList.size() != 1;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // A null or empty list refuses every move, so the dragged item is not moved.
            if (mList == null || mList.isEmpty()) {
                return false;
            }
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Moves whose larger position is beyond the list size are rejected. A position equal
            // to the size is rejected too, as its swap would go out of range.
            if (mList.size() <= Math.max(fromPosition, toPosition)) {
                return false;
            }
            // Example with a list of 5: from 3 to 1 runs the second loop, swapping 3 with 2 and
            // then 2 with 1, so the dragged item lands at 1 and the two it passed move down one
            // slot.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mList, i, i - 1);
                }
            }
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Runs only when a holder is picked up; the call that returns the helper to idle skips
            // it.
            if (mContext != null && viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setAlpha(ALPHA_VALUE);
                viewHolder.itemView.setScaleX(SCALE_VALUE);
                viewHolder.itemView.setScaleY(SCALE_VALUE);

                // Looked up by service name and checked with instanceof, so a missing or
                // non-vibrator service just skips the vibration.
                Object vibrator = mContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator instanceof Vibrator) {
                    ((Vibrator) vibrator).vibrate(VIBRATE_TIME_MILLS);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
