package com.huawei.meetime.vendor.api.cover;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of CoverManager
 */
public interface CoverManagerApi {
    static CoverManagerApi create() {
        return ApiFactory.create("Vendor", CoverManagerApi.class);
    }

    /**
     * Takes no arguments, so the answer cannot vary between callers.
     */
    boolean isCoverOpen();
}
