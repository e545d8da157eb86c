/*
 * Stand-in for the Honor system extension's MSimSmsManagerEx; it answers as the EMUI one
 * (com.huawei.android.telephony.MSimSmsManagerEx stand-in) does.
 */
package com.hihonor.android.telephony;

public class MSimSmsManagerEx extends com.huawei.android.telephony.MSimSmsManagerEx {}
