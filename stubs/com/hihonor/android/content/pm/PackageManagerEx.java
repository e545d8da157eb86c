/*
 * Stand-in for the Honor system extension's PackageManagerEx; it answers as the EMUI one
 * (com.huawei.android.content.pm.PackageManagerEx stand-in) does.
 */
package com.hihonor.android.content.pm;

public class PackageManagerEx extends com.huawei.android.content.pm.PackageManagerEx {}
