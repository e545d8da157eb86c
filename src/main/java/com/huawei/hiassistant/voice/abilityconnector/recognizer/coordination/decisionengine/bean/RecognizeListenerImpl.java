/*
 * Adapts one recognizer's callbacks to the shared RecognizeDecisionEngine by forwarding each
 * RecognizeListener call to one engine method, with the type fixed at construction added as the
 * first argument. One instance is made per recognizer source, so the engine tells the sources
 * apart only by that type value. All instances can share a single engine.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.RecognizeDecisionEngine;

public class RecognizeListenerImpl implements RecognizeListener {
    /**
     * Source tag passed as the first argument of every engine call; the decision classes treat 1
     * as the hiai source and any other value as the cloud source.
     */
    private int type;

    /**
     * Receives every forwarded callback and is dereferenced on each call, so it must be non-null.
     */
    private RecognizeDecisionEngine decisionEngine;

    public RecognizeListenerImpl(int type,
                                 RecognizeDecisionEngine decisionEngine) {
        this.type = type;
        this.decisionEngine = decisionEngine;
    }

    @Override
    public void onInit() {
        decisionEngine.onEngineInit(this.type);
    }

    @Override
    public void onSpeechStart(Session session) {
        decisionEngine.processOnSpeechStart(this.type, session);
    }

    @Override
    public void onHiaiAsrResult(Session session, String data) {
        decisionEngine.processOnHiaiAsrResult(this.type, session, data);
    }

    @Override
    public void onSpeechEnd(Session session) {
        decisionEngine.processOnSpeechEnd(this.type, session);
    }

    @Override
    public void onHiaiNluResult(String data) {
        decisionEngine.processOnHiaiNluResult(this.type, data);
    }

    @Override
    public void onResult(VoiceKitMessage response) {
        decisionEngine.processOnResult(this.type, response);
    }

    @Override
    public void onEventResult(VoiceKitMessage response) {
        decisionEngine.processOnEventResult(this.type, response);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        decisionEngine.processOnError(this.type, errorInfo);
    }

    @Override
    public void onPartialResult(VoiceKitMessage response) {
        decisionEngine.processPartialResult(this.type, response);
    }

    /**
     * Intent-less NLU text is routed to the engine's text-event handler, not to
     * processOnHiaiNluResult.
     */
    @Override
    public void onHiaiNluNoIntentsResult(String data) {
        decisionEngine.onTextEvent(this.type, data);
    }

    @Override
    public void onVolumeGet(int volume) {
        decisionEngine.onVoiceStatus(this.type, volume);
    }

    @Override
    public void onUploadWakeupResult(int result) {
        decisionEngine.processUploadWakeup(this.type, result);
    }

    /**
     * Both waiting callbacks go to engine methods with different names: DM waiting goes to
     * onSessionStatus and ASR waiting goes to onSessionEnd.
     */
    @Override
    public void onDmWaiting(Session session) {
        decisionEngine.onSessionStatus(this.type, session);
    }

    @Override
    public void onAsrWaiting(Session session) {
        decisionEngine.onSessionEnd(this.type, session);
    }
}
