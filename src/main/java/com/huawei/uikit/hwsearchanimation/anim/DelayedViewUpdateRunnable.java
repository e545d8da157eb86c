package com.huawei.uikit.hwsearchanimation.anim;

import android.view.View;

/**
 * Delayed view update.
 *
 */
class DelayedViewUpdateRunnable implements Runnable {

    /**
     * The view and offset are fixed at creation. Running applies that offset to that view whenever
     * the runnable executes.
     */
    final HwSearchAnimation animation;
    final View view;
    final int offset;

    /**
     * Notice the animation update.
     *
     * @param animation To update.
     * @param view      The view to update.
     * @param offset    The distance to update.
     */
    public DelayedViewUpdateRunnable(HwSearchAnimation animation, View view, int offset) {
        this.animation = animation;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void run() {
        HwSearchAnimation.updateViewOffset(animation, view, offset);
    }
}
