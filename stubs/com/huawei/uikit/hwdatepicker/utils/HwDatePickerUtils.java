/*
 * Stand-in for com.huawei.uikit.hwdatepicker.utils.HwDatePickerUtils (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwdatepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class HwDatePickerUtils {
    private HwDatePickerUtils() {
    }

    /**
     * Whether the context's activity is shown in multi-window mode.
     *
     * @param context a context of the activity
     * @return true in multi-window mode
     */
    public static boolean isMultiWindowActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return ((Activity) current).isInMultiWindowMode();
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return false;
    }
}
