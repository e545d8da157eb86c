/*
 * Supplies short month names for a locale through LocaleDataApi by looking up the SDK's
 * LocaleDataEx for that locale and reading one of its two name arrays. Both methods use the same
 * guard: a null locale is logged and returns null, so callers must handle a null array.
 */
package com.huawei.meetime.vendor.hihonor.libcore;

import android.util.Log;

import com.hihonor.android.icu.libcore.LocaleDataEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.libcore.LocaleDataApi;

import java.util.Locale;

@Singleton
@ApiDefine(uri = LocaleDataApi.class)
public class LocaleDataHonor implements LocaleDataApi {
    private static final String TAG = "LocaleDataHonor";

    /**
     * LocaleDataEx Method@getShortStandAloneMonthNames()
     */
    @Override
    public String[] getShortStandAloneMonthNames(Locale locale) {
        if (locale == null) {
            Log.e(TAG, "getShortStandAloneMonthNames locale is null");
            return null;
        }
        // The lookup runs again on each call, because nothing is cached here.
        return LocaleDataEx.get(locale).getShortStandAloneMonthNames();
    }

    /**
     * LocaleDataEx Method@getShortMonthNames()
     */
    @Override
    public String[] getShortMonthNames(Locale locale) {
        if (locale == null) {
            Log.e(TAG, "getShortMonthNames locale is null");
            return null;
        }
        return LocaleDataEx.get(locale).getShortMonthNames();
    }
}
