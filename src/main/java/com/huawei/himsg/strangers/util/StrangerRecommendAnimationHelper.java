/*
 * Plays a 150 ms uniform scale animation on a view, changing scaleX and scaleY together between
 * two factors along an ease-in-out curve.
 */
package com.huawei.himsg.strangers.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

public class StrangerRecommendAnimationHelper {
    private static final int DURATION_150 = 150;

    private static final float CONTROL_X1 = 0.33F;

    private static final float CONTROL_Y1 = 0.0F;

    private static final float CONTROL_X2 = 0.67F;

    private static final float CONTROL_Y2 = 1.0F;

    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";


    /**
     * A null view is ignored. The start and end values are scale factors, so 1.0 is full size and
     * 0.9 is 90 percent.
     */
    public static void doScaleAnimation(View animView, float startPercent, float endPercent) {
        if (animView == null) {
            return;
        }

        ObjectAnimator objX = ObjectAnimator.ofFloat(animView, SCALE_X, startPercent, endPercent);
        ObjectAnimator objY = ObjectAnimator.ofFloat(animView, SCALE_Y, startPercent, endPercent);
        // Cubic Bezier control points (0.33, 0) and (0.67, 1) give a symmetric ease-in-out.
        PathInterpolator animInterpolator = new PathInterpolator(CONTROL_X1,
                CONTROL_Y1, CONTROL_X2, CONTROL_Y2);
        AnimatorSet animatorHello = new AnimatorSet();
        animatorHello.setDuration(DURATION_150);
        animatorHello.setInterpolator(animInterpolator);
        // Both axes run together, so the view keeps its aspect ratio while it scales.
        animatorHello.play(objX).with(objY);
        animatorHello.start();
    }
}
