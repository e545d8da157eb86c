/*
 * Runs once per animator frame for a HwFlickerDrawable. It asks the drawable whether this frame
 * should be drawn, and only then moves the highlight forward and requests a redraw.
 */
package com.huawei.uikit.hwprogressindicator.graphics.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

class FlickerUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HwFlickerDrawable drawable;

    public FlickerUpdateListener(HwFlickerDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwFlickerDrawable", "onAnimationUpdate: animation is null.");
            return;
        }
        // `canStop` is false when the drawable is idle, or when it is paused or finishing at a
        // pass boundary. In the finishing case the check also resets the drawable to idle.
        if (!HwFlickerDrawable.canStop(drawable)) {
            return;
        }
        HwFlickerDrawable.advance(drawable);
        drawable.invalidateSelf();
    }
}
