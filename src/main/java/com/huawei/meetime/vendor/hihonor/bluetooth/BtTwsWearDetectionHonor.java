/*
 * Reports whether a Bluetooth earphone is being worn by reading its wear state from
 * BtTwsWearDetectionEx and comparing that state with 1.
 */
package com.huawei.meetime.vendor.hihonor.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.hihonor.android.bluetooth.BtTwsWearDetectionEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.bluetooth.BtTwsWearDetectionApi;

@ApiDefine(uri = BtTwsWearDetectionApi.class)
@Singleton
public class BtTwsWearDetectionHonor implements BtTwsWearDetectionApi {
    @Override
    public boolean isWearStateIn(BluetoothDevice device) {
        // State 1 means the earphone is being worn
        return BtTwsWearDetectionEx.getTwsWearState(device, 0)
                == 1;
    }
}
