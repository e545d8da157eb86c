/*
 * Suggests a foreground style, 0 or 1, for a given background colour. Vendor devices delegate to
 * ImmersionStyle. Other devices compute the answer locally: colours under half opacity give 0, and
 * the rest are scored by weighted darkness against 0.5.
 */
package com.huawei.meetime.common.hwsdk;

import android.graphics.Color;

import com.huawei.android.immersion.ImmersionStyle;

/**
 * ImmersionStyleProxy HwSdk 代理类
 *
 */
public class ImmersionStyleProxy {
    private static final int TRANSLUCENT_THRESHOLD = 128;

    private static final int LIGHTNESS_THRESHOLD = 255;

    private static final int COLOR_MASK = 0x00ffffff;

    private static final double RED_LIGHTNESS_FACTOR = 0.299;

    private static final double GREEN_LIGHTNESS_FACTOR = 0.587;

    private static final double BLUE_LIGHTNESS_FACTOR = 0.114;

    private static final double LIGHTCOLOR_PERCENT_THRESHOLD = 0.5;

    /**
     * 获取适配的颜色
     *
     * @param color 原始颜色
     * @return actual color
     */
    public static int getSuggestionForgroundColorStyle(int color) {
        if (SystemPropertiesProxy.isHwPhone()) {
            return ImmersionStyle.getSuggestionForgroundColorStyle(color);
        }
        // Alpha 127 or lower, for example a half-transparent colour, gives 0 without scoring.
        if (Color.alpha(color) < TRANSLUCENT_THRESHOLD) {
            return 0;
        }
        // Drops the alpha byte so that only the red, green and blue channels feed the score.
        color = color & COLOR_MASK;
        // Darkness is one minus weighted luma over 255. White gives 1 - 255/255 = 0, so the result
        // is 0. Black gives 1.0, so the result is 1. Mid grey 128 gives about 0.498, so the result
        // is 0.
        double lightnessPercent =
                1.0 - (RED_LIGHTNESS_FACTOR * Color.red(color)
                        + GREEN_LIGHTNESS_FACTOR * Color.green(color)
                        + BLUE_LIGHTNESS_FACTOR * Color.blue(color)) / LIGHTNESS_THRESHOLD;
        // 颜色系数不小于50%时返回1
        if (lightnessPercent < LIGHTCOLOR_PERCENT_THRESHOLD) {
            return 0;
        } else {
            return 1;
        }
    }
}
