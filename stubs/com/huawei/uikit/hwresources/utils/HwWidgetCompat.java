/*
 * Stand-in for com.huawei.uikit.hwresources.utils.HwWidgetCompat (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwresources.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }
    /**
     * Wraps a context in the widget's default theme unless the caller's theme sets the style
     * attribute itself.
     *
     * @param context the caller's context
     * @param defStyleAttr style attribute of the widget
     * @param defaultTheme theme to fall back on
     * @return the context to build the widget with
     */
    public static Context wrapContext(Context context, int defStyleAttr, int defaultTheme) {
        if (defStyleAttr != 0) {
            TypedArray array = context.obtainStyledAttributes(new int[] {defStyleAttr});
            boolean hasStyle = array.hasValue(0);
            array.recycle();
            if (hasStyle) {
                return context;
            }
        }
        return defaultTheme != 0 ? new ContextThemeWrapper(context, defaultTheme) : context;
    }
}
