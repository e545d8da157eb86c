package com.huawei.hiassistant.platform.base.hiaiplugin.nlu;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.ability.AbilityInterface;

import java.util.Optional;

/**
 * NluAbilityInterface is the basic interface class for nlu adapter
 */
public interface HiaiNluAbilityInterface extends AbilityInterface {
    /**
     * Import user data to the NLU engine.
     *
     * @param data data
     */
    void importUserData(String data);

    /**
     * Analyze text for the assistant.
     *
     * @param data data
     */
    void analyzeAssistant(String data);

    /**
     * Analyze subtexts for the assistant.
     *
     * @param data data
     * @return analyze result
     */
    String analyzeSubText(String data);

    /**
     * checkFeatures
     *
     * @param data data
     * @return checkFeatures result
     */
    Optional<Bundle> checkFeatures(Bundle data);

    /**
     * initNluEngine
     */
    void initNluEngine();
}
