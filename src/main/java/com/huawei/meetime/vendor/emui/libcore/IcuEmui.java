/*
 * Wraps two ICUEx date-format helpers behind null checks on their key argument. A null locale
 * gives an empty pattern string, while a null pattern gives a null array, so callers must handle
 * both kinds of empty result.
 */
package com.huawei.meetime.vendor.emui.libcore;

import com.huawei.android.icu.libcore.ICUEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.libcore.IcuApi;

import java.util.Locale;

/**
 * IcuEmui.
 *
 */
@Singleton
@ApiDefine(uri = IcuApi.class)
public class IcuEmui implements IcuApi {

    private static final String TAG = "ICU";

    @Override
    public String getBestDateTimePattern(String pattern, Locale locale) {
        if (locale == null) {
            LogUtils.e(TAG, "locale is null");
            return "";
        }
        // pattern itself is not checked here and is passed through as given.
        return ICUEx.getBestDateTimePattern(pattern, locale);
    }

    @Override
    public char[] getDateFormatOrder(String pattern) {
        if (pattern != null) {
            return ICUEx.getDateFormatOrder(pattern);
        }
        LogUtils.e(TAG, "pattern is null");
        return null;
    }
}
