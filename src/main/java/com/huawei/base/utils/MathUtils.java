/*
 * Static numeric helpers for comparison, clamping and logarithms; the float min and max handle NaN
 * and signed zero explicitly rather than relying on a bare comparison.
 */
package com.huawei.base.utils;

public class MathUtils {
    private static final long NEGATIVE_ZERO_FLOAT_BITS = Float.floatToRawIntBits(-0.0F);

    private static final float FLOAT_COMPARE_VALUE = 1.0E-6F;

    private static final float DEFAULT_FLOAT_VALUE = 0.0F;

    private MathUtils() {
    }

    /**
     * Uses an absolute tolerance of 1e-6 regardless of magnitude, so 0.1f and 0.1000005f compare
     * equal; NaN never compares equal.
     */
    public static boolean equal(float a, float b) {
        return Math.abs(a - b) < FLOAT_COMPARE_VALUE;
    }

    /**
     * Math.abs leaves Integer.MIN_VALUE negative, since its positive counterpart does not fit in
     * an int.
     */
    public static int abs(int a) {
        return Math.abs(a);
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * A NaN in a is returned directly, and a NaN in b falls through because a >= b is false;
     * negative zero in a with any zero in b yields b, so max(-0.0f, 0.0f) is 0.0f.
     */
    public static float max(float a, float b) {
        if (Float.isNaN(a)) {
            return a;
        }
        if (a == DEFAULT_FLOAT_VALUE && b == DEFAULT_FLOAT_VALUE && Float.floatToRawIntBits(a) == NEGATIVE_ZERO_FLOAT_BITS) {
            return b;
        }

        return a >= b ? a : b;
    }

    /**
     * Mirror of max: NaN in either argument propagates, and when both are zero a negative-zero b
     * wins, so min(0.0f, -0.0f) is -0.0f.
     */
    public static float min(float a, float b) {
        if (Float.isNaN(a)) {
            return a;
        }
        if (a == DEFAULT_FLOAT_VALUE && b == DEFAULT_FLOAT_VALUE && Float.floatToRawIntBits(b) == NEGATIVE_ZERO_FLOAT_BITS) {
            return b;
        }

        return a <= b ? a : b;
    }

    /**
     * Checks min before max, so if min exceeds max a low value returns min: clamp(5, 10, 0) gives
     * 10.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }

        if (value > max) {
            return max;
        }

        return value;
    }

    public static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Following Math.log10, zero gives negative infinity and a negative value gives NaN.
     */
    public static double log10(double value) {
        return Math.log10(value);
    }
}
