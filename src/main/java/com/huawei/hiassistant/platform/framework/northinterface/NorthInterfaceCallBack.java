/*
 * Declares the callback contract for north-interface traffic. It has four generic methods, and
 * each takes an enum code that names the request plus a body whose type the caller picks. An
 * implementation must therefore check the code before treating the body as any particular type.
 */
package com.huawei.hiassistant.platform.framework.northinterface;

public interface NorthInterfaceCallBack {
    /**
     * Command codes passed to onCommander; the constants only name requests and carry no values of
     * their own.
     */
    enum CommanderCode {
        RENEW_SESSION,
        STOP_BUSINESS,
        RELEASE_PLATFORM,
        RELEASE_RECOGNIZE_ENGINE,
        RELEASE_TTS_ENGINE,
        START_RECOGNIZE,
        CANCEL_RECOGNIZE,
        STOP_RECOGNIZE,
        UPDATE_SWITCH,
        UPDATE_VOICE_CONTEXT,
        UPDATE_EVENT,
        INIT_RECOGNIZE_ENGINE,
        POST_MESSAGE,
        DISPATCH_DS_MESSAGE,
        TEXT_TO_SPEAK,
        STOP_SPEAK,
        CANCEL_SPEAK,
        IS_SPEAKING,
        IS_TTS_TONE_ENGINE_EXIST,
        DOWNLOAD_TTS_TONE_ENGINE,
        PREPARE_HTTPS_CONNECT,
        START_FULLDUPLEX_RECOGNIZE,
        INIT_VISIBLE,
        START_VISIBLE,
        STOP_VISIBLE,
        RELEASE_VISIBLE,
        INIT_TTS_ENGINE,
    }

    enum DataAcquisitionCode {
        WRITE_AUDIO,
    }

    enum IntentionHandlerCode {
        INTENT_FOR_SDK,
        EVENT_FOR_OTHERS,
    }

    enum IntentionExecutorCode {
        SUBMIT_INTENTION_ACTION,
    }

    <T> void onCommander(CommanderCode code, T body);

    <T> void onDataAcquisition(DataAcquisitionCode code, T body);

    <T> void onIntentionExecutor(IntentionExecutorCode code, T body);

    <T> void onIntentionHandler(IntentionHandlerCode code, T body);
}
