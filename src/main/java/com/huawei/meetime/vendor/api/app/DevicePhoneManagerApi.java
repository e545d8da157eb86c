package com.huawei.meetime.vendor.api.app;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * DevicePhoneManagerApi
 */
public interface DevicePhoneManagerApi {
    /**
     * to create DevicePhoneManagerApi
     *
     * @return DevicePhoneManagerApi instance
     */
    static DevicePhoneManagerApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // instead of returning null when nothing is registered.
        return ApiFactory.create(ApiFactory.MODULE_NAME, DevicePhoneManagerApi.class);
    }

    /**
     * GetIsPhoneNumberShowDisabled
     *
     * @return phone number show disabled
     */
    boolean getIsPhoneNumberShowDisabled();
}
