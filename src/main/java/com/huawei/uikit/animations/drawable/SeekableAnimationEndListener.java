package com.huawei.uikit.animations.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Chains animations: when one animator ends, the next one starts and the transition flag is
 * cleared.
 */
class SeekableAnimationEndListener extends AnimatorListenerAdapter {

    /**
     * the animation drawable(target of the current animation)
     */
    final HwSeekableGravitationalLoadingDrawable drawable;

    /**
     * Constructor
     *
     * @param target The animation drawable(target of the current animation)
     */
    public SeekableAnimationEndListener(HwSeekableGravitationalLoadingDrawable target) {
        this.drawable = target;
    }

    /**
     * the animation listener,it is used to update the animation content
     *
     * @param animation The animation associated with this callback.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // The next animator is started before the flag clears, so during that start call the
        // drawable still reports that it is transitioning.
        HwSeekableGravitationalLoadingDrawable.getNextAnimator(drawable).start();
        HwSeekableGravitationalLoadingDrawable.setTransitioning(drawable, false);
    }
}
