/*
 * Placeholder implementation of the NLU ability interface: every method only logs an
 * unexpected-call error. Methods that return values give neutral results, namely an empty string,
 * false for init completion and an empty Optional for feature checks. A caller that reaches it
 * therefore sees an engine that never becomes ready.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.hiaiplugin.nlu.HiaiNluAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

public class PseudoHiaiNluAbilityProxy implements HiaiNluAbilityInterface {
    private static final String TAG = "PseudoHiaiNluAbilityProxy";

    @Override
    public void initNluEngine() {
        KitLog.error(TAG, "initNluEngine: unexpected method call");
    }

    @Override
    public void analyzeAssistant(String param) {
        KitLog.error(TAG, "analyzeAssistant: unexpected method call");
    }

    @Override
    public String analyzeSubText(String param) {
        KitLog.error(TAG, "analyzeSubText: unexpected method call");
        return "";
    }

    @Override
    public boolean isInitEngineFinished() {
        // Callers that poll readiness never see this engine as initialized.
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public Optional<Bundle> checkFeatures(Bundle parameters) {
        KitLog.error(TAG, "checkFeatures: unexpected method call");
        return Optional.empty();
    }

    @Override
    public void importUserData(String dataJson) {
        KitLog.error(TAG, "importUserData: unexpected method call");
    }
}
