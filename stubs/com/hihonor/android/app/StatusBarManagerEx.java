/*
 * Stand-in for the Honor system extension's StatusBarManagerEx; it answers as the EMUI one
 * (com.huawei.android.app.StatusBarManagerEx stand-in) does.
 */
package com.hihonor.android.app;

public class StatusBarManagerEx extends com.huawei.android.app.StatusBarManagerEx {}
