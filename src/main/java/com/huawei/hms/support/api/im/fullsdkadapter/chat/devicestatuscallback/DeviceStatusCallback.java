/*
 * Receives one device-status message as a single string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.devicestatuscallback;

public interface DeviceStatusCallback {
    void callBack(String callBackMsg);
}
