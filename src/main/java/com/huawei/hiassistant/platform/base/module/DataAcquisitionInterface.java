package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * DataAcquisitionInterface
 */
public interface DataAcquisitionInterface {
    /**
     * init
     * init Acquisition data
     *
     * @param callBack callBack
     */
    void init(CallBack callBack);

    /**
     * start
     * start Acquisition data, wakeup or fullduplex or tuning word interaction
     *
     * @param msg msg
     */
    void start(AssistantMessage<?> msg);

    /**
     * start FullDuplex Acquire Data Process
     *
     * @param message message
     */
    void startByFullduplex(AssistantMessage<?> message);

    /**
     * start WakeUp Acquire Data Process
     *
     * @param message message
     */
    void startByWakeUp(AssistantMessage<?> message);

    /**
     * update InteractionId By Full duplex
     *
     * @param message message
     */
    void judgeUpdateInteractionId(AssistantMessage<?> message);

    /**
     * stop
     * stop Acquisition data,wakeup or fullduplex or tuning word interaction
     *
     * @param session session
     */
    boolean stop(Session session);

    /**
     * used to stopFullduplex,should check session is current Session or not
     *
     * @param message message
     */
    void stopByFullduplex(AssistantMessage<?> message);

    /**
     * used to stopWakeUp,should check session is current Session or not
     *
     * @param message message
     */
    void stopByWakeUp(AssistantMessage<?> message);

    /**
     * The isMustCancel value is passed through to CallBack.onCancel.
     */
    void cancel(Session session, boolean isMustCancel);

    void release();

    /**
     * Listen for write audio messages from asr plugins
     * @param message the audio message
     */
    void writeAudio(AssistantMessage<?> message);

    /**
     * stop voice record and start face record
     */
    void stopSpeechCheck();

    /**
     * ErrCode for acquisition error.
     */
    enum ErrorType {
        /**
         * engine init timeout
         */
        ENGINE_INIT_TIMEOUT,

        /**
         * data acquisition timeout
         */
        ACQUISITION_TIMEOUT,

        /**
         * data acquisition error
         */
        ACQUISITION_ERROR,

        /**
         * acquisition no permission
         */
        ACQUISITION_NO_PERMISSION,

        /**
         * acquisition illegal input.
         */
        ACQUISITION_ILLEGAL_INPUT,
    }

    /**
     * CallBack for dataAcquisition action
     */
    interface CallBack {
        /**
         * onStart
         * get start event from gsa plugin
         *
         * @param session session
         * @param result  result
         */
        void onStart(Session session, boolean result);

        /**
         * onWakeupResult
         *
         * @param message bytes
         */
        <T> void onWakeupResult(T message);

        /**
         * onResult
         * get result from gsa plugin
         */
        <T> void onResult(Session session, T result);

        /**
         * onStop
         * get stop event from gsa plugin
         *
         * @param session session
         * @param result  result
         */
        void onStop(Session session, boolean result);

        void onCancel(Session session, boolean isMustCancel);

        /**
         * onError
         * get onError event from gsa plugin
         *
         * @param session   session
         * @param errorCode errorCode
         * @param message   message
         */
        void onError(Session session, ErrorType errorCode, ErrorInfo message);

        /**
         * start record notify
         */
        void startRecord();

        /**
         * stop record notify
         */
        void stopRecord();

        /**
         * start free wake up record notify
         */
        void startFreeWakeupRecord();

        /**
         * stop free wake up record notify
         */
        void stopFreeWakeupRecord();

        /**
         * result of update nlu
         * @param result nlu result
         */
        <T> void onNluResult(Session session, T result);

        /**
         * process result of judgeUpdateId
         * @param result judge result message
         */
        void onJudgeUpdateIdResult(AssistantMessage<?> result);

        void onRecordStart();

        void onRecordEnd();
    }
}
