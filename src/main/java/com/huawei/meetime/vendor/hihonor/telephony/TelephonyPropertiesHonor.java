/*
 * Returns the fixed system property key that holds the multi-SIM configuration; the key is a
 * literal, so every call returns the same string.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.TelephonyPropertiesApi;

@ApiDefine(uri = TelephonyPropertiesApi.class)
@Singleton
public class TelephonyPropertiesHonor implements TelephonyPropertiesApi {
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyPropertiesApi
    public String propertyMultiSimConfig() {
        return "persist.radio.multisim.config";
    }
}
