/*
 * Gives the name of the system property that holds the multi-SIM configuration, as the singleton
 * TelephonyPropertiesApi implementation. Callers read the property's value themselves.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.TelephonyPropertiesApi;

@ApiDefine(uri = TelephonyPropertiesApi.class)
@Singleton
public class TelephonyPropertiesEmui implements TelephonyPropertiesApi {

    @Override
    public String propertyMultiSimConfig() {
        return "persist.radio.multisim.config";
    }
}
