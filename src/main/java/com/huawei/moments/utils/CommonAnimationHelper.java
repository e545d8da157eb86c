/*
 * Holds shared animation constants with no state: the private constructor blocks instances, and
 * static nested holders expose one shared fast-out-slow-in interpolator and two durations.
 */
package com.huawei.moments.utils;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Base animation helper
 *
 */
public class CommonAnimationHelper {
    private CommonAnimationHelper() {

    }

    /**
     * interpolater container
     */
    public static class Interpolater {
        public static final Interpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
    }

    /**
     * duration container
     */
    public static class Duration {
        /**
         * Durations are in milliseconds, the unit Android animators take.
         */
        public static final long ANIMATION_DURATION_100 = 100L;
        public static final long ANIMATION_DURATION_200 = 200L;
    }
}
