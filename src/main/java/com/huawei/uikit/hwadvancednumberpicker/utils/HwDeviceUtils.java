package com.huawei.uikit.hwadvancednumberpicker.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Device checks of the number picker.
 */
public final class HwDeviceUtils {
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private static final int WIDE_SCREEN_MIN_WIDTH_DP = 520;

    private HwDeviceUtils() {
    }

    /**
     * Whether the device is a tablet: its smallest screen width is at least 600 dp.
     *
     * @return true on a tablet
     */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /**
     * Whether a phone shows a wide screen (an unfolded foldable): smallest width from 520 dp, less
     * than a tablet's.
     *
     * @param context the context
     * @return true on a wide-screen phone
     */
    public static boolean isWideScreenPhone(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return !isTablet() && configuration.smallestScreenWidthDp >= WIDE_SCREEN_MIN_WIDTH_DP;
    }
}
