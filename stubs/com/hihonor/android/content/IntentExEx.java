/*
 * Stand-in for the Honor system extension's IntentExEx; it answers as the EMUI one
 * (com.huawei.android.content.IntentExEx stand-in) does.
 */
package com.hihonor.android.content;

public class IntentExEx extends com.huawei.android.content.IntentExEx {}
