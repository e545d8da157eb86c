/*
 * Reports whether a ServiceState permits emergency service only by delegating the whole check to
 * ServiceStateEx, with no null handling or exception catching of its own.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.telephony.ServiceState;

import com.hihonor.android.telephony.ServiceStateEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.ServiceStateApi;

@ApiDefine(uri = ServiceStateApi.class)
@Singleton
public class ServiceStateHonor implements ServiceStateApi {
    @Override // com.huawei.meetime.vendor.api.telephony.ServiceStateApi
    public boolean isEmergencyOnly(ServiceState serviceState) {
        return ServiceStateEx.isEmergencyOnly(serviceState);
    }
}
