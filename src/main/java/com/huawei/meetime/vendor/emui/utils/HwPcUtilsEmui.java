/*
 * Answers isHiCarCastMode and isPcCastMode by calling the matching HwPCUtilsEx static method each
 * time. The class holds no state and adds no caching.
 */
package com.huawei.meetime.vendor.emui.utils;

import com.huawei.android.util.HwPCUtilsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.HwPcUtilsApi;

@ApiDefine(uri = HwPcUtilsApi.class)
@Singleton
public class HwPcUtilsEmui implements HwPcUtilsApi {
    @Override
    public boolean isHiCarCastMode() {
        return HwPCUtilsEx.isHiCarCastMode();
    }

    @Override
    public boolean isPcCastMode() {
        return HwPCUtilsEx.isPcCastMode();
    }
}
