package com.huawei.hicallmanager.uikit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.huawei.dynamicanimation.interpolator.SpringInterpolator;
import com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator;

/**
 * Animation util class.
 */
public class AnimationUtil {
    /**
     * Alpha property.
     */
    private static final String ALPHA = "alpha";

    /**
     * The scale animators shrink a view from its full size to half size on both axes, so SCALE_X
     * and SCALE_Y must stay paired to keep the aspect ratio.
     */
    private static final String SCALE_Y = "scaleY";

    /**
     * Property names are resolved by reflection through ObjectAnimator, so this must match the
     * View setter name exactly.
     */
    private static final String SCALE_X = "scaleX";

    /**
     * Half of the original size, reached at the end of the scale animators.
     */
    private static final float END_SCALE = 0.5f;

    /**
     * One means the unscaled size, used as the starting value of both scale animators.
     */
    private static final float START_SCALE = 1.0f;

    /**
     * End alpha animation.
     */
    private static final float END_ALPHA = 0.0f;

    /**
     * Start alpha animation.
     */
    private static final float START_ALPHA = 1.0f;

    /**
     * Start x voice avatar alpha animation.
     */
    private static final float START_X_VOICE_AVATAR_ALPHA = 0.65f;

    /**
     * To x voice avatar alpha animation.
     */
    private static final float TO_X_VOICE_AVATAR_ALPHA = 0.65f;

    /**
     * Start y voice avatar alpha animation.
     */
    private static final float START_Y_VOICE_AVATAR_ALPHA = 0.0f;

    /**
     * To y voice avatar alpha animation.
     */
    private static final float TO_Y_VOICE_AVATAR_ALPHA = 1.0f;

    /**
     * Start x voice information alpha animation.
     */
    private static final float START_X_VOICE_INFO_ALPHA = 0.2f;

    /**
     * To x voice information alpha animation.
     */
    private static final float TO_X_VOICE_INFO_ALPHA = 0.88f;

    /**
     * Start y voice information alpha animation.
     */
    private static final float START_Y_VOICE_INFO_ALPHA = 1.0f;

    /**
     * To y voice information alpha animation.
     */
    private static final float TO_Y_VOICE_INFO_ALPHA = 1.0f;

    /**
     * Start x mask alpha animation.
     */
    private static final float START_X_MASK_ALPHA = 0.2f;

    /**
     * To x mask alpha animation.
     */
    private static final float TO_X_MASK_ALPHA = 0.88f;

    /**
     * Start y mask alpha animation.
     */
    private static final float START_Y_MASK_ALPHA = 1.0f;

    /**
     * To y mask alpha animation.
     */
    private static final float TO_Y_MASK_ALPHA = 1.0f;

    /**
     * Start x voice avatar scale animation.
     */
    private static final float START_X_VOICE_AVATAR_SCALE = 0.4f;

    /**
     * To x voice avatar scale animation.
     */
    private static final float TO_X_VOICE_AVATAR_SCALE = 0.2f;

    /**
     * Start y voice avatar scale animation.
     */
    private static final float START_Y_VOICE_AVATAR_SCALE = 0.0f;

    /**
     * To y voice avatar scale animation.
     */
    private static final float TO_Y_VOICE_AVATAR_SCALE = 1.0f;

    /**
     * Stiffness for small mask scale spring animation.
     */
    private static final int STIFFNESS_SMALL_MASK_SPRING = 80;

    /**
     * Damping for small mask scale spring animation.
     */
    private static final int DAMPING_SMALL_MASK_SPRING = 12;

    /**
     * Stiffness for bottom sheet scale spring animation.
     */
    private static final int STIFFNESS_BOTTOM_SHEET_SPRING = 140;

    /**
     * Damping for bottom sheet scale spring animation
     */
    private static final int DAMPING_BOTTOM_SHEET_SPRING = 18;

