/*
 * Builds per-subscription call-state listeners. getPhoneStateListener wraps a subscription id and
 * an ICallBack in a new SimPhoneStateListener and returns it as a plain PhoneStateListener. Each
 * call-state change it receives is then handed to the callback's postExec with the state and the
 * incoming number.
 */
package com.huawei.meetime.vendor.emui.telephony;

import android.telephony.PhoneStateListener;

import com.huawei.android.telephony.PhoneStateListenerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.ICallBack;
import com.huawei.meetime.vendor.api.telephony.PhoneStateListenerApi;

@ApiDefine(uri = PhoneStateListenerApi.class)
@Singleton
public class PhoneStateListenerEmui implements PhoneStateListenerApi {

    @Override
    public PhoneStateListener getPhoneStateListener(int subId, ICallBack callback) {
        // A new listener is created on every call, so each caller gets its own subId binding and
        // callback.
        return new SimPhoneStateListener(subId, callback);
    }

    /**
     * Extends PhoneStateListenerEx so that the listener is tied to one subscription id through the
     * super constructor.
     */
    public static class SimPhoneStateListener extends PhoneStateListenerEx{
        ICallBack iCallBack;

        public SimPhoneStateListener(int subId, ICallBack callback) {
            super(subId);
            // The callback is stored once here and used for every later state change.
            iCallBack = callback;
        }
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            iCallBack.postExec(state, incomingNumber);
        }
    }
}
