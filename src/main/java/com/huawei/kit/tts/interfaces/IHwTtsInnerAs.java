package com.huawei.kit.tts.interfaces;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.bean.HwBatchListWrapperUpgrade;

/**
 * Internal tts play source interface
 */

public interface IHwTtsInnerAs {

    /**
     * Initializes the play source.
     *
     * @param hwASInitParams  Refer to {@link AsInitParams} for details
     * @param callback The callback of interact
     */
    boolean doInit(AsInitParams hwASInitParams, IHwTtsCallbackInner callback);

    /**
     * stop speaking
     */
    void doSpeakStop();

    /**
     * release object
     */
    void doRelease();

    /**
     * speak the given params
     */
    void doSpeak(AsSpeakParams hwASSpeakParams, HwBatchListWrapperUpgrade list);
}
