/*
 * Declares a vendor hook, obtained from ApiFactory under the "Vendor" key, that routes an
 * InCallService's audio to a Bluetooth device given by its address.
 */
package com.huawei.meetime.vendor.api.telecom;

import android.telecom.InCallService;

import com.huawei.meetime.vendor.ApiFactory;

public interface InCallServiceApi {
    static InCallServiceApi create() {
        return ApiFactory.create("Vendor", InCallServiceApi.class);
    }

    void setBluetoothAudioRoute(InCallService inCallService, String bluetoothAddress);
}
