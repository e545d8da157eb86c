/*
 * Phone number string helpers: pre-dial conversion, extracting the network portion of a number, an
 * emergency-number check for each subscription, and a test for URI-style numbers.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface PhoneNumberUtilsApi {
    static PhoneNumberUtilsApi create() {
        return ApiFactory.create("Vendor", PhoneNumberUtilsApi.class);
    }

    String convertPreDial(String dialString);

    String extractNetworkPortionAlt(String phoneNumber);

    boolean isEmergencyNumber(int subId, String number);

    boolean isUriNumber(String number);
}
