package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * DataProcessInterface
 */
public interface DataProcessInterface {
    /**
     * init
     * init data process
     * @param callBack callBack
     */
    void init(CallBack callBack);

    /**
     * startProcess
     * start data process,from cloud recognize or local recognize
     * @param msg msg
     */
    void startProcess(AssistantMessage<?> msg);

    /**
     * cancel Process
     */
    void cancelProcess();

    /**
     * handle intermediate result from cloudrecognize
     * @param msg msg
     */
    void handleIntermediateResult(AssistantMessage<?> msg);

    /**
     * handle last result from cloudrecognize
     * @param msg msg
     */
    void handleLastResult(AssistantMessage<?> msg);

    /**
     * handle final result from cloudrecognize
     * @param msg msg
     */
    void handleFinalResult(AssistantMessage<?> msg);

    enum ErrorType {
        /** request error */
        REQUEST_ERROR,
    }

    /**
     * CallBack for dataProcess
     */
    interface CallBack {
        /**
         * onStart action for dataProcess
         */
        void onStart(Session session);

        /**
         * onInit action for dataProcess
         */
        void onInit();

        /**
         * onError action for dataProcess
         */
        void onError(ErrorType errCode, ErrorInfo errMsg);

        /**
         * onIntermediateResult action for dataProcess
         * @param message intermediate result from cloud recognize
         */
        <T> void onIntermediateResult(T message);

        /**
         * onLastAsrAcquired
         */
        void onLastAsrAcquired(Session session);

        /**
         * onCommonRejectionLastAsr
         */
        void onCommonRejectionLastAsr(Session session);

        /**
         * onLastResult action for dataProcess
         * ctl is from local recognize
         * data is from cloud recognize
         */
        <T> void onLastResult(LastResultCode resultCode, T result);

        /**
         * onFinalResult
         * @param message final result from cloud recognize
         */
        <T> void onFinalResult(T message);

        /**
         * onCommonReject voiceEndPoint
         */
        void onCommonRejectionVadEndpoint(Session session);

        /**
         * onFullDuplexVadFrontPoint
         */
        void onFullDuplexVadFrontPoint(Session session);

        /**
         * onFullDuplexVadEndPoint
         */
        void onFullDuplexVadEndpoint(Session session);

        /**
         * onFullduplex LastAsr
         */
        void onFullDuplexLastAsr(Session session);

        /**
         * onUploadWakeupResult
         * @param wakeupMessage wakeup result
         */
        <T> void onUploadWakeupResult(T wakeupMessage);

        /**
         * onSpeechStart
         */
        void onSpeechStart();

        /**
         * onSpeechEnd
         */
        void onSpeechEnd();
    }

    enum LastResultCode {
        /** DATA */
        DATA,
        /** CTL */
        CTL,
    }
}
