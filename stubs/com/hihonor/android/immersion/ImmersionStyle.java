/*
 * Stand-in for the Honor system extension's ImmersionStyle; it answers as the EMUI one
 * (com.huawei.android.immersion.ImmersionStyle stand-in) does.
 */
package com.hihonor.android.immersion;

public class ImmersionStyle extends com.huawei.android.immersion.ImmersionStyle {}
