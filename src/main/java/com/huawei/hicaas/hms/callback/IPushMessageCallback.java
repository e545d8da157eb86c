package com.huawei.hicaas.hms.callback;

import com.huawei.hms.push.RemoteMessage;

/**
 * PushMessageCallback
 */
public interface IPushMessageCallback {
    /**
     * onPushReceived.
     *
     * @param remoteMessage the message of remote.
     */
    void onPushReceived(RemoteMessage remoteMessage);
}
