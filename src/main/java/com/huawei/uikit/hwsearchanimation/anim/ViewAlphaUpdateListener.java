package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Changing the property animation alpha update listener of a view.
 *
 */
class ViewAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HwSearchAnimation animation;
    final View view;

    /**
     * View animated channel change.
     *
     * @param animation To animate.
     * @param view      The view to animate.
     */
    public ViewAlphaUpdateListener(HwSearchAnimation animation, View view) {
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        // The animated value must be a Float or the cast throws. It is applied as alpha unchanged,
        // so the animator sets the range.
        float currentValue = (float) valueAnimator.getAnimatedValue();
        HwSearchAnimation.setViewAlpha(animation, view, currentValue);
    }
}
