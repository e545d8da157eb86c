package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

/**
 * Wakeup ability
 *
 */
public interface WakeupAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * Callback for the wakeup engine. Implementations receive init, wakeup, recycle and error
     * events from whichever WakeupAbilityInterface they were registered on, so every method must
     * tolerate being called by a do-nothing implementation that never calls back at all.
     */
    interface Callback {
        /**
         * engine init done, wakeup word list
         *
         * @param wakeupWordList wakeup word list
         */
        void onInit(String wakeupWordList);

        /**
         * wakeup success, the wakeup word
         *
         * @param isWakeuped is Wakeuped
         * @param keyWord the wakeup word
         */
        void onWakeup(boolean isWakeuped, String keyWord);

        /**
         * the wakeup engine recycle
         */
        void onRecycleWakeupEngine();

        /**
         * error occurred, error code, error message
         *
         * @param code the error code
         * @param reason the reason
         */
        void onError(int code, String reason);
    }

    /**
     * start engine
     *
     * @param intent config info
     */
    void initWakeupEngine(Intent intent);

    /**
     * recycle wakeup engine
     */
    void recycleWakeupEngine();

    /**
     * register callback
     *
     * @param callback callback
     */
    void registerCallback(Callback callback);

    /**
     * write audio
     *
     * @param data audio data
     */
    void writeAudio(byte[] data);
}
