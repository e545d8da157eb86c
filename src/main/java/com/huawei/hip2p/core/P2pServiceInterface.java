package com.huawei.hip2p.core;

import com.huawei.hip2p.IP2pCallback;

/**
 * The P2P service behind P2pService's binder: the data channel between this device and another.
 */
public interface P2pServiceInterface {
    void startProcess(String remoteId);

    void queryRttProcess(String remoteId);

    void registerCallbackProcess(IP2pCallback callback);

    void getRemoteDeviceInfoProcess(String phoneNumber);

    void getLocalDeviceInfoProcess();

    void unregisterCallbackProcess(IP2pCallback callback);

    void stopProcess(String remoteId);
}
