/*
 * Delivers a finished swipe to the helper's callback only once the RecyclerView has settled. While
 * the item animator or a recover animation is still running, it posts itself again to be checked
 * on a later pass. It quietly drops the swipe if the view is gone or detached, the animation was
 * overridden, or the holder has lost its adapter position.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Util class, dispatches the swipe once no item or recover animation is running any more.
 */
class DeferredSwipeRunnable implements Runnable {

    final HwItemTouchHelperEx.SwipeAnimation animation;
    final int direction;
    final HwItemTouchHelperEx helper;

    public DeferredSwipeRunnable(HwItemTouchHelperEx helper, HwItemTouchHelperEx.SwipeAnimation anim, int direction) {
        this.helper = helper;
        this.animation = anim;
        this.direction = direction;
    }

    @Override
    public void run() {
        if (helper.recyclerView != null && helper.recyclerView.isAttachedToWindow() && !animation.overridden && animation.holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            RecyclerView.ItemAnimator animator = helper.recyclerView.getItemAnimator();
            if ((animator == null || !animator.isRunning(null)) && !helper.hasRunningRecoverAnimations()) {
                helper.callback.onSwiped(animation.holder, this.direction);
            } else {
                // Posting again, rather than waiting here, lets the running animations advance on
                // the UI thread before the next check.
                helper.recyclerView.post(this);
            }
        }
    }
}
