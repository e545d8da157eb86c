/*
 * Sends the stored session and intent as a full-duplex stream request body event through the bound
 * ability, skipping when none is bound.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

import android.content.Intent;

public class FullDuplexStreamTask extends AbstractCachedTask {
    /**
     * Left null unless setIntent is called, and passed on as is.
     */
    private Intent intent;

    public FullDuplexStreamTask setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public boolean execute() {
        if (recognizeAbilityInterface != null) {
            recognizeAbilityInterface.sendFullDuplexStreamRequestBodyEvent(session, intent);
        }
        return true;
    }
}
