/*
 * Per-frame listener for a HwGravitationalLoadingDrawable: on each tick it reads the animated
 * "degrees", "alpha" and "scale" values, passes them together to the drawable's frameHelper, then
 * invalidates the drawable so it redraws with them.
 */
package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

class GravitationalFrameListener implements ValueAnimator.AnimatorUpdateListener {

    final HwGravitationalLoadingDrawable drawable;

    public GravitationalFrameListener(HwGravitationalLoadingDrawable graviDrawable) {
        super();
        drawable = graviDrawable;
    }

    /**
     * Calculate animation value, offset, scaling factor,apply to graphics
     *
     * @param animation Obtaining animation resources
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation != null) {
            // The animator must provide "degrees" and "scale" as Float and "alpha" as Integer; an
            // absent name or other type makes the cast or unboxing throw.
            float degree = ((Float) animation.getAnimatedValue("degrees")).floatValue();
            int alpha = ((Integer) animation.getAnimatedValue("alpha")).intValue();
            float scale = ((Float) animation.getAnimatedValue("scale")).floatValue();
            this.drawable.frameHelper.setFrame(degree, alpha, scale);

            //Area update,this function will call onDraw
            this.drawable.invalidateSelf();
        } else {
            // A null animator only logs; the frame stays as it was and no redraw is requested.
            Log.e("HwLoadingAnim", "onAnimationUpdate: null animator");
        }
    }
}
