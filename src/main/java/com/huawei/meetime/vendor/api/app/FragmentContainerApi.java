package com.huawei.meetime.vendor.api.app;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * FragmentContainerApi
 */
public interface FragmentContainerApi {
    /**
     * create FragmentContainerApi
     *
     * @return FragmentContainerApi instance
     */
    static FragmentContainerApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // instead of returning null when nothing is registered.
        return ApiFactory.create(ApiFactory.MODULE_NAME, FragmentContainerApi.class);
    }

    /**
     * Gets the spliteMode Land Separate value
     *
     * @return spliteMode Land Separate of int value
     */
    int spliteModeLandSeparate();
}
