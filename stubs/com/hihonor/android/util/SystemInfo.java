/*
 * Stand-in for the Honor system extension's SystemInfo; it answers as the EMUI one
 * (com.huawei.android.util.SystemInfo stand-in) does.
 */
package com.hihonor.android.util;

public class SystemInfo extends com.huawei.android.util.SystemInfo {}
