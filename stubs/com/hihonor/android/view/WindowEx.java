/*
 * Stand-in for the Honor system extension's WindowEx; it answers as the EMUI one
 * (com.huawei.android.view.WindowEx stand-in) does.
 */
package com.hihonor.android.view;

public class WindowEx extends com.huawei.android.view.WindowEx {}
