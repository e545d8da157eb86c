/*
 * Stand-in for the Honor system extension's NotificationManagerEx; it answers as the EMUI one
 * (com.huawei.android.app.NotificationManagerEx stand-in) does.
 */
package com.hihonor.android.app;

public class NotificationManagerEx extends com.huawei.android.app.NotificationManagerEx {}
