/*
 * Implements NotchSizeUtilApi by returning HwNotchSizeUtil's notch-size array and notch-presence
 * flag unchanged; the array's layout comes from that helper.
 */
package com.huawei.meetime.vendor.hihonor.utils;

import com.hihonor.android.util.HwNotchSizeUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.NotchSizeUtilApi;

@ApiDefine(uri = NotchSizeUtilApi.class)
@Singleton
public class NotchSizeUtilHonor implements NotchSizeUtilApi {

    @Override
    public int[] getNotchSize() {
        return HwNotchSizeUtil.getNotchSize();
    }

    @Override
    public boolean hasNotchInScreen() {
        return HwNotchSizeUtil.hasNotchInScreen();
    }
}
