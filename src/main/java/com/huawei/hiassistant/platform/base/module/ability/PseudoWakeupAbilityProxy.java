/*
 * Implements WakeupAbilityInterface with no wakeup engine: each method writes an error log under
 * TAG and returns, and isInitEngineFinished returns false.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * WakeupAbilityProxy symbolic
 *
 */
public class PseudoWakeupAbilityProxy implements WakeupAbilityInterface {
    private static final String TAG = "PseudoWakeupAbilityProxy";

    @Override
    public void initConnector() {
        KitLog.error(TAG, "initConnector: unexpected method call");
    }

    /**
     * The config intent is not read and no engine starts.
     */
    @Override
    public void initWakeupEngine(Intent intent) {
        KitLog.error(TAG, "initWakeupEngine: unexpected method call");
    }

    @Override
    public void recycleWakeupEngine() {
        KitLog.error(TAG, "recycleWakeupEngine: unexpected method call");
    }

    /**
     * The callback is dropped, so onInit, onWakeup, onRecycleWakeupEngine and onError are never
     * called from here.
     */
    @Override
    public void registerCallback(Callback callback) {
        KitLog.error(TAG, "registerCallback: unexpected method call");
    }

    /**
     * Audio data is not read or buffered, so no wakeup can be detected from it.
     */
    @Override
    public void writeAudio(byte[] data) {
        KitLog.error(TAG, "writeAudio: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }
}
