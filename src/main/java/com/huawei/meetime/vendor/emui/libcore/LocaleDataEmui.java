/*
 * Looks up short month names for a locale through LocaleDataEx, in both the format and the
 * stand-alone forms. Both methods share one guard: a null locale is logged and returns null, so
 * callers must check for null rather than for an empty array.
 */
package com.huawei.meetime.vendor.emui.libcore;

import android.util.Log;

import com.huawei.android.icu.libcore.LocaleDataEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.libcore.LocaleDataApi;

import java.util.Locale;

/**
 * LocaleDataEmui.
 *
 */
@Singleton
@ApiDefine(uri = LocaleDataApi.class)
public class LocaleDataEmui implements LocaleDataApi {

    private static final String TAG = "LocaleData";

    @Override
    public String[] getShortMonthNames(Locale locale) {
        if (locale != null) {
            return LocaleDataEx.get(locale).getShortMonthNames();
        }
        Log.e(TAG, "locale is null");
        return null;
    }

    @Override
    public String[] getShortStandAloneMonthNames(Locale locale) {
        if (locale != null) {
            return LocaleDataEx.get(locale).getShortStandAloneMonthNames();
        }
        Log.e(TAG, "locale is null");
        return null;
    }
}
