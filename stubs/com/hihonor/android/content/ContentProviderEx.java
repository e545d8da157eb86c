/*
 * Stand-in for the Honor system extension's ContentProviderEx; it answers as the EMUI one
 * (com.huawei.android.content.ContentProviderEx stand-in) does.
 */
package com.hihonor.android.content;

public class ContentProviderEx extends com.huawei.android.content.ContentProviderEx {}
