/*
 * Collects easing curves for the glow pad animations: two cubic Bezier presets, three polynomial
 * ease-out curves, and a three-segment point curve. START 0, DOMAIN 1 and DURATION 1 leave the
 * polynomial formulas unscaled, so each maps a time fraction t in [0, 1] straight to progress.
 */
package com.huawei.hicallmanager.widget.multiwaveview;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

import com.huawei.hwtransition.interpolator.CubicBezierInterpolator;

class Ease {
    private static final float START = 0.0f;
    private static final float DOMAIN = 1.0f;
    private static final float DURATION = 1.0f;

    public Ease() {}

    public static class Bezier {

        public static final Interpolator TYPE_B = new CubicBezierInterpolator(0.53f, 0.51f, 0.69f, 0.99f);
        public static final Interpolator TYPE_C = new CubicBezierInterpolator(0.5f, 0.2f, 0.55f, 0.9f);
    }


    public static class Quad {
        public static final TimeInterpolator EASE_OUT = new TimeInterpolator() {
            @Override
            public float getInterpolation(float timeProportion) {
                timeProportion /= DURATION;
                // Equals 2t - t squared, which is 0 at t = 0 and 1 at t = 1. For example, t = 0.5
                // gives 0.75.
                return (-DOMAIN * timeProportion * (timeProportion - 2) + START);
            }
        };
    }

    public static class Cubic {
        public static final TimeInterpolator EASE_OUT = new TimeInterpolator() {
            @Override
            public float getInterpolation(float timeProportion) {
                timeProportion /= DURATION;
                // Shifting t down by one makes the curve (t - 1) cubed + 1. For example, t = 0.5
                // gives -0.125 + 1 = 0.875.
                timeProportion--;
                return (DOMAIN * (timeProportion * timeProportion * timeProportion + 1) + START);
            }
        };
    }

    public static class Quart {
        public static final TimeInterpolator EASE_OUT = new TimeInterpolator() {
            @Override
            public float getInterpolation(float timeProportion) {
                timeProportion /= DURATION;
                timeProportion--;
                // Equals 1 - (t - 1) to the fourth power. For example, t = 0.5 gives 1 - 0.0625 =
                // 0.9375.
                return -DOMAIN * ((timeProportion) * timeProportion * timeProportion * timeProportion - 1) + START;
            }
        };
    }

    public static class PointInterpolator implements Interpolator {
        CubicBezierInterpolator mFirstMove = new CubicBezierInterpolator(0.35f, 1f, 0.95f, 1f);
        CubicBezierInterpolator mSecondMove = new CubicBezierInterpolator(0.4f, 0f, 0.55f, 0f);
        private static final float FIRST_PART_X = 0.35f;
        private static final float SECOND_PART_X = 0.61f;
        private static final float FIRST_PART_Y = 0.56f;
        private static final float SECOND_PART_DY = 0.05f;
        private static final float SECOND_PART_DX = 0.26f;
        private static final float SECOND_PART_Y = 0.61f;
        private static final float THIRD_PART_DX = 0.39f;
        private static final float THIRD_PART_DY = 0.39f;

        @Override
        public float getInterpolation(float timeRate) {
            // Three segments, each with its input normalized to [0, 1]. Up to 0.35 the first curve
            // is scaled to 0.56. Up to 0.61 the output rises from 0.56 by at most 0.05 over a
            // width of 0.26. After that it rises from 0.61 by at most 0.39 over a width of 0.39.
            // For example, t = 0.48 feeds 0.13 / 0.26 = 0.5 into the second curve.
            if (timeRate <= FIRST_PART_X) {
                return FIRST_PART_Y * mFirstMove.getInterpolation(timeRate / FIRST_PART_X);
            } else if (timeRate <= SECOND_PART_X) {
                return FIRST_PART_Y + SECOND_PART_DY * mSecondMove.getInterpolation(
                        (timeRate - FIRST_PART_X) / SECOND_PART_DX);
            } else {
                return SECOND_PART_Y + THIRD_PART_DY * mFirstMove.getInterpolation(
                        (timeRate - SECOND_PART_X) / THIRD_PART_DX);
            }
        }
    }
}
