/*
 * Passes each native callback message on to a ConnectionStatusCallback that the caller supplies.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.connectioncallback;

import com.huawei.hms.sns.SocialNativeBaseCallBack;

public class SetConnectionCallbackRequest implements SocialNativeBaseCallBack {
    private static final String TAG = "ConnectionCallback";

    private ConnectionStatusCallback connectionCallBack = null;

    @Override
    public void callback(String callBackMsg) {
        // The listener field starts as null, so setConnectionStatusCallBack must run before any
        // callback arrives, or this call throws a NullPointerException.
        connectionCallBack.callBack(callBackMsg);
    }

    public void setConnectionStatusCallBack(ConnectionStatusCallback connectionCallBack) {
        this.connectionCallBack = connectionCallBack;
    }
}
