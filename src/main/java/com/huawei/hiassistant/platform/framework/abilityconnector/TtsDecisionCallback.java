/*
 * Reports TTS lifecycle events for one session and request to the decision service. Start, finish,
 * error, interruption and failed tone-engine downloads each become an event tag (ttsStart,
 * ttsComplete, ttsError or ttsStop) passed through notifyDecisionEvent. The remaining callbacks do
 * nothing.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.decision.DsDonateDataUtil;

import java.util.Map;

public class TtsDecisionCallback implements TtsAbilityInterface.Callback {
    /**
     * Set once at construction and attached to every event, so one instance serves a single
     * session and request.
     */
    private String sessionId;
    private String requestId;

    public TtsDecisionCallback(String sessionId, String requestId) {
        this.sessionId = sessionId;
        this.requestId = requestId;
    }

    @Override
    public void onTtsStart(Bundle bundle) {
        KitLog.info("TtsCallbackToDecision", "tts start");
        notifyDecisionEvent("ttsStart", 0);
    }

    @Override
    public void onTtsFinish(Bundle bundle) {
        KitLog.info("TtsCallbackToDecision", "tts complete");
        notifyDecisionEvent("ttsComplete", 0);
    }

    @Override
    public void onCanceled(Bundle bundle) {

    }

    @Override
    public void onTtsDataProgress(Bundle bundle, byte[] ttsData, int seqId) {

    }

    @Override
    public void onTtsDataFinish(Bundle bundle) {

    }

    @Override
    public void onTtsProgressChanged(Bundle bundle, int progress) {

    }

    @Override
    public void onTtsError(int errorCode, String errorMsg, Bundle bundle) {
        KitLog.info("TtsCallbackToDecision", "tts Error");
        notifyDecisionEvent("ttsError", errorCode);
    }

    /**
     * An interruption is reported under the tag ttsStop.
     */
    @Override
    public void onTtsInterrupted(Bundle bundle) {
        KitLog.info("TtsCallbackToDecision", "tts stop");
        notifyDecisionEvent("ttsStop", 0);
    }

    @Override
    public void onPhonemeProgress(Bundle bundle, String extend, int index, String route) {

    }

    @Override
    public void onPhonemeFinish(Bundle bundle, String extend) {

    }

    @Override
    public void onDownloadTtsToneEngine(Bundle bundle) {

        // A missing errorCode reads as 0, so only a non-zero code produces an event; for example,
        // a code of 5 sends ttsError with errorId 5.
        int errorCode = bundle.getInt("errorCode", 0);
        if(errorCode != 0) {
            notifyDecisionEvent("ttsError", errorCode);
        }
    }

    @Override
    public void onInit() {

    }

    /**
     * Builds the event params from the tag, the two ids and the error id (0 for non-error events),
     * then executes an EventNotify event; the service's result is only logged.
     */
    private void notifyDecisionEvent(String ttsTag, int errorId){
        Map eventParams = DsDonateDataUtil.buildEventResultParams(ttsTag, requestId, sessionId, errorId);
        KitLog.info("TtsCallbackToDecision", "tts decision execute result:" + ModuleInstanceFactory.Ability
            .decisionService().executeEvent("huawei.intent.action.EventNotify","VAssiatant",eventParams,false));
    }
}
