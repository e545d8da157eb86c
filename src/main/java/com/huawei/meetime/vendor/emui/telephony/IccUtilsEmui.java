/*
 * Implements IccUtilsApi by handing the string to HwIccUtilsEx.getAlphaTagEncodingLength and
 * returning its result. Nothing is caught, so exceptions reach the caller.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.internal.telephony.HwIccUtilsEx;
import com.huawei.meetime.vendor.api.telephony.IccUtilsApi;

/**
 * EMUI IccUtils Api Definition.
 */
@ApiDefine(uri = IccUtilsApi.class)
@Singleton
public class IccUtilsEmui implements IccUtilsApi {
    @Override
    public int getAlphaTagEncodingLength(String s) {
        return HwIccUtilsEx.getAlphaTagEncodingLength(s);
    }
}
