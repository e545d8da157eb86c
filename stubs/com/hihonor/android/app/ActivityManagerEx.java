/*
 * Stand-in for the Honor system extension's ActivityManagerEx; it answers as the EMUI one
 * (com.huawei.android.app.ActivityManagerEx stand-in) does.
 */
package com.hihonor.android.app;

public class ActivityManagerEx extends com.huawei.android.app.ActivityManagerEx {}
