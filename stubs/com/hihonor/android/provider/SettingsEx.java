/*
 * Stand-in for the Honor system extension's SettingsEx; it answers as the EMUI one
 * (com.huawei.android.provider.SettingsEx stand-in) does.
 */
package com.hihonor.android.provider;

public class SettingsEx extends com.huawei.android.provider.SettingsEx {}
