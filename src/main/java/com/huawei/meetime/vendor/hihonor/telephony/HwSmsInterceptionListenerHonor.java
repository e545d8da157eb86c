/*
 * Bridges SMS interception between the app's HwSmsInterceptionCallBack and the vendor
 * HwSmsInterceptionListenerEx. init must run before registerListener or unregisterListener,
 * because until then both only log an error. init wraps the app callback in an anonymous vendor
 * callback that forwards each SMS delivery, WAP push and blocked-number event and returns the
 * app's answer. Unlike the other adapters it carries no @Singleton annotation, so each instance
 * holds its own listener field.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.os.Bundle;
import android.util.Log;

import com.hihonor.android.telephony.HwSmsInterceptionListenerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.telephony.HwSmsInterceptionListenerApi;

/**
 * 荣耀:短信拦截监听接口
 */
@ApiDefine(uri = HwSmsInterceptionListenerApi.class)
public class HwSmsInterceptionListenerHonor implements HwSmsInterceptionListenerApi {

    private static final String TAG = "HwSmsInterceptionListenerHonor";

    /**
     * Null until init runs, and replaced by each later init call.
     */
    HwSmsInterceptionListenerEx hwSmsInterceptionListenerEx;

    public HwSmsInterceptionListenerHonor() {
    }

    @Override
    public void registerListener(int phoneId) {
        if (hwSmsInterceptionListenerEx != null) {
            hwSmsInterceptionListenerEx.registerListener(phoneId);
        } else {
            // Without init the request is dropped with only a log entry; no exception is thrown.
            Log.e(TAG, "need init HwSmsInterceptionListener");
        }
    }

    @Override
    public void unregisterListener(int phoneId) {
        if (hwSmsInterceptionListenerEx != null) {
            hwSmsInterceptionListenerEx.unregisterListener(phoneId);
        } else {
            Log.e(TAG, "need init HwSmsInterceptionListener");
        }
    }

    @Override
    public void init(HwSmsInterceptionCallBack callBack) {
        // The callBack parameter is captured by the anonymous class, so the vendor side receives
        // exactly the int and boolean results that the app callback returns.
        hwSmsInterceptionListenerEx = new HwSmsInterceptionListenerEx(
            new com.hihonor.android.telephony.HwSmsInterceptionCallBack() {
                @Override
                public int handleSmsDeliverAction(Bundle bundle) {
                    return callBack.handleSmsDeliverAction(bundle);
                }

                @Override
                public int handleWapPushDeliverAction(Bundle bundle) {
                    return callBack.handleWapPushDeliverAction(bundle);
                }

                @Override
                public boolean sendNumberBlockedRecord(Bundle bundle) {
                    return callBack.sendNumberBlockedRecord(bundle);
                }
            });
    }

}
