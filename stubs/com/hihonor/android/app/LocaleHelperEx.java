/*
 * Stand-in for the Honor system extension's LocaleHelperEx; it answers as the EMUI one
 * (com.huawei.android.app.LocaleHelperEx stand-in) does.
 */
package com.hihonor.android.app;

public class LocaleHelperEx extends com.huawei.android.app.LocaleHelperEx {}
