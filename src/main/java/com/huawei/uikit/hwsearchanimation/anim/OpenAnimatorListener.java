package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Opening animation listener of a search view.
 *
 */
class OpenAnimatorListener extends AnimatorListenerAdapter {

    final HwSearchAnimation animation;

    /**
     * Animation is starting to open.
     *
     * @param animation To open search view
     */
    public OpenAnimatorListener(HwSearchAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animation.onOpenAnimationEnd();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Checked before the flag is set below, so the custom view is hidden only when an earlier
        // animation was still running.
        if ((HwSearchAnimation.getCustomView(animation) != null) && (HwSearchAnimation.isAnimating(animation))) {
            HwSearchAnimation.setCustomViewShown(animation, false);
        }
        animation.onOpenAnimationStart();
        // Set after the start callback, so onOpenAnimationStart still sees the previous animating
        // state.
        HwSearchAnimation.setAnimating(animation, true);
    }
}
