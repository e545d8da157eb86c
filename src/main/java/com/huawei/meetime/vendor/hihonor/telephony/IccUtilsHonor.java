/*
 * Returns the encoding length of a SIM alpha tag string by passing the string unchanged to the
 * static HwIccUtilsEx call. Nothing is caught or cached.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.hihonor.android.telephony.HwIccUtilsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.IccUtilsApi;

/**
 * HwIccUtilsEx.
 */
@ApiDefine(uri = IccUtilsApi.class)
@Singleton
public class IccUtilsHonor implements IccUtilsApi {
    @Override
    public int getAlphaTagEncodingLength(String alphaTag) {
        return HwIccUtilsEx.getAlphaTagEncodingLength(alphaTag);
    }
}
