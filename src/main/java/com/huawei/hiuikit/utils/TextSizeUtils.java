/*
 * Limits how large a TextView's text grows under the system font scale. Each method reads
 * DensityUtils.getFontSizeScale(). Above its cap, it sets the size in dip to the given base size
 * multiplied by the cap through UiUtils.getMultiplyValue. At or below the cap, the view is left
 * unchanged.
 */
package com.huawei.hiuikit.utils;

import android.util.TypedValue;
import android.widget.TextView;

import com.huawei.base.utils.DensityUtils;

/**
 * 字号的适配
 *
 */

public class TextSizeUtils {

    public static final int TEXT_SIZE_BODY1 = 16;
    public static final int TEXT_SIZE_BODY2 = 14;
    public static final int TEXT_SIZE_BODY3 = 12;
    public static final int TEXT_SIZE_CAPTION1 = 10;

    /**
     * 最大字号1.45
     */
    public static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * 最大字号1.75
     */
    private static final float MAX_FONT_SIZE_SCALE_LEVEL_ONE = 1.75f;

    /**
     * 最大字号2.00
     */
    private static final float MAX_FONT_SIZE_SCALE_LEVEL_TWO = 2f;

    /**
     * 最大字号3.20
     */
    private static final float MAX_FONT_SIZE_SCALE_LEVEL_THREE = 3.2f;


    public static void refreshTextSize(TextView textView, int textSize) {
        if (textView == null) {
            return;
        }
        // For example, a scale of 1.6 with size 16 sets 16 times 1.45. A scale of exactly 1.45
        // changes nothing.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    UiUtils.getMultiplyValue(textSize, MAX_FONT_SIZE_SCALE));
        }
    }

    /**
     * Same as refreshTextSize but capped at 2, so scales up to 2 leave the text as it is.
     */
    public static void refreshTextSizeLevelTwo(TextView textView, int textSize) {
        if (textView == null) {
            return;
        }
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE_LEVEL_TWO) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    UiUtils.getMultiplyValue(textSize, MAX_FONT_SIZE_SCALE_LEVEL_TWO));
        }
    }


}
