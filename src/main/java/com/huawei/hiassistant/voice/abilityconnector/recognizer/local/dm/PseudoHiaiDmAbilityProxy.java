/*
 * Each method here only logs an error naming itself, so any call that reaches this object shows in
 * the error log while nothing is connected, queued or dispatched.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Placeholder dialog engine proxy that only logs unexpected calls.
 */
public class PseudoHiaiDmAbilityProxy implements HiaiDmAbilityInterface {
    private static final String TAG = "PseudoHiaiDmAbilityProxy";

    @Override
    public void cancelDialog() {
        KitLog.error(TAG, "cancelDialog: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public void doDialog(String query) {
        KitLog.error(TAG, "doDialog: unexpected method call");
    }

    @Override
    public void doEvent(String query) {
        KitLog.error(TAG, "doEvent: unexpected method call");
    }

    @Override
    public void initDmEngine() {
        KitLog.error(TAG, "initDmEngine: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        // Always false, so this object never reports the engine as initialised.
        return false;
    }
}
