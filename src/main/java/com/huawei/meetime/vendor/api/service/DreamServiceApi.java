/*
 * Exposes one boolean dreaming state through an ApiFactory-provided "Vendor" implementation.
 */
package com.huawei.meetime.vendor.api.service;

import com.huawei.meetime.vendor.ApiFactory;

public interface DreamServiceApi {
    static DreamServiceApi create(){
        return ApiFactory.create("Vendor", DreamServiceApi.class);
    }

    boolean isDreaming();
}
