/*
 * Stand-in for the Honor system extension's IMonitorEx; it answers as the EMUI one
 * (com.huawei.android.util.IMonitorEx stand-in) does.
 */
package com.hihonor.android.util;

public class IMonitorEx extends com.huawei.android.util.IMonitorEx {}
