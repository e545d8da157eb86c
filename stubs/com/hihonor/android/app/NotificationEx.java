/*
 * Stand-in for the Honor system extension's NotificationEx; it answers as the EMUI one
 * (com.huawei.android.app.NotificationEx stand-in) does.
 */
package com.hihonor.android.app;

public class NotificationEx extends com.huawei.android.app.NotificationEx {}
