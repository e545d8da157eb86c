package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import com.huawei.hiassistant.platform.base.module.ability.AbilityInterface;

/**
 * Dialog engine ability: doDialog runs a query, cancelDialog drops pending work, initDmEngine
 * starts the engine connection.
 */
public interface HiaiDmAbilityInterface extends AbilityInterface {
    /**
     * Invalid long result value.
     */
    long INVALID_RESULT = -1L;

    /**
     * Do dialog
     *
     * @param query query body to be parsed
     */
    void doDialog(String query);

    /**
     * Handles a dialog event.
     *
     * @param query query body of the event
     */
    void doEvent(String query);

    /**
     * Cancel dialog
     */
    void cancelDialog();

    /**
     * Initialize dm
     */
    void initDmEngine();
}
