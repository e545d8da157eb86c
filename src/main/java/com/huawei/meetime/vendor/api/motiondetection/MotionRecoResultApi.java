/*
 * Supplies a default motion direction value through the vendor implementation that ApiFactory
 * resolves under "Vendor".
 */
package com.huawei.meetime.vendor.api.motiondetection;

import com.huawei.meetime.vendor.ApiFactory;

public interface MotionRecoResultApi {
    static MotionRecoResultApi create() {
        return ApiFactory.create("Vendor", MotionRecoResultApi.class);
    }

    int motionDirectionDefault();
}
