/*
 * Provides the value for the first subscription from the vendor implementation instead of from a
 * constant.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface MSimConstantsApi {
    static MSimConstantsApi create() {
        return ApiFactory.create("Vendor", MSimConstantsApi.class);
    }

    int getSub1();
}
