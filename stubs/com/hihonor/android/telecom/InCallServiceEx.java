/*
 * Stand-in for the Honor system extension's InCallServiceEx; it answers as the EMUI one
 * (com.huawei.android.telecom.InCallServiceEx stand-in) does.
 */
package com.hihonor.android.telecom;

public class InCallServiceEx extends com.huawei.android.telecom.InCallServiceEx {}
