/*
 * Stand-in for the Honor system extension's fold screen manager; it answers as the EMUI one
 * (com.huawei.android.fsm.HwFoldScreenManagerEx stand-in) does.
 */
package com.hihonor.android.fsm;

public class HwFoldScreenManagerEx extends com.huawei.android.fsm.HwFoldScreenManagerEx {
}
