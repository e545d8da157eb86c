/*
 * Prepares the fade-out stage of a delete. When the item animator asks for the disappear animator,
 * it checks that the deletion state is usable, attaches each fully faded item's animation drawable
 * to its view overlay and flags that item as disappearing, then returns the animator built by
 * HwRecyclerView.createDeleteAnimator. Every early exit resets the disappear state and reports to
 * the delete result callback: false when state is missing, true when nothing needs animating.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.util.Log;

import java.util.List;

/**
 * Delete animator call back
 *
 */
class DeleteAnimatorCallBack implements HwDefaultItemAnimator.ItemDeleteCallBack {
    final HwRecyclerView recyclerView;
    final HwDefaultItemAnimator animator;
    final List deleteItems;

    public DeleteAnimatorCallBack(HwRecyclerView recyclerView, HwDefaultItemAnimator animator, List deleteItems) {
        this.recyclerView = recyclerView;
        this.animator = animator;
        this.deleteItems = deleteItems;
    }

    @Override
    public Animator playDisappearAnimator() {
        // Clearing the callback first makes this one-shot, so the animator does not call back
        // again for the same delete.
        animator.setDeleteCallBack(null);
        if (HwRecyclerView.getLastVisiblePosForDelete(recyclerView) < 0) {
            Log.w("HwRecyclerView", "setDeleteAnimatorInfoCallBack: mLastVisiblePosForDelete is size is 0");

            HwRecyclerView.resetDisappearState(recyclerView);
            HwRecyclerView.getDeleteResultCallback(recyclerView).notifyResult(false);
            return null;
        }

        if (deleteItems == null || deleteItems.size() == 0) {
            Log.w("HwRecyclerView", "setDeleteAnimatorInfoCallBack: size of deleteItemInfos is 0");

            HwRecyclerView.resetDisappearState(recyclerView);
            HwRecyclerView.getDeleteResultCallback(recyclerView).notifyResult(false);
            return null;
        }

        int animCount = 0;
        final int deleteSize = deleteItems.size();
        for (int i = 0; i < deleteSize; i++) {
            HwRecyclerView.ItemInfo itemInfo = (HwRecyclerView.ItemInfo) deleteItems.get(i);
            // Only items that are no longer deleting and whose view has already faded to alpha 0
            // get a drawable; all others are skipped.
            if (itemInfo.isDeleting || itemInfo.view == null || itemInfo.view.getAlpha() != 0.0f) {
                continue;
            }

            if (itemInfo.viewOverlay != null && itemInfo.animDrawable != null) {
                itemInfo.viewOverlay.add(itemInfo.animDrawable);
                // This flag is what DisappearUpdateListener and DisappearAnimatorListener look for
                // when they walk the visible item infos.
                itemInfo.isDisappearing = true;
                animCount++;
            }
        }

        // With no drawable attached there is nothing to fade, so the delete is reported as
        // successful and no animator is returned.
        if (animCount <= 0) {
            HwRecyclerView.resetDisappearState(recyclerView);
            HwRecyclerView.getDeleteResultCallback(recyclerView).notifyResult(true);
            return null;
        }

        return HwRecyclerView.createDeleteAnimator(recyclerView);
    }
}
