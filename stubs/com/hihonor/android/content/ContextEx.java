/*
 * Stand-in for the Honor system extension's ContextEx; it answers as the EMUI one
 * (com.huawei.android.content.ContextEx stand-in) does.
 */
package com.hihonor.android.content;

public class ContextEx extends com.huawei.android.content.ContextEx {}
