package com.huawei.android.immersion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/*
 * Stand-in for the system extension com.huawei.android.immersion.ImmersionStyle of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class ImmersionStyle {
    /** Dark foreground (for a light background). */
    public static final int STYLE_DARK = 0;

    /** Light foreground (for a dark background). */
    public static final int STYLE_LIGHT = 1;

    private static final double LIGHT_LIMIT = 0.5;

    protected ImmersionStyle() {
    }

    /**
     * The theme's primary colour.
     */
    public static int getPrimaryColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorPrimary});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /**
     * The foreground style that reads on the given background colour.
     */
    public static int getSuggestionForgroundColorStyle(int colorBackground) {
        double luminance = (0.299 * Color.red(colorBackground) + 0.587 * Color.green(colorBackground)
            + 0.114 * Color.blue(colorBackground)) / 255;
        return luminance > LIGHT_LIMIT ? STYLE_DARK : STYLE_LIGHT;
    }
}
