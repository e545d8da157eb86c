/*
 * Stand-in for the Honor system extension's ViewEx; it answers as the EMUI one
 * (com.huawei.android.view.ViewEx stand-in) does.
 */
package com.hihonor.android.view;

public final class ViewEx extends com.huawei.android.view.ViewEx {}
