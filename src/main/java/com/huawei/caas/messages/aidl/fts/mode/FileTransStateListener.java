package com.huawei.caas.messages.aidl.fts.mode;

/**
 * receive file transfer events
 */
public interface FileTransStateListener {
    /**
     * call when fts process change
     *
     * @param appId application id
     * @param fileId file id
     * @param process process
     * @param transLen data size which have transfer
     * @param fileLen file size
     */
    void onProgressChanged(int appId, long fileId, double process, long transLen, long fileLen);

    /**
     * call when fts speed has been update
     *
     * @param appId application id
     * @param fileId file id
     * @param speed speed
     */
    void onSpeedUpdated(int appId, long fileId, int speed);

    /**
     * error info when state changed
     *
     * @param fileId file id
     * @param errorCode error code
     * @see FtsConstants
     */
    void onStateChanged(long fileId, int errorCode);
}
