/*
 * Stand-in for the Honor system extension's HiLog; it answers as the EMUI one
 * (com.huawei.android.app.HiLog stand-in) does.
 */
package com.hihonor.android.app;

public final class HiLog extends com.huawei.android.app.HiLog {}
