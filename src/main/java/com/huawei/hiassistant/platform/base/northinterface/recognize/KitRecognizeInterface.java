/*
 * Declares the recognition engine contract. The engine is set up with an Intent and a
 * BaseRecognizeListener, driven by start, stop, cancel and audio and context updates, and queried
 * for state and features. It can also be switched into test mode, with a RealMachineTestListener
 * receiving the outcome.
 */
package com.huawei.hiassistant.platform.base.northinterface.recognize;

import android.content.Intent;
import android.os.Bundle;

public interface KitRecognizeInterface {
    void cancelRecognize();

    Bundle checkFeatures(String feature, Intent intent);

    String getHiVoiceAddress();

    void initRecognizeEngine(Intent intent, BaseRecognizeListener baseRecognizeListener);

    boolean isCloudRecognizeAvailable();

    boolean isRecognizing();

    /**
     * Default no-op, so implementations need not override it.
     */
    default void prepareHttpsConnect(Intent intent) {
    }

    void startRecognize(Intent intent);

    void startRecognizeOnfullDuplexMod(Intent intent);

    void stopRecognize(Intent intent);

    void switchRealMachineTestMode(boolean isTestMode, Bundle bundle, RealMachineTestListener realMachineTestListener);

    void updateEvent(String event);

    void updateSwitch(Intent intent);

    void updateVoiceContext(String voiceContext);

    void updateVoiceEvent(String voiceEvent);

    void writeAudio(byte[] audioData);
}
