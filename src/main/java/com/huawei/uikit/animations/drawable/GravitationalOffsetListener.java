/*
 * Updates a HwGravitationalLoadingDrawable's offset on each animation tick: the animated "offset"
 * value is multiplied by the scale held in the drawable's offsetScaleHelper, stored through
 * setOffset, and the drawable is invalidated to redraw.
 */
package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

class GravitationalOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    final HwGravitationalLoadingDrawable drawable;

    public GravitationalOffsetListener(HwGravitationalLoadingDrawable graviDrawable) {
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
            // Example: an animated offset of 10 with a helper scale of 0.5 stores 5; the "offset"
            // property must be a Float.
            float value = ((Float) animation.getAnimatedValue("offset")).floatValue()
                    * HwGravitationalLoadingDrawable.OffsetScaleHelper.getScale(this.drawable.offsetScaleHelper);
            HwGravitationalLoadingDrawable.setOffset(drawable, value);
            //Area update,this function will call onDraw
            drawable.invalidateSelf();
        } else {
            // Nothing is stored or redrawn here.
            Log.e("HwLoadingAnim", "onAnimationUpdate:null animator");
        }
    }
}
