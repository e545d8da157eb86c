/*
 * Stand-in for the Honor system extension's ServiceStateEx; it answers as the EMUI one
 * (com.huawei.android.telephony.ServiceStateEx stand-in) does.
 */
package com.hihonor.android.telephony;

public class ServiceStateEx extends com.huawei.android.telephony.ServiceStateEx {}
