/*
 * Exposes one string getter, implemented by whatever ApiFactory returns for "Vendor".
 */
package com.huawei.meetime.vendor.api.provider;

import com.huawei.meetime.vendor.ApiFactory;

public interface MediaStoreApi {
    static MediaStoreApi create(){
        return ApiFactory.create("Vendor", MediaStoreApi.class);
    }

    String getIsDrm();

}
