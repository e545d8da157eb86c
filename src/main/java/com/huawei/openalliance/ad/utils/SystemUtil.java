package com.huawei.openalliance.ad.utils;

import android.content.Context;

/**
 * Device figures that the ad SDK reports.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    /**
     * The screen's density in dots per inch.
     *
     * @param context a context
     * @return the density dpi
     */
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
