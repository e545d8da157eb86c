package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.content.res.Resources;

/**
 * Dimensions of the dialpad. The dialpad keeps its size when the user enlarges the display size,
 * so {@link #getDimenPixelSize} scales a dimension back to the default density;
 * {@link #getRealDimenPixelSize} returns it as the resources give it.
 */
public final class DialpadDimenUtil {
    private DialpadDimenUtil() {
    }

    public static int getRealDimenPixelSize(Context context, int resId) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimenPixelSize(Context context, int resId) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int size = resources.getDimensionPixelSize(resId);
        int densityDpi = resources.getDisplayMetrics().densityDpi;
        int stableDpi = android.util.DisplayMetrics.DENSITY_DEVICE_STABLE;
        if (densityDpi <= 0 || stableDpi <= 0 || densityDpi == stableDpi) {
            return size;
        }
        return Math.round(size * (float) stableDpi / densityDpi);
    }
}
