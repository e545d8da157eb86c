/*
 * Stand-in for the Honor system extension's DevicePhoneManager; it answers as the EMUI one
 * (com.huawei.android.app.admin.DevicePhoneManager stand-in) does.
 */
package com.hihonor.android.app.admin;

public class DevicePhoneManager extends com.huawei.android.app.admin.DevicePhoneManager {}
