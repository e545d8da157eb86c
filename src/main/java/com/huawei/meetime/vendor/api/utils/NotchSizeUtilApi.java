/*
 * Answers whether the screen has a notch and returns the notch size as an int array, through an
 * ApiFactory implementation.
 */
package com.huawei.meetime.vendor.api.utils;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * NotchSizeUtilApi
 */
public interface NotchSizeUtilApi {
    static NotchSizeUtilApi create() {
        return ApiFactory.create("Vendor", NotchSizeUtilApi.class);
    }

    int[] getNotchSize();

    boolean hasNotchInScreen();
}
