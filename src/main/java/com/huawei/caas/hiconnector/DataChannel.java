package com.huawei.caas.hiconnector;

/**
 * DataChannel
 */
public interface DataChannel {

    void setErrorListener(HiConnectorErrorListener arg0);

    void close();
}
