/*
 * Implements InCallServiceApi by passing the given InCallService and address unchanged to
 * InCallServiceEx.setBluetoothAudioRoute. The class is registered through @ApiDefine and marked
 * @Singleton.
 */
package com.huawei.meetime.vendor.emui.telecom;

import android.telecom.InCallService;

import com.huawei.android.telecom.InCallServiceEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telecom.InCallServiceApi;

/**
 * EMUI InCallService
 */
@ApiDefine(uri = InCallServiceApi.class)
@Singleton
public class InCallServiceEmui implements InCallServiceApi {
    @Override
    public void setBluetoothAudioRoute(InCallService inCallService, String address) {
        InCallServiceEx.setBluetoothAudioRoute(inCallService, address);
    }
}
