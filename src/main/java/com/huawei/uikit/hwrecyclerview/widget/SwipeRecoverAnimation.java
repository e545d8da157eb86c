/*
 * Finishes a drag or swipe once its animation ends, unless the animation was overridden. A
 * non-positive direction clears the view through the callback at once. A positive direction queues
 * the item view for pending cleanup and schedules the swipe dispatch through the helper.
 * Afterwards, the helper's overdraw child is cleared if it is this item's view.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

class SwipeRecoverAnimation extends HwItemTouchHelperEx.SwipeAnimation {
    final RecyclerView.ViewHolder viewHolder;
    final int swipeDirection;
    final HwItemTouchHelperEx touchHelper;

    public SwipeRecoverAnimation(HwItemTouchHelperEx touchHelper, RecyclerView.ViewHolder animatedHolder,
        int animationType, int actionState, float startDx, float startDy, float targetX, float targetY,
        int swipeDirection, RecyclerView.ViewHolder mSelected) {
        // SwipeAnimation is an inner class of HwItemTouchHelperEx, so its constructor needs the
        // helper as the enclosing instance.
        touchHelper.super(animatedHolder, animationType, actionState, startDx, startDy, targetX, targetY);
        this.touchHelper = touchHelper;
        this.swipeDirection = swipeDirection;
        // Cleanup and overdraw checks use this separately passed selected holder, not the animated
        // holder given to the superclass.
        this.viewHolder = mSelected;
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        super.onAnimationEnd(anim);
        if (this.overridden) {
            return;
        }
        if (this.swipeDirection <= 0) {
            // this is a drag or failed swipe. recover immediately
            this.touchHelper.callback.clearView(this.touchHelper.recyclerView, this.viewHolder);
        } else {
            // wait until remove animation is complete.
            this.touchHelper.pendingCleanupViews.add(this.viewHolder.itemView);
            // Flags that the item view is waiting in pendingCleanupViews instead of having been
            // cleared.
            this.pendingCleanup = true;
            if (this.swipeDirection > 0) {
                this.touchHelper.postDispatchSwipe(this, this.swipeDirection);
            }
        }
        if (this.touchHelper.overdrawChild == this.viewHolder.itemView) {
            this.touchHelper.clearOverdrawChild(this.viewHolder.itemView);
        }
    }
}
