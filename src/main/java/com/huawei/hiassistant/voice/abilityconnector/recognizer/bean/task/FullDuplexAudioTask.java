/*
 * Sends the stored session as a full-duplex audio event through the bound ability, which must be
 * non-null before execute.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

public class FullDuplexAudioTask extends AbstractCachedTask {
    @Override
    public boolean execute() {
        recognizeAbilityInterface.sendFullDuplexAudioEvent(session);
        return true;
    }
}
