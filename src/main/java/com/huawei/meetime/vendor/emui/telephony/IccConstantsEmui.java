/*
 * Implements IccConstantsApi by returning the fixed value 28474 from getEfAdn, without consulting
 * the platform.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.IccConstantsApi;

/**
 * Emui IccConstants Api Definition.
 */
@ApiDefine(uri = IccConstantsApi.class)
@Singleton
public class IccConstantsEmui implements IccConstantsApi {
    @Override
    public int getEfAdn() {
        return 28474;
    }
}
