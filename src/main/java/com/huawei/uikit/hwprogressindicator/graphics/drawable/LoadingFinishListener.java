/*
 * Ends a HwLoadingDrawable's animation at a repeat boundary once a finish has been requested. It
 * notifies the loading listener if one is set and ends the animator. It then clears the pending
 * flag and rewinds the stored fraction to 0, so the next run starts from the beginning.
 */
package com.huawei.uikit.hwprogressindicator.graphics.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LoadingFinishListener extends AnimatorListenerAdapter {

    final HwLoadingDrawable drawable;

    public LoadingFinishListener(HwLoadingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (!HwLoadingDrawable.isFinishPending(drawable)) {
            return;
        }
        if (HwLoadingDrawable.getLoadingListener(drawable) != null) {
            HwLoadingDrawable.getLoadingListener(drawable).onLoadingFinish();
        }
        HwLoadingDrawable.getAnimator(drawable).end();
        HwLoadingDrawable.setFinishPending(drawable, false);
        HwLoadingDrawable.setAnimatedFraction(drawable, 0.0f);
    }
}
