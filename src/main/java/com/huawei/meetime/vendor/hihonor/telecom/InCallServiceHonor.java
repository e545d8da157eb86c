/*
 * Forwards a request to route call audio to a Bluetooth device, identified by its address string,
 * to the static InCallServiceEx extension call together with the caller's InCallService. It keeps
 * no state and catches nothing.
 */
package com.huawei.meetime.vendor.hihonor.telecom;

import android.telecom.InCallService;

import com.hihonor.android.telecom.InCallServiceEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telecom.InCallServiceApi;

/**
 * Honor InCallService
 */
@ApiDefine(uri = InCallServiceApi.class)
@Singleton
public class InCallServiceHonor implements InCallServiceApi {

    @Override
    public void setBluetoothAudioRoute(InCallService inCallService, String btAddress) {
        InCallServiceEx.setBluetoothAudioRoute(inCallService, btAddress);
    }
}
