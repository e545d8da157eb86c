/*
 * Stand-in for com.huawei.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwcolumnsystem.widget;

import android.graphics.Rect;
public final class HwDisplaySizeUtil {
    private HwDisplaySizeUtil() {
    }
    /**
     * Insets of the display that content keeps clear of (cutouts); none on a plain display.
     *
     * @return the insets
     */
    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
