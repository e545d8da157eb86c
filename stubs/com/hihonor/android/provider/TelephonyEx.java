/*
 * Stand-in for the Honor system extension's TelephonyEx; it answers as the EMUI one
 * (com.huawei.android.provider.TelephonyEx stand-in) does.
 */
package com.hihonor.android.provider;

public class TelephonyEx extends com.huawei.android.provider.TelephonyEx {}
