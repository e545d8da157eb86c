/*
 * Exposes a file protection flag and a label value as getters, whose values are defined by the
 * implementation that ApiFactory supplies.
 */
package com.huawei.meetime.vendor.api.fileprotect;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of SfpPolicyManager
 */
public interface SfpPolicyManagerApi {
    static SfpPolicyManagerApi create() {
        return ApiFactory.create("Vendor", SfpPolicyManagerApi.class);
    }

    int getFlagFileProtectionComplete();

    String getLabelValueS2();
}
