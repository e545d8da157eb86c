/*
 * Declares one date-time formatting call that takes a Context, a millisecond time value and int
 * flags, with the implementation supplied by ApiFactory.
 */
package com.huawei.meetime.vendor.api.text.format;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * HwDateUtilsApi
 */
public interface HwDateUtilsApi {
    static HwDateUtilsApi create() {
        return ApiFactory.create("Vendor", HwDateUtilsApi.class);
    }

    String formatChinaDateTime(Context context, long millis, int flags);
}
