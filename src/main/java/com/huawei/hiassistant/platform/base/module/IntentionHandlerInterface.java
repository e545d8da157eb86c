package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * IntentionHandlerInterface
 */
public interface IntentionHandlerInterface {
    /**
     * CallBack
     */
    interface CallBack {
        /**
         * onResult
         */
        void onResult(VoiceKitMessage voiceKitMessage);

        void onUpdateVoiceContextResult(VoiceKitMessage voiceKitMessage);

        void onEventResult(VoiceKitMessage voiceKitMessage);

        /**
         * onDisResult
         */
        void onDisResult(CmdData cmdData);
    }

    /**
     * init
     */
    void init(CallBack callBack, DirectivesManagerInterface directivesManager);

    /**
     * startIntentionHandler
     */
    void startIntentionHandler(AssistantMessage<?> message);

    /**
     * handle UpdateVoiceContext result from IntentionExecutor
     */
    void handleUpdateVoiceContextResult(AssistantMessage<?> result);

    /**
     * handle Event result from IntentionExecutor
     */
    void handleEventResult(AssistantMessage<?> result);

    /**
     * handle DM waiting from IntentionExecutor
     */
    void handleDmWaitingResult();

    /**
     * handle DIS result from IntentionExecutor
     */
    void handleDisResult(AssistantMessage<?> result);

    /**
     * handleIntentionExecutorResult
     */
    void handleIntentionExecutorResult(VoiceKitMessage result);

    /**
     * handleCallDecisionService
     */
    void handleCallDecisionService(AssistantMessage<?> message);

    /**
     * handle Last Result Acquired from DataAcquisition
     *
     * @param message message
     */
    void handleLastResultAcquired(AssistantMessage<?> message);

    /**
     * handle Business abort
     */
    void handleBusinessAbort(AssistantMessage<?> result);

    /**
     * handle intention handler result
     */
    void handleIntentionHandlerResult(AssistantMessage<?> message);
}
