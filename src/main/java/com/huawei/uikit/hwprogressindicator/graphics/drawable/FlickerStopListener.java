/*
 * Stops a HwFlickerDrawable at a repeat boundary of its animator. The stop happens once `draw` has
 * set the drawable's finished flag; the flag is then cleared so a later `start` runs normally.
 */
package com.huawei.uikit.hwprogressindicator.graphics.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FlickerStopListener extends AnimatorListenerAdapter {

    final HwFlickerDrawable drawable;

    public FlickerStopListener(HwFlickerDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (HwFlickerDrawable.isFinished(drawable)) {
            drawable.stop();
            HwFlickerDrawable.setFinished(drawable, false);
        }
    }
}
