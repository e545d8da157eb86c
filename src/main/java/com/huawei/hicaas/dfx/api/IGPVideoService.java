package com.huawei.hicaas.dfx.api;

/**
 * Service that sends call quality data of beta users to the quality collection server.
 */
public interface IGPVideoService {
    boolean isBeta();

    void connectToServer();

    <T> void sendData(String flag, T parameter, boolean isVideo);

    void disconnect();
}
