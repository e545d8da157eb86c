/*
 * Stand-in for the Honor system extension's HiViewEx; it answers as the EMUI one
 * (com.huawei.android.app.HiViewEx stand-in) does.
 */
package com.hihonor.android.app;

public class HiViewEx extends com.huawei.android.app.HiViewEx {}
