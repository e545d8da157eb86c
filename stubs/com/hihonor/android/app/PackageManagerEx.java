/*
 * Stand-in for the Honor system extension's PackageManagerEx; it answers as the EMUI one
 * (com.huawei.android.app.PackageManagerEx stand-in) does.
 */
package com.hihonor.android.app;

public class PackageManagerEx extends com.huawei.android.app.PackageManagerEx {}
