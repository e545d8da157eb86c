package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Implementation of offset animation.
 */
class SeekableOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * the animation drawable(target of the current animation)
     */
    final HwSeekableGravitationalLoadingDrawable drawable;

    /**
     * Constructor
     *
     * @param target The animation drawable(target of the current animation)
     */
    public SeekableOffsetListener(HwSeekableGravitationalLoadingDrawable target) {
        this.drawable = target;
    }

    /**
     * Calculate animation value, offset, scaling factor,apply to graphics
     *
     * @param animation Obtaining animation resources
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        if (animation != null) {
            // A single float value is read, so the animator must have exactly one float property.
            float offset = (float) animation.getAnimatedValue();
            // Only the offset changes here; progress is updated by a separate listener on the seek
            // helper.
            drawable.seekHelper.setOffset(offset);
            //Area update,this function will call onDraw
            drawable.invalidateSelf();
        } else {
            Log.e("HwSeekableLoadingAnim", "onAnimationUpdate: null animator");
        }
    }
}
