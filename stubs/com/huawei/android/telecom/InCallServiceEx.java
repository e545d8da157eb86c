package com.huawei.android.telecom;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.telecom.InCallService;

/*
 * Stand-in for the system extension com.huawei.android.telecom.InCallServiceEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class InCallServiceEx {
    protected InCallServiceEx() {
    }

    /**
     * Routes call audio to the Bluetooth device with that address.
     */
    public static void setBluetoothAudioRoute(InCallService service, String address) {
        if (service == null || address == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        service.requestBluetoothAudio(device);
    }
}
