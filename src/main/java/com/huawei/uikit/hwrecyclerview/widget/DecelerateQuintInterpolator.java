package com.huawei.uikit.hwrecyclerview.widget;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change starts out quickly and
 * then decelerates.
 *
 */
final class DecelerateQuintInterpolator implements Interpolator {
    public DecelerateQuintInterpolator() {}

    @Override
    public float getInterpolation(float input) {
        // Computes 1 + (t - 1)^5, which maps 0 to 0 and 1 to 1 and slows steeply near the end.
        // Example: t = 0.5 gives 1 - 0.03125 = 0.96875.
        float shifted = input - 1.0f;
        return shifted * shifted * shifted * shifted * shifted + 1.0f;
    }
}
