package com.huawei.caas.hitrans.fts;

/**
 * interface .
 */
public interface FileTransStateListener {
    /**
     * onFtsStateChanged.
     *
     * @param remoteComId remote id
     * @param fileId file Id
     * @param state file state
     * @param errorCode error Code
     */
    void onFtsStateChanged(String remoteComId, int fileId, int state, int errorCode);

    /**
     * onProgressChanged.
     *
     * @param remoteComId remote id
     * @param fileId file Id
     * @param progress progress
     * @param length file length
     * @param done done length
     */
    void onProgressChanged(String remoteComId, int fileId, double progress, long length, long done);

    /**
     * onSpeedUpdated.
     *
     * @param remoteComId remote id
     * @param fileId file Id
     * @param speed speed
     */
    void onSpeedUpdated(String remoteComId, int fileId, int speed);
}
