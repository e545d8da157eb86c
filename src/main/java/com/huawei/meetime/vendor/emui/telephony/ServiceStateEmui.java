/*
 * Tells whether a ServiceState allows only emergency calls by delegating to ServiceStateEx, as the
 * singleton ServiceStateApi implementation.
 */
package com.huawei.meetime.vendor.emui.telephony;

import android.telephony.ServiceState;

import com.huawei.android.telephony.ServiceStateEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.ServiceStateApi;

@ApiDefine(uri = ServiceStateApi.class)
@Singleton
public class ServiceStateEmui implements ServiceStateApi {

    @Override
    public boolean isEmergencyOnly(ServiceState state) {
        return ServiceStateEx.isEmergencyOnly(state);
    }
}
