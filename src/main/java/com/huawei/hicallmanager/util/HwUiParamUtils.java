/*
 * Sets a corner radius on a view's background only when that background is a GradientDrawable; a
 * null view is logged and other backgrounds are left unchanged.
 */
package com.huawei.hicallmanager.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.huawei.hicallmanager.Log;

/**
 * 设置UI工具类
 *
 */
public class HwUiParamUtils {
    private static final String TAG = "HwUiParamUtils";

    private HwUiParamUtils() {
    }

    /**
     * 动态设置View的圆角
     *
     * @param view   View对象
     * @param radius 圆角半径
     */
    public static void setBackgroundCornerRadius(View view, int radius) {
        if (view == null) {
            Log.d(TAG, "setCornerRadius invalid view");
            return;
        }
        Drawable background = view.getBackground();
        // Other drawable types are skipped without error.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius(radius);
        }
    }
}
