/*
 * Answers the shared wear-detection API by asking the platform extension for a Bluetooth device's
 * wear state.
 */
package com.huawei.meetime.vendor.emui.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.huawei.android.bluetooth.BtTwsWearDetectionEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.bluetooth.BtTwsWearDetectionApi;

/**
 * 头戴耳机是否佩戴实现
 */
@ApiDefine(uri = BtTwsWearDetectionApi.class)
@Singleton
public class BtTwsWearDetectionEmui implements BtTwsWearDetectionApi {
    @Override
    public boolean isWearStateIn(BluetoothDevice device) {
        // Only a returned state of exactly 1 counts as worn; every other value yields false.
        return BtTwsWearDetectionEx.getTwsWearState(device, 0) == 1;
    }
}
