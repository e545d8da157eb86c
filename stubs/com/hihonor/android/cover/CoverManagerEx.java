/*
 * Stand-in for the Honor system extension's CoverManagerEx; it answers as the EMUI one
 * (com.huawei.android.cover.CoverManagerEx stand-in) does.
 */
package com.hihonor.android.cover;

public class CoverManagerEx extends com.huawei.android.cover.CoverManagerEx {}
