/*
 * Reports two boolean cast-mode states of the device, with the implementation looked up through
 * ApiFactory.
 */
package com.huawei.meetime.vendor.api.utils;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * HwPcUtilsApi
 */
public interface HwPcUtilsApi {
    static HwPcUtilsApi create() {
        return ApiFactory.create("Vendor", HwPcUtilsApi.class);
    }

    boolean isPcCastMode();

    boolean isHiCarCastMode();
}
