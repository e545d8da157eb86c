/*
 * Tells whether a given ServiceState is limited to emergency calls, as decided by the vendor
 * implementation.
 */
package com.huawei.meetime.vendor.api.telephony;

import android.telephony.ServiceState;

import com.huawei.meetime.vendor.ApiFactory;

public interface ServiceStateApi {
    static ServiceStateApi create() {
        return ApiFactory.create("Vendor", ServiceStateApi.class);
    }

    boolean isEmergencyOnly(ServiceState serviceState);
}
