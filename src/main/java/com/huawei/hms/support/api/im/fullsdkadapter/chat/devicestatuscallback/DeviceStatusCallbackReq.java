/*
 * Passes each native callback message to the DeviceStatusCallback given at construction, and logs
 * before and after the hand-off.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.devicestatuscallback;

import com.huawei.hms.sns.SocialNativeBaseCallBack;
import com.huawei.hms.support.log.HMSLog;

public class DeviceStatusCallbackReq implements SocialNativeBaseCallBack {
    private static final String TAG = "DeviceStatusCallback";

    private DeviceStatusCallback connectionCallBack;

    /**
     * The listener is fixed here, and a null one would make callback throw.
     */
    public DeviceStatusCallbackReq(DeviceStatusCallback connectionCallBack) {
        this.connectionCallBack = connectionCallBack;
    }

    @Override
    public void callback(String callBackMsg) {
        // Logs the full message at debug level first, so it is recorded even if the listener
        // throws.
        HMSLog.d(TAG, "DeviceStatusCallback begin. callBackMsg = " + callBackMsg);
        connectionCallBack.callBack(callBackMsg);
        HMSLog.i(TAG, "DeviceStatusCallback end. ");
    }
}
