package com.huawei.meetime.vendor.api.content.res;

import android.content.res.Resources;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of Resources helpers
 */
public interface ResourcesApi {
    static ResourcesApi create() {
        return ApiFactory.create("Vendor", ResourcesApi.class);
    }

    /**
     * Returns the scale as a float, read from the Resources passed in.
     */
    float getApplicationScale(Resources resources);
}
