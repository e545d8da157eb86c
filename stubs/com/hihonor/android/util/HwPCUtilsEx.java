/*
 * Stand-in for the Honor system extension's HwPCUtilsEx; it answers as the EMUI one
 * (com.huawei.android.util.HwPCUtilsEx stand-in) does.
 */
package com.hihonor.android.util;

public class HwPCUtilsEx extends com.huawei.android.util.HwPCUtilsEx {}
