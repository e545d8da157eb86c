package com.huawei.hiassistant.platform.base.module;

/**
 * IntentionExecutorInterface
 */
public interface IntentionExecutorInterface {
    enum ResultCode {
        /** SUCCESS */
        SUCCESS,
        /** FAILED */
        FAILED,
    }

    /**
     * commander code
     */
    enum CommanderCode {
        /** start record for new interaction */
        START_ACQUISITION,

        /**
         * observe and send back code of Intent
         */
        START_INTENT_ACQUISITION,

        /**
         * tell commander the executor has finished its work
         */
        EXECUTOR_FINISHED,

        /**
         * remove timer
         */
        REMOVE_TIMER,

        /**
         * start timer, when timer up, that means timeout
         */
        START_TIMER,

        /**
         * cancel interrupt recognize
         */
        CANCEL_INTERRUPT_RECOGNIZE,

        /**
         * cancel full duplex recognize
         */
        CANCEL_FULLDUPLEX_RECOGNIZE,

        /**
         * send action directives to executor
         */
        SEND_ACTION_TO_EXECUTOR,

        /**
         * send update voice context to commander
         */
        UPDATE_VOICE_CONTEXT,

        /**
         * resend nlu request to commander
         */
        RESEND_NLU,

        /**
         * update event result to dialog canvas
         */
        UPDATE_EVENT,

        /**
         * upload client info
         */
        UPLOAD_CLIENT_INFO,

        /**
         * send insert result
         */
        SEND_INSERT_RESULT,

        /**
         * call decision service;
         */
        CALL_DECISION_SERVICE,

        /**
         * send app dialog finished
         */
        SEND_APP_DIALOG_FINISHED,

        /**
         * send app continue dialog
         */
        SEND_APP_CONTINUE_DIALOG,

        /**
         * send speak directive
         */
        SEND_SPEAK_DIRECTIVE,

        /**
         * send post message
         */
        SEND_POST_MESSAGE,

        /**
         * stop record
         */
        STOP_RECORD,

        /**
         * send app reject recognize
         */
        SEND_APP_REJECT_RECOGNIZE,
    }

    /**
     * There are no constants, so the only value onError can receive is null.
     */
    enum ErrorCode {
    }

    /**
     * executor code
     */
    enum ExecutorCode {
        /**
         * dismiss false soft wake word;
         */
        DISMISS_GUARD,

        /**
         * notify callback result to commander
         */
        CALLBACK_RESULT,
    }

    /**
     * CallBack from the executor
     */
    interface CallBack {
        <T> void onCommanderProcess(CommanderCode commanderCode, T t);

        /**
         * Commander has finished this executor and notify the current executor next step should be done.
         */
        <T> void onExecutorResult(ExecutorCode code, T t);

        /**
         * Because ErrorCode is empty, errorCode is always null here, and engineModuleName is the
         * only information passed.
         */
        void onError(ErrorCode errorCode, String engineModuleName);

        /**
         * onUiProcess
         */
        <T> void onUiProcess(T t);
    }
}
