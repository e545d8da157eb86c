/*
 * Stand-in for the Honor system extension's VibratorEx; it answers as the EMUI one
 * (com.huawei.android.os.VibratorEx stand-in) does.
 */
package com.hihonor.android.os;

public class VibratorEx extends com.huawei.android.os.VibratorEx {}