    /**
     * Animation interpolator.
     */
    public static class Interpolator {
        /**
         * Voice avatar scale interpolator curve.
         */
        public static final HwCubicBezierInterpolator VOICE_AVATAR_SCALE_CURVE =
                new HwCubicBezierInterpolator(START_X_VOICE_AVATAR_SCALE, START_Y_VOICE_AVATAR_SCALE,
                        TO_X_VOICE_AVATAR_SCALE, TO_Y_VOICE_AVATAR_SCALE);

        /**
         * Voice avatar alpha interpolator curve.
         */
        public static final HwCubicBezierInterpolator VOICE_AVATAR_ALPHA_CURVE =
                new HwCubicBezierInterpolator(START_X_VOICE_AVATAR_ALPHA, START_Y_VOICE_AVATAR_ALPHA,
                        TO_X_VOICE_AVATAR_ALPHA, TO_Y_VOICE_AVATAR_ALPHA);

        /**
         * Voice information alpha interpolator curve.
         */
        public static final HwCubicBezierInterpolator VOICE_INFO_ALPHA_CURVE =
                new HwCubicBezierInterpolator(START_X_VOICE_INFO_ALPHA, START_Y_VOICE_INFO_ALPHA,
                        TO_X_VOICE_INFO_ALPHA, TO_Y_VOICE_INFO_ALPHA);

        /**
         * Mask alpha interpolator curve.
         */
        public static final HwCubicBezierInterpolator MASK_ALPHA_CURVE =
                new HwCubicBezierInterpolator(START_X_MASK_ALPHA, START_Y_MASK_ALPHA,
                        TO_X_MASK_ALPHA, TO_Y_MASK_ALPHA);

        /**
         * Small mask scale spring interpolator curve.
         */
        public static final SpringInterpolator SMALL_MASK_SPRING_CURVE =
                new SpringInterpolator(STIFFNESS_SMALL_MASK_SPRING, DAMPING_SMALL_MASK_SPRING);

        /**
         * Bottom sheet scale spring interpolator curve.
         */
        public static final SpringInterpolator BOTTOM_SHEET_SPRING_CURVE =
                new SpringInterpolator(STIFFNESS_BOTTOM_SHEET_SPRING, DAMPING_BOTTOM_SHEET_SPRING);
    }

    /**
     * Animation time.
     */
    public static class AnimationTime {
        /**
         * Duration 300 ms.
         */
        public static final long DURATION_300 = 300;

        /**
         * Duration 500 ms.
         */
        public static final long DURATION_500 = 500;

        /**
         * Duration 700 ms.
         */
        public static final long DURATION_700 = 700;

        /**
         * Duration 900 ms.
         */
        public static final long DURATION_900 = 900;
    }

    /**
     * Get card alpha animation.
     *
     * @param view The animation view
     * @return Card alpha animation
     */
    public static ObjectAnimator getCallCardAlphaAnimator(View view) {
        // Fades the card out, from fully opaque to fully transparent; getMaskAlphaAnimator runs
        // the same values the other way round.
        return ObjectAnimator.ofFloat(view, ALPHA, START_ALPHA, END_ALPHA);
    }

    /**
     * Get mask alpha animation.
     *
     * @param view The animation view
     * @return Mask alpha animation
     */
    public static ObjectAnimator getMaskAlphaAnimator(View view) {
        // Fades the mask in, from transparent to opaque, reusing the card constants in reverse
        // order.
        return ObjectAnimator.ofFloat(view, ALPHA, END_ALPHA, START_ALPHA);
    }

    /**
     * Get scaleX animation.
     *
     * @param view The animation view
     * @return scaleX animation
     */
    public static ObjectAnimator getScaleXAnimator(View view) {
        // Called together with getScaleYAnimator on the same view, this gives a uniform shrink to
        // 0.5.
        return ObjectAnimator.ofFloat(view, SCALE_X, START_SCALE, END_SCALE);
    }

    /**
     * Get scaleY animation.
     *
     * @param view The animation view
     * @return scaleY animation
     */
    public static ObjectAnimator getScaleYAnimator(View view) {
        // Same range as the scaleX animator, from 1.0 down to 0.5.
        return ObjectAnimator.ofFloat(view, SCALE_Y, START_SCALE, END_SCALE);
    }
}
