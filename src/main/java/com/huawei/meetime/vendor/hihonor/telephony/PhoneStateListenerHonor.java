/*
 * Builds a new SimPhoneStateListener on every call, bound to the given subscription id and
 * callback. This class keeps no reference to it, so registering and unregistering the listener is
 * left to the caller.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.telephony.PhoneStateListener;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.ICallBack;
import com.huawei.meetime.vendor.api.telephony.PhoneStateListenerApi;
import com.huawei.meetime.vendor.ext.telephony.SimPhoneStateListener;

@ApiDefine(uri = PhoneStateListenerApi.class)
@Singleton
public class PhoneStateListenerHonor implements PhoneStateListenerApi {
    @Override // com.huawei.meetime.vendor.api.telephony.PhoneStateListenerApi
    public PhoneStateListener getPhoneStateListener(int subId, ICallBack callback) {
        return new SimPhoneStateListener(subId, callback);
    }
}
