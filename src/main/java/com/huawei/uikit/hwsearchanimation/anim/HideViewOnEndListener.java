package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ending animation listener to hide a view.
 *
 */
final class HideViewOnEndListener extends AnimatorListenerAdapter {
    final View view;

    /**
     * View indeed need to hide.
     *
     * @param view Indicates the view to be hidden.
     */
    public HideViewOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // INVISIBLE keeps the layout space. Android also calls onAnimationEnd after cancel, so a
        // cancelled run hides the view too.
        view.setVisibility(View.INVISIBLE);
    }
}
