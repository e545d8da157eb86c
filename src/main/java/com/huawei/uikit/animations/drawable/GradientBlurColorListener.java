package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Animates two gradient colors plus a separate node color from the same animated fraction, keeping
 * them in step.
 */
class GradientBlurColorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Animation gradient start color
     */
    final int[] startColors;

    /**
     * Animation gradient end color
     */
    final int[] endColors;

    /**
     * the Animation node animation starts color
     */
    final int startColor;

    /**
     * the Animation node animation ends color
     */
    final int endColor;

    /**
     * the animation drawable(target of the current animation)
     */
    final HwGradientBlurAnimatorDrawable drawable;

    /**
     * Constructor
     *
     * @param target      The animation drawable(target of the current animation)
     * @param colorsStart the gradient start color
     * @param colorsEnd   the gradient end color
     * @param start       the Animation node animation starts color
     * @param end         the Animation node animation ends color
     */
    public GradientBlurColorListener(HwGradientBlurAnimatorDrawable target, int[] colorsStart, int[] colorsEnd,
                                     int start, int end) {
        drawable = target;
        startColors = colorsStart;
        endColors = colorsEnd;
        startColor = start;
        endColor = end;
    }


    /**
     * the animation listener,it is used to update the animation content
     *
     * @param animator The animator object associated with the ValueAnimator that was updated
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animated value is cast to float, so the animator must produce Float values, such as
        // from ofFloat.
        if (animator != null) {
            float value = (float) animator.getAnimatedValue();
            // Only indexes 0 and 1 are updated; startColors and endColors need at least two
            // entries, and further entries in the drawable's array stay unchanged.
            HwGradientBlurAnimatorDrawable.getColors(this.drawable)[0] =
                    (int) HwGradientBlurAnimatorDrawable.getColorEvaluator(this.drawable)
                            .evaluate(value, startColors[0], endColors[0]);
            HwGradientBlurAnimatorDrawable.getColors(this.drawable)[1] =
                    (int) HwGradientBlurAnimatorDrawable.getColorEvaluator(this.drawable)
                            .evaluate(value, startColors[1], endColors[1]);
            // The node color goes through a setter instead of the array, but it uses the same
            // evaluator and fraction as the gradient colors.
            HwGradientBlurAnimatorDrawable.setNodeColor(this.drawable,
                    (int) HwGradientBlurAnimatorDrawable.getColorEvaluator(this.drawable)
                            .evaluate(value, Integer.valueOf(startColor), Integer.valueOf(endColor)));
            // Invalidating once after all three colors change avoids drawing a frame with mixed
            // old and new colors.
            this.drawable.invalidateSelf();
        } else {
            // Logs at debug level only and leaves the colors as they were.
            Log.d("HwGradientBlurAnimatorDrawable", "onAnimationUpdate: animation is null");
        }
    }
}
