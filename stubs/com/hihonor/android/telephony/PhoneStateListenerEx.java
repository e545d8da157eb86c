/*
 * Stand-in for the Honor system extension's PhoneStateListenerEx; it answers as the EMUI one
 * (com.huawei.android.telephony.PhoneStateListenerEx stand-in) does.
 */
package com.hihonor.android.telephony;

public class PhoneStateListenerEx extends com.huawei.android.telephony.PhoneStateListenerEx {
    public PhoneStateListenerEx(int subId) {
        super(subId);
    }
}
