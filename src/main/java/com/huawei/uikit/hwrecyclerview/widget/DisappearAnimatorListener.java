/*
 * Finishes the disappear stage of a delete. When the animator ends, it detaches the animation
 * drawable from the overlay of every visible item flagged as disappearing and clears those flags,
 * then resets the disappear state and reports success to the delete result callback. A missing
 * visible list is reported as failure instead.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

/**
 * Disappear animator listener
 *
 */
class DisappearAnimatorListener extends AnimatorListenerAdapter {
    final HwRecyclerView recyclerView;

    public DisappearAnimatorListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (HwRecyclerView.getVisibleItemInfos(recyclerView) == null) {
            Log.e("HwRecyclerView", "getDisappearAnimatorListener: onAnimationEnd: mVisibleItemInfos is null");

            HwRecyclerView.resetDisappearState(recyclerView);
            HwRecyclerView.getDeleteResultCallback(recyclerView).notifyResult(false);
            return;
        }

        final int size = HwRecyclerView.getVisibleItemInfos(recyclerView).size();
        for (int i = 0; i < size; i++) {
            HwRecyclerView.ItemInfo itemInfo =
                (HwRecyclerView.ItemInfo) HwRecyclerView.getVisibleItemInfos(recyclerView).get(i);
            if (itemInfo.isDisappearing) {
                if (itemInfo.viewOverlay != null && itemInfo.animDrawable != null) {
                    // This takes the faded image off the same view overlay that
                    // DeleteAnimatorCallBack added it to.
                    itemInfo.viewOverlay.remove(itemInfo.animDrawable);
                } else {
                    Log.w("HwRecyclerView", "getDisappearAnimatorListener: onAnimationEnd: " +
                        "mViewOverlay/mAnimDrawable is null.");
                }
                // The flag is cleared even when the drawable could not be removed, so no item
                // stays marked after the stage ends.
                itemInfo.isDisappearing = false;
            }
        }

        HwRecyclerView.resetDisappearState(recyclerView);
        HwRecyclerView.getDeleteResultCallback(recyclerView).notifyResult(true);
    }
}
