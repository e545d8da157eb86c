package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * IntentionUnderstandInterface
 */
public interface IntentionUnderstandInterface {
    /**
     * CallBack
     */
    interface CallBack {
        /**
         * onStart
         */
        void onStart();

        /**
         * onResult
         */
        void onResult(AssistantMessage<?> message);
    }

    /**
     * init
     */
    void init(CallBack callback);

    /**
     * startIntentionUnderstand
     * @param message message
     */
    void startIntentionUnderstand(AssistantMessage<?> message);

    /**
     * handle intention understand result
     */
    void handleIntentionUnderstandResult(AssistantMessage<?> message);
}
