package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Beginning animation listener that makes a view visible.
 *
 */
final class VisibleOnStartListener extends AnimatorListenerAdapter {
    final View view;

    /**
     * View indeed need to be visible.
     *
     * @param view Indicates the view to be visible.
     */
    public VisibleOnStartListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Alpha is zeroed before visibility, so the view is never drawn opaque before its fade-in
        // begins.
        view.setAlpha(0.0f);
        view.setVisibility(View.VISIBLE);
    }
}
