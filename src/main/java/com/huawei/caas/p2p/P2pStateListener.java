package com.huawei.caas.p2p;

/**
 * Connection lifecycle callbacks reported per connectId. Every method must be implemented.
 */
public interface P2pStateListener {
    /**
     * on Successful connection --need interface
     *
     * @param connectId connectId
     * @param rtt rtt
     */
    void onConnected(String connectId, int rtt);

    /**
     * Receive data --need interface
     *
     * @param pkt data of packet
     */
    void onDataReceived(byte[] pkt);

    /**
     * Disconnect --need interface
     *
     * @param connectId connectId
     * @param errCode errCode
     * @param errMsg errMsg
     */
    void onDisConnected(String connectId, int errCode, String errMsg);

    /**
     * Query delay  --need interface
     *
     * @param connectId connectId
     * @param type type
     * @param rtt rtt
     */
    void onQueryRtt(String connectId, int type, int rtt);

    /**
     * NAT traversal failed  --need interface
     *
     * @param connectId connectId
     * @param errCode errCode
     * @param errMsg errMsg
     */
    void onTraversalFailed(String connectId, int errCode, String errMsg);
}
