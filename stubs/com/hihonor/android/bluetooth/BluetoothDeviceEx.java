/*
 * Stand-in for the Honor system extension's BluetoothDeviceEx; it answers as the EMUI one
 * (com.huawei.android.bluetooth.BluetoothDeviceEx stand-in) does.
 */
package com.hihonor.android.bluetooth;

public class BluetoothDeviceEx extends com.huawei.android.bluetooth.BluetoothDeviceEx {}
