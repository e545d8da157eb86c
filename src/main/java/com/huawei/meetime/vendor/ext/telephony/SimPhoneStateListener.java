/*
 * Relays call state changes for one SIM slot: the slot goes to the PhoneStateListenerEx base, and
 * each state change is passed to the ICallBack's postExec.
 */
package com.huawei.meetime.vendor.ext.telephony;

import com.hihonor.android.telephony.PhoneStateListenerEx;
import com.huawei.meetime.vendor.api.telephony.ICallBack;

public class SimPhoneStateListener extends PhoneStateListenerEx {

    ICallBack iCallBack;

    /* *
     * Create a SimPhoneStateListener that forwards call state changes to the callback.
     * */
    public SimPhoneStateListener(int slot, ICallBack icallback) {
        super(slot);
        this.iCallBack = icallback;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The state and number are forwarded unchanged, so the callback given at construction must
        // not be null.
        iCallBack.postExec(state, incomingNumber);
    }
}
