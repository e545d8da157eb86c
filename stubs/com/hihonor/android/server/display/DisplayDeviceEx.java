/*
 * Stand-in for the Honor system extension's DisplayDeviceEx; it answers as the EMUI one
 * (com.huawei.android.server.display.DisplayDeviceEx stand-in) does.
 */
package com.hihonor.android.server.display;

public class DisplayDeviceEx extends com.huawei.android.server.display.DisplayDeviceEx {}
