package com.huawei.meetime.vendor.api.utils;

import com.huawei.meetime.vendor.ApiFactory;

public interface CustUtilsApi {
    /**
     * The implementation is looked up through ApiFactory under the "Vendor" key.
     */
    static CustUtilsApi create() {
        return ApiFactory.create("Vendor", CustUtilsApi.class);
    }

    /**
     * The varargs array holds constructor arguments for an instance of cls; callers must cast
     * the result.
     */
    Object createObj(Class<?> cls, Object... objects);
}
