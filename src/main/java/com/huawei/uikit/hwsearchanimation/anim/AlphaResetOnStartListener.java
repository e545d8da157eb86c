package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Start animation listener to reset the alpha of a view.
 *
 */
final class AlphaResetOnStartListener extends AnimatorListenerAdapter {
    final View view;

    /**
     * Initializes the object.
     *
     * @param view View indeed needs to be animated.
     */
    public AlphaResetOnStartListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Transparent first, then visible, so no opaque frame shows before the fade-in.
        view.setAlpha(0.0f);
        view.setVisibility(View.VISIBLE);
    }
}
