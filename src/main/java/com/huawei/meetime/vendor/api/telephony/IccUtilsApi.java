/*
 * Returns the encoded length of an alpha tag string, computed by the vendor implementation.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface IccUtilsApi {
    static IccUtilsApi create() {
        return ApiFactory.create("Vendor", IccUtilsApi.class);
    }

    int getAlphaTagEncodingLength(String alphaTag);
}
