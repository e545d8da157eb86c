/*
 * Stand-in for the Honor system extension's SpannableStringBuilderEx; it answers as the EMUI one
 * (com.huawei.android.text.SpannableStringBuilderEx stand-in) does.
 */
package com.hihonor.android.text;

public class SpannableStringBuilderEx extends com.huawei.android.text.SpannableStringBuilderEx {}
