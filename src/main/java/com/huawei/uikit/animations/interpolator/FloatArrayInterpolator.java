/*
 * Maps an animation fraction onto a curve given as evenly spaced sample values, linearly
 * interpolating between neighbouring samples. Inputs at or beyond 0 and 1 return exactly 0 and 1.
 */
package com.huawei.uikit.animations.interpolator;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

abstract class FloatArrayInterpolator implements Interpolator {
    private final float[] values;

    private final float step;

    private static final int ORDER = 2;

    public FloatArrayInterpolator(@NonNull float[] values) {
        this.values = values;
        if (values.length > 1) {
            // Input distance between adjacent samples.
            step = 1 / (float) (values.length - 1);
        } else {
            step = 0;
        }
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        if (Float.compare(input, 1) >= 0) {
            result = 1;
            return result;
        }
        if (Float.compare(input, 0) <= 0) {
            result = 0;
            return result;
        }
        if (values.length <= 1) {
            return values.length > 0 ? values[0] : 0;
        }
        // Capped at length minus two so index + 1 stays in range. For example, with five values
        // and input 0.6, index is 2 and gap is (0.6 - 0.5) / 0.25 = 0.4.
        int index = Math.min((int) ((values.length - 1) * input), values.length - ORDER);
        float gap = Float.compare(step, 0) != 0 ? (input - index * step) / step : 0;
        return values[index] + gap
                * (values[index + 1] - values[index]);
    }
}
