/*
 * Supplies the multi-SIM configuration property as a String, obtained from the vendor
 * implementation.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface TelephonyPropertiesApi {
    static TelephonyPropertiesApi create() {
        return ApiFactory.create("Vendor", TelephonyPropertiesApi.class);
    }

    String propertyMultiSimConfig();
}
