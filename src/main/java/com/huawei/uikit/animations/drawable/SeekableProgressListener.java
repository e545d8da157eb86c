package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Feeds the animated fraction into the seek helper's progress and then requests a redraw.
 */
class SeekableProgressListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * the animation drawable(target of the current animation)
     */
    final HwSeekableGravitationalLoadingDrawable drawable;

    /**
     * Constructor
     *
     * @param target The animation drawable(target of the current animation)
     */
    public SeekableProgressListener(HwSeekableGravitationalLoadingDrawable target) {
        this.drawable = target;
    }

    /**
     * the animation listener,it is used to update the animation content
     *
     * @param animator The animator object associated with the ValueAnimator that was updated
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator != null) {
            // The animated value must be a Float; the animator has to be created with float
            // values.
            float progress = (float) animator.getAnimatedValue();
            // Progress is set before invalidating, so the redraw uses the new value.
            drawable.seekHelper.setProgress(progress);
            // will call onDraw
            drawable.invalidateSelf();
        } else {
            Log.e("HwSeekableLoadingAnim", "onAnimationUpdate:null animator");
        }
    }
}
