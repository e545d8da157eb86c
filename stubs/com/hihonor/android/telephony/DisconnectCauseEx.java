/*
 * Stand-in for the Honor system extension's DisconnectCauseEx; it answers as the EMUI one
 * (com.huawei.android.telephony.DisconnectCauseEx stand-in) does.
 */
package com.hihonor.android.telephony;

public final class DisconnectCauseEx extends com.huawei.android.telephony.DisconnectCauseEx {}
