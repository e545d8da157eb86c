package com.huawei.meetime.vendor.api.hardware;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of SideTouchManager
 */
public interface SideTouchManagerApi {
    static SideTouchManagerApi create() {
        return ApiFactory.create("Vendor", SideTouchManagerApi.class);
    }

    /**
     * Takes no arguments, so the result cannot vary by caller.
     */
    boolean isCurvedSideWithoutVolume();
}
