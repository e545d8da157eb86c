package com.huawei.caas.calladapter;

import com.huawei.caas.rtx.IRtxEngineEventHandler;

/**
 * Interface of analytics
 */
public interface IQosStateEventHandler {
    /**
     * On get first audio data
     *
     * @param uid Uid of peer
     * @param time Time
     */
    default void onRecvFirstAudioData(String uid, long time) {
    }

    /**
     * On get audio stats from local
     *
     * @param localAudioStats local audio statistic
     */
    void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats localAudioStats);

    /**
     * On get video stats from local
     *
     * @param localVideoStats local video statistic
     */
    void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats localVideoStats);

    /**
     * On get video stats from remote
     *
     * @param remoteVideoStats remote video statistic
     */
    void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats remoteVideoStats);

    /**
     * On get resolution change event
     *
     * @param uid remote object id
     * @param width video width
     * @param height video height
     */
    void onRemoteResolutionChanged(String uid, int width, int height);

    /**
     * On get audio stats from remote
     *
     * @param remoteAudioStats remote audio statistic
     */
    void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats remoteAudioStats);

    /**
     * Reported extra call statistics.
     *
     * @param extraStats Extra call statistics.
     */
    void onExtraStats(IRtxEngineEventHandler.ExtraStats extraStats);
}
