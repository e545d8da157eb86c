/*
 * Stand-in for the Honor system extension's ToastEx; it answers as the EMUI one
 * (com.huawei.android.widget.ToastEx stand-in) does.
 */
package com.hihonor.android.widget;

public class ToastEx extends com.huawei.android.widget.ToastEx {}
