package com.huawei.hicallmanager.view.rulerutil;

import android.graphics.Typeface;

/**
 * to creat typeFace with custom weight.
 */
public class TypeFaceUtil {
    /**
     * Weights match the standard names: 100 thin, 300 light, 400 normal, 500 medium, 700 bold, 900
     * black.
     */
    private static final int WEIGHT_THIN = 100;
    private static final int WEIGHT_LIGHT = 300;
    private static final int WEIGHT_NORMAL = 400;
    /**
     * This weight has no getter below.
     */
    private static final int WEIGHT_MEDIA = 500;
    private static final int WEIGHT_BOLD = 700;
    private static final int WEIGHT_BLACK = 900;

    private TypeFaceUtil() {
    }

    /**
     * get thin font.
     *
     * @return Typeface
     */
    public static Typeface getThinFont() {
        // Typeface.create is called each time; the returned typeface is not cached here.
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_THIN, false);
    }

    /**
     * get light font.
     *
     * @return Typeface
     */
    public static Typeface getLightFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_LIGHT, false);
    }

    /**
     * get light italic font.
     *
     * @return Typeface
     */
    public static Typeface getLightItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_LIGHT, true);
    }

    /**
     * get normal font.
     *
     * @return Typeface
     */
    public static Typeface getNormalFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_NORMAL, false);
    }

    /**
     * get normal italic font.
     *
     * @return Typeface
     */
    public static Typeface getNormalItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_NORMAL, true);
    }

    /**
     * get black font.
     *
     * @return Typeface
     */
    public static Typeface getBlackFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_BLACK, false);
    }

    /**
     * get black italic font.
     *
     * @return Typeface
     */
    public static Typeface getBlackItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_BLACK, true);
    }

    /**
     * get bold font.
     *
     * @return Typeface
     */
    public static Typeface getBoldFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_BOLD, false);
    }

    /**
     * get bold italic font.
     *
     * @return Typeface
     */
    public static Typeface getBoldItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, WEIGHT_BOLD, true);
    }
}
