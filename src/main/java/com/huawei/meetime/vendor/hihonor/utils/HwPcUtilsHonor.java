/*
 * Implements HwPcUtilsApi by reporting whether each of two cast modes is active, read from
 * HwPCUtilsEx on every call without caching.
 */
package com.huawei.meetime.vendor.hihonor.utils;

import com.hihonor.android.util.HwPCUtilsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.HwPcUtilsApi;

@ApiDefine(uri = HwPcUtilsApi.class)
@Singleton
public class HwPcUtilsHonor implements HwPcUtilsApi {
    @Override
    public boolean isPcCastMode() {
        return HwPCUtilsEx.isPcCastMode();
    }

    @Override
    public boolean isHiCarCastMode() {
        return HwPCUtilsEx.isHiCarCastMode();
    }
}
