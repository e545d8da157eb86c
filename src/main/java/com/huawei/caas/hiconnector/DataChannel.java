package com.huawei.caas.hiconnector;

import com.huawei.usp.UspHiChannel;

/**
 * DataChannel: the link that carries the USP channel's data; it sends what the channel hands it
 * and passes what it receives back to the channel.
 */
public interface DataChannel extends UspHiChannel.DataSender {

    void setErrorListener(HiConnectorErrorListener listener);

    void close();

    int onDataReceived(Object data, int offset, int size);
}
