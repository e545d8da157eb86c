/*
 * Stand-in for the Honor system extension's DreamServiceEx; it answers as the EMUI one
 * (com.huawei.android.service.dreams.DreamServiceEx stand-in) does.
 */
package com.hihonor.android.service.dreams;

public class DreamServiceEx extends com.huawei.android.service.dreams.DreamServiceEx {}
