/*
 * Stand-in for the Honor system extension's UserHandleEx; it answers as the EMUI one
 * (com.huawei.android.os.UserHandleEx stand-in) does.
 */
package com.hihonor.android.os;

public class UserHandleEx extends com.huawei.android.os.UserHandleEx {}
