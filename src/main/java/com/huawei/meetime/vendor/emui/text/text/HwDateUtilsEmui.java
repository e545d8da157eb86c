/*
 * Passes a context, a time in milliseconds and formatting flags to
 * HwDateUtilsEx.formatChinaDateTime and returns its string unchanged, with no null or range checks
 * of its own.
 */
package com.huawei.meetime.vendor.emui.text.text;

import android.content.Context;

import com.huawei.android.text.format.HwDateUtilsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.text.format.HwDateUtilsApi;

@ApiDefine(uri = HwDateUtilsApi.class)
@Singleton
public class HwDateUtilsEmui implements HwDateUtilsApi {

    @Override
    public String formatChinaDateTime(Context context, long millis, int flags) {
        return HwDateUtilsEx.formatChinaDateTime(context, millis, flags);
    }
}
