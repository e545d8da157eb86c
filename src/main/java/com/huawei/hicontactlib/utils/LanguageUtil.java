package com.huawei.hicontactlib.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Language helpers of the contacts screens.
 */
public final class LanguageUtil {
    private LanguageUtil() {
    }

    /** Whether the current locale lays text out right to left. */
    public static boolean isLayoutRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
