/*
 * Wraps the SDK's ICUEx date-format helpers behind IcuApi. A null locale or pattern is logged as
 * an error and answered with a fallback instead of being passed to the SDK.
 */
package com.huawei.meetime.vendor.hihonor.libcore;

import com.hihonor.android.icu.libcore.ICUEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.libcore.IcuApi;

import java.util.Locale;

@Singleton
@ApiDefine(uri = IcuApi.class)
public class IcuHonor implements IcuApi {
    private static final String TAG = "IcuHonor";

    @Override
    public String getBestDateTimePattern(String skeleton, Locale locale) {
        // Only the locale is checked: a null skeleton still reaches the SDK, and a null locale
        // yields an empty pattern.
        if (locale == null) {
            LogUtils.e(TAG, "locale is null");
            return "";
        }
        return ICUEx.getBestDateTimePattern(skeleton, locale);
    }

    @Override
    public char[] getDateFormatOrder(String pattern) {
        if (pattern != null) {
            return ICUEx.getDateFormatOrder(pattern);
        } else {
            LogUtils.e(TAG, "pattern is null");
            return null;
        }

    }
}
