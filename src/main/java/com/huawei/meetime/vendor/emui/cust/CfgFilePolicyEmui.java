/*
 * Registered as the singleton CfgFilePolicyApi implementation, it reads a string configuration
 * value for a feature and type from HwCfgFilePolicy.
 */
package com.huawei.meetime.vendor.emui.cust;

import com.huawei.cust.HwCfgFilePolicy;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.cust.CfgFilePolicyApi;

@ApiDefine(uri = CfgFilePolicyApi.class)
@Singleton
public class CfgFilePolicyEmui implements CfgFilePolicyApi {
    @Override
    public String getCfgStringValue(String feature, int type) {
        // Requests the value as String.class and casts the Object result, so a null result passes
        // through as null.
        return (String) HwCfgFilePolicy.getValue(feature, type, String.class);
    }
}
