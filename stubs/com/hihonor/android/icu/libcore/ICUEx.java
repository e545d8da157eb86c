/*
 * Stand-in for the Honor system extension's ICUEx; it answers as the EMUI one
 * (com.huawei.android.icu.libcore.ICUEx stand-in) does.
 */
package com.hihonor.android.icu.libcore;

public class ICUEx extends com.huawei.android.icu.libcore.ICUEx {}
