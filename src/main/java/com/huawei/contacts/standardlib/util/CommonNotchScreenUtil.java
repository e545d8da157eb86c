package com.huawei.contacts.standardlib.util;

import android.content.Context;

/**
 * navigation bar utility
 *
 */
public class CommonNotchScreenUtil {

    private static final String DIMEN = "dimen";
    private static final String ANDROID = "android";
    /**
     * Cached in pixels and shared by all callers; 0 means not loaded yet and triggers a lookup.
     */
    private static int sNavigationBarHeight;

    /**
     * Get virtual navigation bar height
     * 
     * @param context context
     * @param isPlusOne Whether to return the height reduced by one pixel
     * @return navigation bar height
     */
    public static int getNavigationHeight(Context context, boolean isPlusOne) {
        // Without a context, returns the cached value even if it is still 0, and isPlusOne is
        // ignored.
        if (context == null) {
            return sNavigationBarHeight;
        }
        // Loaded only once; a change in configuration needs resetNavigationHeight() before the
        // next read.
        if (sNavigationBarHeight == 0) {
            int resourceId = context.getResources().getIdentifier(
                    "navigation_bar_height", DIMEN, ANDROID);
            sNavigationBarHeight = context.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        // Despite the parameter name, this subtracts one pixel: a cached 126 returns 125.
        if (isPlusOne) {
            return sNavigationBarHeight - 1;
        } else {
            return sNavigationBarHeight;
        }
    }

    /**
     * reset navigation bar height
     */
    public static void resetNavigationHeight() {
        sNavigationBarHeight = 0;
    }
}
