/*
 * Phone constants supplied at run time: success and failure codes, the CDMA phone type, values for
 * the first and second subscriptions, and the slot and subscription keys.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface PhoneConstantsApi {
    static PhoneConstantsApi create() {
        return ApiFactory.create("Vendor", PhoneConstantsApi.class);
    }

    int failure();

    int getPhoneTypeCdma();

    String getSlotKey();

    int getSub1();

    int getSub2();

    String subscriptionKey();

    int success();
}
