/*
 * Implements MSimConstantsApi, with getSub1 returning the fixed value 0 rather than reading it
 * from a platform class.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.MSimConstantsApi;

/**
 * EMUI MSimConstants Api Definition.
 */
@ApiDefine(uri = MSimConstantsApi.class)
@Singleton
public class MSimConstantsEmui implements MSimConstantsApi {
    @Override
    public int getSub1() {
        return 0;
    }
}
