/*
 * Reports a call exception with a module name, subscription id, error code and free-text detail
 * through the vendor implementation.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface ChrServiceManagerApi {
    static ChrServiceManagerApi create() {
        return ApiFactory.create("Vendor", ChrServiceManagerApi.class);
    }

    void reportCallException(String moduleName, int subId, int errorCode, String detail);
}
