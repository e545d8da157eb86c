/*
 * Receives a connection-status message as a single string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.connectioncallback;

public interface ConnectionStatusCallback {
    void callBack(String callBackMsg);
}
