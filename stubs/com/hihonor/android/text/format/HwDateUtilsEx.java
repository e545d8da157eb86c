/*
 * Stand-in for the Honor system extension's HwDateUtilsEx; it answers as the EMUI one
 * (com.huawei.android.text.format.HwDateUtilsEx stand-in) does.
 */
package com.hihonor.android.text.format;

public class HwDateUtilsEx extends com.huawei.android.text.format.HwDateUtilsEx {}
