/*
 * Forwards notch queries to HwNotchSizeUtil, returning its size array and has-notch flag as
 * received. This class does no validation of either.
 */
package com.huawei.meetime.vendor.emui.utils;

import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.NotchSizeUtilApi;

@ApiDefine(uri = NotchSizeUtilApi.class)
@Singleton
public class NotchSizeUtilEmui implements NotchSizeUtilApi{
    @Override
    public int[] getNotchSize() {
        return HwNotchSizeUtil.getNotchSize();
    }

    @Override
    public boolean hasNotchInScreen() {
        return HwNotchSizeUtil.hasNotchInScreen();
    }
}
