/*
 * Stand-in for the Honor system extension's WindowManagerEx; it answers as the EMUI one
 * (com.huawei.android.app.WindowManagerEx stand-in) does.
 */
package com.hihonor.android.app;

public class WindowManagerEx extends com.huawei.android.app.WindowManagerEx {}
