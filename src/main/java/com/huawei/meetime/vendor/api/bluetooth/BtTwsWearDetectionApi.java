package com.huawei.meetime.vendor.api.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * BtTwsWearDetectionApi
 */
public interface BtTwsWearDetectionApi {
    /**
     * Construct a new BtTwsWearDetection object.
     *
     * @return BtTwsWearDetectionApi
     */
    static BtTwsWearDetectionApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // instead of returning null when nothing is registered.
        return ApiFactory.create(ApiFactory.MODULE_NAME, BtTwsWearDetectionApi.class);
    }

    /**
     * Get the wear state for a Tws device
     *
     * @param device The Tws device to check
     * @return whether the device is worn
     */
    boolean isWearStateIn(BluetoothDevice device);
}
