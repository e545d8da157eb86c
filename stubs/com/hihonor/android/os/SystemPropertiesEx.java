/*
 * Stand-in for the Honor system extension's SystemPropertiesEx; it answers as the EMUI one
 * (com.huawei.android.os.SystemPropertiesEx stand-in) does.
 */
package com.hihonor.android.os;

public class SystemPropertiesEx extends com.huawei.android.os.SystemPropertiesEx {}
