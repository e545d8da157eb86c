/*
 * Changes the corner radius of a view's background when that background is a GradientDrawable.
 */
package com.huawei.hicallmanager.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.huawei.hicallmanager.Log;

public class HwUiParamUtils {
    private static final String TAG = "HwUiParamUtils";

    private HwUiParamUtils() {
    }

    public static void setBackgroundCornerRadius(View view, int radius) {
        if (view == null) {
            Log.debug(TAG, "setCornerRadius invalid view");
            return;
        }
        Drawable background = view.getBackground();
        // Other background types, and a missing background, are left unchanged without logging;
        // only a null view is logged.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius((float) radius);
        }
    }
}
