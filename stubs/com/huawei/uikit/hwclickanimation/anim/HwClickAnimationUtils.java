/*
 * Stand-in for com.huawei.uikit.hwclickanimation.anim.HwClickAnimationUtils (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwclickanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
public final class HwClickAnimationUtils {
    private HwClickAnimationUtils() {
    }
    private static final float PRESSED_SCALE = 0.95f;

    private static final long DURATION = 100L;

    /**
     * The press animation: the view shrinks a little.
     *
     * @param view the view
     * @param type kind of effect
     * @return the animation
     */
    public static AnimatorSet getActionDownAnimation(View view, int type) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, PRESSED_SCALE),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, PRESSED_SCALE));
        set.setDuration(DURATION);
        return set;
    }

    /**
     * The release animation: the view grows back.
     *
     * @param view the view
     * @param type kind of effect
     * @return the animation
     */
    public static Animator getActionUpAnimation(View view, int type) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f));
        set.setDuration(DURATION);
        return set;
    }
}
