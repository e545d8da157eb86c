/*
 * Adapts HwSmsInterceptionListenerApi to HwSmsInterceptionListenerEx. init wraps the caller's
 * callback in the platform callback type and creates the listener, and registerListener and
 * unregisterListener then act on that listener by type. init must run first: until it does, both
 * calls only log an error. Unlike the other classes here it is not marked @Singleton, so each
 * instance holds its own listener.
 */
package com.huawei.meetime.vendor.emui.telephony;

import android.os.Bundle;
import android.util.Log;

import com.huawei.android.telephony.HwSmsInterceptionListenerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.telephony.HwSmsInterceptionListenerApi;

/**
 * Emui HwSmsInterceptionListener Api Definition.
 */
@ApiDefine(uri = HwSmsInterceptionListenerApi.class)
public class HwSmsInterceptionListenerEmui implements HwSmsInterceptionListenerApi {
    private static final String TAG = "HwSmsInterceptionListener";

    /**
     * Null until init runs; each init call replaces it with a new listener.
     */
    HwSmsInterceptionListenerEx hwSmsInterceptionListenerEx;

    @Override
    public void init(HwSmsInterceptionCallBack callBack) {
        // Each callback forwards the Bundle unchanged to the callBack given to init and returns
        // that callback's result.
        hwSmsInterceptionListenerEx = new HwSmsInterceptionListenerEx(new com.huawei.android.telephony.HwSmsInterceptionCallBack() {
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

    @Override
    public void registerListener(int listenerType) {
        if (hwSmsInterceptionListenerEx != null) {
            hwSmsInterceptionListenerEx.registerListener(listenerType);
        } else {
            Log.e(TAG, "need init HwSmsInterceptionListener");
        }
    }

    @Override
    public void unregisterListener(int listenerType) {
        if (hwSmsInterceptionListenerEx != null) {
            hwSmsInterceptionListenerEx.unregisterListener(listenerType);
        } else {
            Log.e(TAG, "need init HwSmsInterceptionListener");
        }
    }
}
