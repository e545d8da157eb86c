package com.huawei.android.bluetooth;

import android.bluetooth.BluetoothDevice;

/*
 * Stand-in for the system extension com.huawei.android.bluetooth.BluetoothDeviceEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class BluetoothDeviceEx {
    protected BluetoothDeviceEx() {
    }

    /**
     * The maker's extra details of a paired device (such as the model); plain Android keeps
     * only the name, which stands for every kind asked for.
     */
    public static String getDeviceInfo(BluetoothDevice device, int type) {
        if (device == null) {
            return null;
        }
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }
}
