package com.huawei.contacts.standardlib;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The current configuration's values that screens scale their sizes by.
 */
public class ConfigUtils {
    private ConfigUtils() {
    }

    /**
     * The display density (dpi) of the current configuration, which follows the user's display
     * size setting; the default density when there is no context.
     */
    public static int getCurrentDensity(Context context) {
        if (context == null) {
            return DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        return context.getResources().getConfiguration().densityDpi;
    }
}
