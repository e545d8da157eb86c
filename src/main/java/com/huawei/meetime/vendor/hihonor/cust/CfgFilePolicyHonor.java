/*
 * Reads string values from customization configuration files through HwCfgFilePolicy for
 * CfgFilePolicyApi.
 */
package com.huawei.meetime.vendor.hihonor.cust;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.cust.CfgFilePolicyApi;

/**
 * 华荣平台读取配置文件实现类
 *
 */
@Singleton
@ApiDefine(uri = CfgFilePolicyApi.class)
public class CfgFilePolicyHonor implements CfgFilePolicyApi {
    @Override
    public String getCfgStringValue(String key, int index) {
        // Requests the value typed as String and casts the result; the key and index pass through
        // unchanged.
        return (String) HwCfgFilePolicy.getValue(key, index, String.class);
    }
}
