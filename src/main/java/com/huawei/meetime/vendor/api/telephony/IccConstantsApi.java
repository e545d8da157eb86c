/*
 * Supplies the ADN elementary-file id from the vendor implementation instead of from a constant.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface IccConstantsApi {
    static IccConstantsApi create() {
        return ApiFactory.create("Vendor", IccConstantsApi.class);
    }

    int getEfAdn();
}
