/*
 * Returns the device RAM figure as an int, through an implementation resolved by ApiFactory.
 */
package com.huawei.meetime.vendor.api.utils;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * SystemInfoApi
 */
public interface SystemInfoApi {
    static SystemInfoApi create() {
        return ApiFactory.create("Vendor", SystemInfoApi.class);
    }

    int getDeviceRam();
}
