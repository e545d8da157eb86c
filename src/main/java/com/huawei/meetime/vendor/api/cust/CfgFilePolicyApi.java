package com.huawei.meetime.vendor.api.cust;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of CfgFilePolicy
 */
public interface CfgFilePolicyApi {
    static CfgFilePolicyApi create() {
        return ApiFactory.create("Vendor", CfgFilePolicyApi.class);
    }

    /**
     * Both the path and fileId select which string is returned.
     */
    String getCfgStringValue(String path, int fileId);
}
