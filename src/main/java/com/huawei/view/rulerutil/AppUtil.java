package com.huawei.view.rulerutil;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

/**
 * App level helpers for sizes, strings and layout direction
 *
 */
public class AppUtil {
    private static final float HALF_SIZE = 0.5f;
    private static final String TAG = "AppUtil";

    /**
     * trans dp to pixel
     *
     * @param dpValue dp
     * @param context context; the application context is used when it is null
     * @return pixel
     */
    public static int dpToPixel(float dpValue, @NonNull Context context) {
        // A null context falls back to the application context despite the NonNull annotation, so
        // callers in static initializers still get a density.
        float scale = (context == null ? AppHolder.getInstance().getContext() : context).getResources()
                                                 .getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values, e.g. 1.5dp at
        // density 3.0 gives 4.5 + 0.5 = 5 pixels.
        return (int) (HALF_SIZE + dpValue * scale);
    }

    /**
     * get String from resId
     *
     * @param id resource id
     * @param context context
     * @return String
     */
    public static String getString(int id, @NonNull Context context) {
        // Returns an empty string rather than throwing when no context is available.
        if (context == null) {
            return "";
        }
        return context.getResources().getString(id);
    }

    /**
     * whether layout direction is rtl,such as Arabic,Persian or Hebrew.
     * @param context application context or activity context
     * @return whether layout direction is rtl
     */
    public static boolean isLayoutDirectionRTL(@NonNull Context context) {
        // A null context is treated as left-to-right.
        if (context == null) {
            LogUtils.info(TAG, "isLayoutDirectionRTL sContext is null");
            return false;
        }
        int configData = context.getResources().getConfiguration().getLayoutDirection();
        return configData == View.LAYOUT_DIRECTION_RTL;
    }
}
