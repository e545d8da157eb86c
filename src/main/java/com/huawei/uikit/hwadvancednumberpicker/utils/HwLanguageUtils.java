package com.huawei.uikit.hwadvancednumberpicker.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Language checks of the number picker.
 */
public final class HwLanguageUtils {
    private HwLanguageUtils() {
    }

    /**
     * Whether the context's locale is Chinese as used in mainland China.
     *
     * @param context the context
     * @return true for zh-CN (also zh-Hans-CN)
     */
    public static boolean isChineseLanguageAndRegion(Context context) {
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale != null && "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }
}
