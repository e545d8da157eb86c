/*
 * Reports one boolean screen-shape check through an implementation that ApiFactory provides under
 * the "Vendor" key.
 */
package com.huawei.meetime.vendor.api.server;

import com.huawei.meetime.vendor.ApiFactory;

public interface DisplayDeviceApi {

    static DisplayDeviceApi create() {
        return ApiFactory.create("Vendor", DisplayDeviceApi.class);
    }

    /**
     * to check when curve screen
     */
    boolean isCurveScreen();
}
