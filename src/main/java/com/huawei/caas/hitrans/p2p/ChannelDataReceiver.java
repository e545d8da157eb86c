package com.huawei.caas.hitrans.p2p;

/**
 * ChannelDataReceiver
 *
 */
public interface ChannelDataReceiver {
    /**
     * onDataReceived
     *
     * @param data sing byte
     * @param len byte length
     */
    void onDataReceived(byte[] data, int len);

    /**
     * onAck
     *
     * @param ack ack
     */
    void onAck(int ack);
}
