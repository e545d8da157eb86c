/*
 * Stand-in for the Honor system extension's HwNotchSizeUtil; it answers as the EMUI one
 * (com.huawei.android.util.HwNotchSizeUtil stand-in) does.
 */
package com.hihonor.android.util;

public class HwNotchSizeUtil extends com.huawei.android.util.HwNotchSizeUtil {}
