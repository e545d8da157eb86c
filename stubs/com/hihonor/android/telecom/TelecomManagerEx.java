/*
 * Stand-in for the Honor system extension's TelecomManagerEx; it answers as the EMUI one
 * (com.huawei.android.telecom.TelecomManagerEx stand-in) does.
 */
package com.hihonor.android.telecom;

public class TelecomManagerEx extends com.huawei.android.telecom.TelecomManagerEx {}
