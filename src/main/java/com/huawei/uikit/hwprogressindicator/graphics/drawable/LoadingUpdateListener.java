/*
 * Runs once per animator frame for a HwLoadingDrawable. It copies the fraction into the drawable
 * and recomputes start and sweep angles from the animated value and the drawable's animation
 * parameters. It then loads those angles into the arc state and invalidates, so that `draw` uses
 * them.
 */
package com.huawei.uikit.hwprogressindicator.graphics.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

class LoadingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HwLoadingDrawable drawable;

    public LoadingUpdateListener(HwLoadingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            Log.e("HwLoadingDrawable", "onAnimationUpdate: animation is null.");
            return;
        }
        HwLoadingDrawable.setAnimatedFraction(drawable, animator.getAnimatedFraction());
        // The animator must produce Float values, or this cast throws.
        float factor = ((Float) animator.getAnimatedValue()).floatValue();
        HwLoadingDrawable.updateAnimatedValue(drawable, factor, HwLoadingDrawable.getAnimationParams(drawable));
        // This must follow `updateAnimatedValue`, because it reads the angles that call has just
        // computed.
        HwLoadingDrawable.ArcAnimationHelper.updateArc(HwLoadingDrawable.getArcState(drawable),
            HwLoadingDrawable.getStartAngle(drawable), HwLoadingDrawable.getSweepAngle(drawable));
        drawable.invalidateSelf();
    }
}
