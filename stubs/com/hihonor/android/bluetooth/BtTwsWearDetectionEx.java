/*
 * Stand-in for the Honor system extension's BtTwsWearDetectionEx; it answers as the EMUI one
 * (com.huawei.android.bluetooth.BtTwsWearDetectionEx stand-in) does.
 */
package com.hihonor.android.bluetooth;

public class BtTwsWearDetectionEx extends com.huawei.android.bluetooth.BtTwsWearDetectionEx {}
