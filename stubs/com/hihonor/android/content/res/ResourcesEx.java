/*
 * Stand-in for the Honor system extension's ResourcesEx; it answers as the EMUI one
 * (com.huawei.android.content.res.ResourcesEx stand-in) does.
 */
package com.hihonor.android.content.res;

public class ResourcesEx extends com.huawei.android.content.res.ResourcesEx {}
