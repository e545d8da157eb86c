package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Writes interpolated colors straight into the drawable's color array on each frame, so
 * startColors and endColors must be at least as long as that array.
 */
class FloatingBubbleColorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Animation gradient start color
     */
    final int[] startColors;

    /**
     * Animation gradient end color
     */
    final int[] endColors;

    /**
     * the animation drawable(target of the current animation)
     */
    final HwFloatingBubbleRadialDrawable drawable;

    /**
     * Constructor
     *
     * @param target      The animation drawable(target of the current animation)
     * @param startColors the gradient start color
     * @param endColors   the gradient end color
     */
    public FloatingBubbleColorListener(HwFloatingBubbleRadialDrawable target, int[] startColors, int[] endColors) {
        drawable = target;
        this.startColors = startColors;
        this.endColors = endColors;
    }

    /**
     * the animation listener,it is used to update the animation content
     *
     * @param animator The animator object associated with the ValueAnimator that was updated
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // A null animator only logs a warning; the drawable keeps its previous colors.
        if (animator != null) {
            float value = (float) animator.getAnimatedValue();
            // Loops over the drawable's array length, not the listener's arrays, so shorter start
            // or end arrays throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < HwFloatingBubbleRadialDrawable.getColors(this.drawable).length; i++) {
                HwFloatingBubbleRadialDrawable.getColors(this.drawable)[i] =
                        (int) HwFloatingBubbleRadialDrawable.getColorEvaluator(this.drawable)
                                .evaluate(value, this.startColors[i], this.endColors[i]);
            }
            // Invalidation comes after all entries change, so one redraw sees a consistent
            // gradient.
            this.drawable.invalidateSelf();
        } else {
            Log.w("HwFloatingBubbleRadialDrawable", "onAnimationUpdate: animation is null");
        }
    }
}
