/*
 * Stand-in for the Honor system extension's ServiceManagerEx; it answers as the EMUI one
 * (com.huawei.android.os.ServiceManagerEx stand-in) does.
 */
package com.hihonor.android.os;

public final class ServiceManagerEx extends com.huawei.android.os.ServiceManagerEx {}
