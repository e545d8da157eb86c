/*
 * Sends the stored session as a full-duplex recognize event through the bound ability, doing
 * nothing when none is bound.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

public class FullDuplexRecognizeTask extends AbstractCachedTask {
    @Override
    public boolean execute() {
        if (recognizeAbilityInterface != null) {
            recognizeAbilityInterface.sendFullDuplexRecognizeEvent(session);
        }
        return true;
    }
}
