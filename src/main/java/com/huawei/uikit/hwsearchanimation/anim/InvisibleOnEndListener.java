package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ending animation listener to hide a view.
 *
 */
final class InvisibleOnEndListener extends AnimatorListenerAdapter {

    final View view;

    /**
     * Initializes the object.
     *
     * @param view View indeed needs to be invisible.
     */
    public InvisibleOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The view keeps its layout space while hidden. A cancelled animation also ends here, so
        // the view is hidden then too.
        view.setVisibility(View.INVISIBLE);
    }
}
