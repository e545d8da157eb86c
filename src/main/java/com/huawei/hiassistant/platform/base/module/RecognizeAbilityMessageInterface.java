package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;

/**
 * interface of recognize ability message
 */
public interface RecognizeAbilityMessageInterface {

    /**
     * callback of recognize under facade
     */
    interface CallBack {
        /**
         * assistant commander msg
         * @param code assistant commander code
         * @param object data
         * @param <T> type of data
         */
        <T> void onAssistantCommander(AssistantCommanderCode code, T object);

        /**
         * data process msg
         * @param code dataProcess code
         * @param object data
         * @param <T> type of data
         */
        <T> void onDataProcess(DataProcessCode code, T object);

        /**
         * on error
         * @param type error type
         * @param error error info
         */
        void onError(ErrorType type, ErrorInfo error);

        /**
         * on init
         */
        void onInit();

        /**
         * intention handler msg
         * @param code intention handler code
         * @param object data
         * @param <T> type of data
         */
        <T> void onIntentionHandler(IntentionHandlerCode code, T object);

        /**
         * intention understand msg
         * @param code intention understand
         * @param object data
         * @param <T> type of data
         */
        <T> void onIntentionUnderstand(IntentionUnderstandCode code, T object);
    }

    /**
     * error type
     */
    enum ErrorType {
        /**
         * asr error
         */
        DATAPROCESS_RECOGNIZE_ERROR,
        /**
         * asr request error
         */
        DATAPROCESS_RECOGNIZE_REQUEST_ERROR,
        /**
         * asr init time out
         */
        DATAPROCESS_RECOGNIZE_INIT_TIME_OUT
    }

    /**
     * assistant commander info code
     */
    enum AssistantCommanderCode {
        /**
         * network timeout
         */
        ASSISTANT_COMMANDER_NETWORK_TIMEOUT,
        /**
         * begin real recognize
         */
        ASSISTANT_COMMANDER_REAL_RECOGNIZER,
    }

    /**
     * intention handler info code
     */
    enum IntentionHandlerCode {
        /**
         * intention handler result
         */
        INTENTION_HANDLER_RESULT,
        /**
         * intention handler event result
         */
        INTENTION_HANDLER_EVENT_RESULT,
        /**
         * intention handler update voice context result
         */
        INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT,
        /**
         * intention handler dm waiting result
         */
        INTENTION_HANDLER_DM_WAITING_RESULT
    }

    /**
     * intention understand info code
     */
    enum IntentionUnderstandCode {
        /**
         * intention understand no intents result
         */
        INTENTION_UNDERSTAND_NO_INTENTS_RESULT,
        /**
         * intention understand result
         */
        INTENTION_UNDERSTAND_RESULT,
    }

    /**
     * data process info code
     */
    enum DataProcessCode {
        /**
         * intermediate result
         */
        INTERMEDIATE_RESULT,
        /**
         * last result
         */
        LAST_RESULT_ACQUIRED,

        /**
         * full duplex last result
         */
        FULLDUPLEX_LAST_RESULT_ACQUIRED,
        /**
         * first result
         */
        FIRST_RESULT_ACQUIRED,
        /**
         * valid data
         */
        VALID_DATA_ACQUIRED,
        /**
         * full duplex vad front point
         */
        FULLDUPLEX_VAD_FRONTPOINT,
        /**
         * update volume
         */
        UPDATE_VOLUME,

        /**
         * full duplex vad end point
         */
        FULLDUPLEX_VAD_ENDPOINT,
        /**
         * stop recording
         */
        STOP_ACQUISITION,

        /**
         * last result
         */
        LAST_RESULT,

        /**
         * asr end
         */
        ASR_ENDED,
        /**
         * upload wakeup result
         */
        UPLOAD_WAKEUP_RESULT
    }
}
