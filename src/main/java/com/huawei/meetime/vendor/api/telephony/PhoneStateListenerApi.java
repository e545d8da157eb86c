/*
 * Returns a PhoneStateListener for one subscription id, built around an ICallBack that receives a
 * code and a string result.
 */
package com.huawei.meetime.vendor.api.telephony;

import android.telephony.PhoneStateListener;

import com.huawei.meetime.vendor.ApiFactory;

public interface PhoneStateListenerApi {
    static PhoneStateListenerApi create() {
        return ApiFactory.create("Vendor", PhoneStateListenerApi.class);
    }

    PhoneStateListener getPhoneStateListener(int subId, ICallBack callBack);
}
