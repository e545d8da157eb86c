/*
 * Stand-in for the HMS Scan Kit drawing options (com.huawei.hms.hmsscankit.HmsBuildBitmapOption).
 */
package com.huawei.hms.hmsscankit;

import android.graphics.Color;

/**
 * Colours and margin of a drawn code.
 */
public class HmsBuildBitmapOption {
    public final int bitmapColor;

    public final int bitmapBackgroundColor;

    public final int bitmapMargin;

    private HmsBuildBitmapOption(int color, int backgroundColor, int margin) {
        bitmapColor = color;
        bitmapBackgroundColor = backgroundColor;
        bitmapMargin = margin;
    }

    /**
     * Builds the options.
     */
    public static class Creator {
        private int mColor = Color.BLACK;

        private int mBackgroundColor = Color.WHITE;

        private int mMargin = 1;

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(mColor, mBackgroundColor, mMargin);
        }
    }
}
