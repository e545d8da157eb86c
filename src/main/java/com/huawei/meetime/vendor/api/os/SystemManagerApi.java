/*
 * Sends a Bundle of parameters to a named vendor service and returns that service's reply Bundle.
 */
package com.huawei.meetime.vendor.api.os;

import android.os.Bundle;

import com.huawei.meetime.vendor.ApiFactory;

public interface SystemManagerApi {
    static SystemManagerApi create() {
        return ApiFactory.create("Vendor", SystemManagerApi.class);
    }

    Bundle callHsmService(String serviceName, Bundle params);
}
