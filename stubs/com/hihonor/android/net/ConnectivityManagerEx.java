/*
 * Stand-in for the Honor system extension's ConnectivityManagerEx; it answers as the EMUI one
 * (com.huawei.android.net.ConnectivityManagerEx stand-in) does.
 */
package com.hihonor.android.net;

public class ConnectivityManagerEx extends com.huawei.android.net.ConnectivityManagerEx {}
