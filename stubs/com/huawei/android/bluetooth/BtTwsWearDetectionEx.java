package com.huawei.android.bluetooth;

import android.bluetooth.BluetoothDevice;

/*
 * Stand-in for the system extension com.huawei.android.bluetooth.BtTwsWearDetectionEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class BtTwsWearDetectionEx {
    /** Not worn, or not known. */
    public static final int STATE_UNKNOWN = 0;

    protected BtTwsWearDetectionEx() {
    }

    /**
     * Plain Android cannot tell whether earbuds are worn.
     */
    public static int getTwsWearState(BluetoothDevice device, int side) {
        return STATE_UNKNOWN;
    }
}
