package com.huawei.caas.hitrans.p2p;

/**
 * P2pChannel
 *
 */
public interface P2pChannel {
    /**
     * initial state
     */
    int STATE_IDLE = 0;

    /**
     * connecting state
     */
    int STATE_CONNECTING = 1;

    /**
     * normal state
     */
    int STATE_CONNECTED = 2;

    /**
     * deleted
     */
    int STATE_DELETED = 3;

    /**
     * setChannelDataReceiver
     *
     * @param receiver receiver
     */
    void setChannelDataReceiver(ChannelDataReceiver receiver);

    /**
     * setChannelStateListener
     *
     * @param listener listener
     */
    void setChannelStateListener(ChannelStateListener listener);

    /**
     * connect
     *
     * @param remoteComId remoteComId
     * @param isForce  isForce
     * @return int 0
     */
    int connect(String remoteComId, boolean isForce);

    /**
     * getState
     *
     * @return state
     */
    int getState();

    /**
     * sendData
     *
     * @param data data.
     * @param len  data.length.
     * @return state
     */
    int sendData(byte[] data, int len);

    /**
     * close
     */
    void close();

    /**
     * getRemoteComId
     *
     * @return remoteComId
     */
    String getRemoteComId();
}
