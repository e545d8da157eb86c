/*
 * Applies an animator's value as a uniform scale on one view: each frame sets both scaleX and
 * scaleY to the same Float value.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

/**
 * Listener to handles scale for add and delete animation
 *
 */
class ScaleUpdateListener  implements ValueAnimator.AnimatorUpdateListener{
    final HwDefaultItemAnimator animator;
    final View view;

    public ScaleUpdateListener(HwDefaultItemAnimator animator, View view) {
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("DefaultItemAnimator", "animatorScale: onAnimationUpdate: animation is null");
            return;
        }

        Object val = animation.getAnimatedValue();
        // A value that is not a Float leaves the view's scale unchanged instead of failing a cast.
        if (val instanceof Float) {
            float value = (float) val;
            view.setScaleX(value);
            view.setScaleY(value);
        }
    }
}
