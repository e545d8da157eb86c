package com.huawei.hiuikit.widget.seekbar;

import android.graphics.Typeface;

/**
 * TypeFaceUtil
 *
 */
public class TypeFaceUtil {
    /**
     * CSS-style weights from 100 to 900, passed to Typeface.create, which needs API 28.
     */
    protected static final int WEIGHT_NORMAL = 400;

    protected static final int WEIGHT_LIGHT = 300;

    protected static final int WEIGHT_MEDIA = 500;

    protected static final int WEIGHT_THIN = 100;

    protected static final int WEIGHT_BLACK = 900;

    protected static final int WEIGHT_BOLD = 700;

    /**
     * Get light font
     *
     * @return {@link Typeface} font
     */
    public static Typeface getLightFont() {
        // The third argument to Typeface.create selects italic.
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_LIGHT, false);
    }

    /**
     * Get light italics
     *
     * @return {@link Typeface} font
     */
    public static Typeface getLightItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_LIGHT, true);
    }

    /**
     * Get bold font
     *
     * @return {@link Typeface} font
     */
    public static Typeface getBoldFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_BOLD, false);
    }

    /**
     * Get bold italic
     *
     * @return {@link Typeface} font
     */
    public static Typeface getBoldItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_BOLD, true);
    }

    /**
     * Get black font
     *
     * @return {@link Typeface} font
     */
    public static Typeface getBlackFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_BLACK, false);
    }

    /**
     * Get black italic
     *
     * @return {@link Typeface} font
     */
    public static Typeface getBlackItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_BLACK, true);
    }

    /**
     * Get font
     *
     * @return {@link Typeface} font
     */
    public static Typeface getNormalFont() {
        // 400 is the regular weight.
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_NORMAL, false);
    }

    /**
     * Get italics
     *
     * @return {@link Typeface} font
     */
    public static Typeface getNormalItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_NORMAL, true);
    }

    /**
     * Get the font with smaller strokes
     *
     * @return {@link Typeface} font
     */
    public static Typeface getThinFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_THIN, false);
    }
}
