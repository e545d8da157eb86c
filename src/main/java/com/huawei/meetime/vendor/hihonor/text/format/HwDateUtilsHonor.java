/*
 * Implements HwDateUtilsApi by passing the context, time in milliseconds and format flags straight
 * to HwDateUtilsEx.formatChinaDateTime and returning its string unchanged, with no checks of its
 * own.
 */
package com.huawei.meetime.vendor.hihonor.text.format;

import android.content.Context;

import com.hihonor.android.text.format.HwDateUtilsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.text.format.HwDateUtilsApi;

@ApiDefine(uri = HwDateUtilsApi.class)
@Singleton
public class HwDateUtilsHonor implements HwDateUtilsApi {
    @Override
    public String formatChinaDateTime(Context context, long millis, int flags) {
        return HwDateUtilsEx.formatChinaDateTime(context, millis, flags);
    }
}
