/*
 * Shrinks the heights of deleted items as the delete animation runs. Each frame it scales every
 * deleting item's total height by the animator's fraction and, once that shrink exceeds the item's
 * current height, hands a reduced height to ItemInfo.updateHeight. A running threshold value is
 * threaded through those calls, and afterwards the list's height callback runs if one is set.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Listener to handle height adjustment as delete animation plays.
 *
 */
class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwRecyclerView recyclerView;

    public HeightUpdateListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwRecyclerView", "getHeightListener: onAnimationUpdate: animation is null");
            return;
        }

        // The animator must produce Float values for this cast to succeed.
        float fraction = (float) animation.getAnimatedValue();
        final int size = HwRecyclerView.getVisibleItemInfos(recyclerView).size();
        int emptyPosThreshold = 0;
        for (int i = 0; i < size; i++) {
            HwRecyclerView.ItemInfo itemInfo =
                (HwRecyclerView.ItemInfo) HwRecyclerView.getVisibleItemInfos(recyclerView).get(i);

            if (!itemInfo.isDeleting) {
                continue;
            }

            if (itemInfo.totalHeight <= 0 || itemInfo.originalHeight <= 0) {
                Log.e("HwRecyclerView", "getHeightListener: mHeightTotal or mHeightOriginal is invalid.");
                continue;
            }

            // An item is skipped until the scaled shrink passes its current height; for example,
            // at fraction 0 with current height 0 the shrink is 0 and nothing changes.
            if ((int) (itemInfo.totalHeight * fraction) <= itemInfo.currentHeight) {
                continue;
            }

            if (itemInfo.view == null) {
                Log.e("HwRecyclerView", "getHeightListener: view is null.");
                continue;
            }

            // Example: total 300, original 300, current 0 and fraction 0.5 give 0 + 300 - 150 =
            // 150 px; at fraction 1.0 the result is 0.
            int realHeight = itemInfo.currentHeight + itemInfo.originalHeight
                    - (int) (itemInfo.totalHeight * fraction);
            if (realHeight <= 0) {
                // A non-positive height is applied as 0, and only while the item still has a
                // positive pending height.
                if (itemInfo.pendingHeight > 0) {
                    emptyPosThreshold = HwRecyclerView.ItemInfo.updateHeight(itemInfo, 0, emptyPosThreshold);
                }
            } else {
                // Each call returns the threshold that is passed to the next item, so updates
                // accumulate across the list in order.
                emptyPosThreshold = HwRecyclerView.ItemInfo.updateHeight(itemInfo, realHeight, emptyPosThreshold);
            }
        }

        if (HwRecyclerView.getHeightCallback(recyclerView) != null) {
            HwRecyclerView.getHeightCallback(recyclerView).run();
        }
    }
}
