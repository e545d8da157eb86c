/*
 * Callbacks a client receives for connection changes and for events sent by the remote service.
 */
package com.huawei.audiodevicekit.aamsdk.listener;

import android.os.Bundle;

public interface IAAMClientListener {
    void onConnectStateChange(boolean isConnected);

    void aamServiceCallback(byte method, Bundle args);
}
