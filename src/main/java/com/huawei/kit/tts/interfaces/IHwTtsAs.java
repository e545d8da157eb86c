package com.huawei.kit.tts.interfaces;

import android.content.Intent;

/**
 * The functions that need to be implemented
 */
public interface IHwTtsAs {
    /**
     * tts do init.
     *
     * @param intent init params
     * @return init result code
     */
    public int doInit(Intent intent);

    /**
     * do release audioTrack,
     * stop all thread and call stop func.
     */
    public void doRelease();

    /**
     * @param text      string for need media.
     * @param appParams speak params
     * @return speak result code
     */
    public int doSpeak(String text, Intent appParams);

    /**
     * stop all data that in download or playing.
     */
    public void doSpeakStop();

    /**
     * while do prepare completed, using this func to init.
     *
     * @param initCompletedParams prepare params
     */
    public int prepare(Intent initCompletedParams);

    /**
     * get media source's  supported max length.To sure call this func after init completed.
     */
    public long getSupportMaxLength();

    /**
     * Sdk version
     */
    public String getVersion();

    /**
     * If the current call {@link #doSpeak(String, Intent)}is being played
     */
    public boolean isSpeaking();
}
