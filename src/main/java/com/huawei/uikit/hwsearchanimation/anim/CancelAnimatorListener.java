/*
 * Listener for the search view's closing animator. It hides the custom view while the animation
 * runs and restores full opacity when it ends, wraps the HwSearchAnimation cancel callbacks, and
 * keeps its animating flag in step.
 */
package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closing animation listener of a search view.
 *
 */
class CancelAnimatorListener extends AnimatorListenerAdapter {

    private static final int DEFAULT_DURATION = 100;
    final HwSearchAnimation animation;

    /**
     * Animation is starting to close.
     *
     * @param animation To close search view.
     */
    public CancelAnimatorListener(HwSearchAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (HwSearchAnimation.getCustomView(animation) != null) {
            HwSearchAnimation.setCustomViewShown(animation, true);
            HwSearchAnimation.setViewAlpha(animation, HwSearchAnimation.getCustomView(animation), 1.0f);
        } else {
            HwSearchAnimation.setViewAlpha(animation, HwSearchAnimation.getDefaultView(animation), 1.0f);
        }
        animation.onCancelAnimationEnd();
        // Cleared only after onCancelAnimationEnd, so that callback still runs while animating is
        // true.
        HwSearchAnimation.setAnimating(animation, false);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // With no custom view nothing is hidden at start, and the end handler makes the default
        // view opaque instead.
        if (HwSearchAnimation.getCustomView(animation) != null) {
            HwSearchAnimation.setCustomViewShown(animation, false);
            HwSearchAnimation.setViewAlpha(animation, HwSearchAnimation.getCustomView(animation), 0.0f);
        }
        animation.onCancelAnimationStart();
        // Set after the callback, so onCancelAnimationStart still sees the previous animating
        // state.
        HwSearchAnimation.setAnimating(animation, true);
    }
}
