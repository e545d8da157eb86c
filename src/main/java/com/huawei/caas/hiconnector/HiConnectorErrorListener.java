package com.huawei.caas.hiconnector;

/**
 * HiConnectorErrorListener
 */
public interface HiConnectorErrorListener {

    void onError(int errCode);
}
