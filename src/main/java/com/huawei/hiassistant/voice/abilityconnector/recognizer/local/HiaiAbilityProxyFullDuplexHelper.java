/*
 * Supports full-duplex recognition, where a dialog context is stored per audio stream id in the
 * full-duplex state manager. isNeedWaitContext tells whether a valid full-duplex session still has
 * no stored context. scheduleTimeout then posts a task on the full-duplex thread that, after 500
 * ms, builds a request for DM carrying an empty ASR text and an NLU error, and passes it to the
 * proxy's startDialogProcess. cancelTimeout removes that pending task. updateNluRequest copies the
 * stored context's idsContext into an outgoing NLU request.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.Optional;

public class HiaiAbilityProxyFullDuplexHelper {
    private static final String TAG = "HiaiAbilityProxyFullDuplexHelper";

    /**
     * Holds only the task from the latest scheduleTimeout call, which cancels the previous one
     * before replacing it.
     */
    private Runnable timeoutRunnable;
    /**
     * Receives the fallback dialog request; if null, the timeout task still builds the request but
     * sends nothing.
     */
    private HiaiAbilityProxy decisionReporter;

    /**
     * Creates the task that sends an empty-text NLU error to DM when no full-duplex context arrived in time.
     *
     * @param session Session
     * @return the timeout task
     */
    public Runnable createTimeoutRunnable(Session session) {
        return new Runnable() {
            @Override
            public void run() {
                KitLog.info(TAG, "fullDuplexWaitTimeoutRunnable");
                // A null session gives an empty stream id, which is still used as the lookup key.
                String audioStreamId = Optional.ofNullable(session).map(Session::getAudioStreamId).orElse("");
                KitLog.debug(TAG, "createTimeoutRunnable session={}", session);
                DialogRequestParam dialogRequestParam = GsonUtils.toBean(
                        FullDuplex.stateManager().getContextByAudioStreamId(audioStreamId), DialogRequestParam.class);
                // When the stored context yields no bean, a fresh request is built from the
                // session and filled with client context from the SDK.
                if (dialogRequestParam == null) {
                    dialogRequestParam = addClientContext(new DialogRequestParam(session));
                }

                Session headerSession = dialogRequestParam.getSession();
                // Retargets the request's session so DM receives it as a full-duplex recognition
                // message.
                headerSession.setMessageName("startRecognizeByFullDuplex").setReceiver("DM");
                JsonObject textJson = new JsonObject();
                // The ASR context carries empty text with sequence 1; the NLU error added below
                // also carries empty text.
                textJson.addProperty("asrText", "");
                textJson.addProperty("asrSequence", Integer.valueOf(1));
                HeaderPayload asrHeaderPayload = new HeaderPayload();
                asrHeaderPayload.setHeader(new Header("AsrRecognize", "TextRecognizer"));
                asrHeaderPayload.getPayload().setJsonObject(textJson);
                dialogRequestParam.getContexts().add(asrHeaderPayload);

                JsonObject onErrorJson = new JsonObject();
                // The NLU response is flagged as the last one and carries error code 2 with the
                // message "text is null.", matching the empty ASR text.
                onErrorJson.addProperty("errorCode", Integer.valueOf(2));
                onErrorJson.addProperty("errorMsg", "text is null.");
                onErrorJson.addProperty("isLastResponse", Boolean.TRUE);
                onErrorJson.addProperty("viaGreen", Boolean.FALSE);
                onErrorJson.addProperty("responseIndex", Integer.valueOf(0));
                onErrorJson.addProperty("text", "");
                HeaderPayload headerPayload = new HeaderPayload();
                headerPayload.setHeader(new Header("NLU", "Response"));
                headerPayload.getPayload().setJsonObject(onErrorJson);
                dialogRequestParam.getContexts().add(headerPayload);
                if (decisionReporter != null) {
                    // The whole request, including both contexts added above, is serialized to
                    // JSON before the hand-off.
                    decisionReporter.startDialogProcess(session, GsonUtils.toJson(dialogRequestParam),
                            null);
                }
            }
        };
    }

    /**
     * 取消任务
     */
    public void cancelTimeout() {
        // Removes the task stored by the latest scheduleTimeout call.
        FullDuplex.Tools.THREAD.removeCallbacks(timeoutRunnable);
    }

    /**
     * updateNluRequest
     *
     * @param session session
     * @param nluParam nluParam
     * @return param
     */
    public String updateNluRequest(Session session, String nluParam) {
        // Sessions that are null, not in full-duplex mode, or without a stream id get the request
        // string back unchanged.
        if (session == null || !session.isFullDuplexMode() || TextUtils.isEmpty(session.getAudioStreamId())) {
            KitLog.debug(TAG, "updateNluRequest parameter invaild");
            return nluParam;
        }
        KitLog.info(TAG, "fullDuplex updateNluRequest");
        String audioStreamId = session.getAudioStreamId();
        String idsContext = FullDuplex.stateManager().getContextByAudioStreamId(audioStreamId);
        // The string is rewritten only when a context is stored and both JSON strings parse, with
        // a body and an idsContext present; every other case returns the input unchanged.
        if (!TextUtils.isEmpty(idsContext)) {
            KitLog.debug(TAG, "audioStreamId={},context exists.", audioStreamId);
            NluRecognizeParam nluRecognizeParam = GsonUtils.toBean(nluParam, NluRecognizeParam.class);
            DialogRequestParam dialogRequestParam = GsonUtils.toBean(idsContext, DialogRequestParam.class);
            if (nluRecognizeParam != null && nluRecognizeParam.getBody() != null
                    && dialogRequestParam != null && dialogRequestParam.getIdsContext() != null) {
                // The stored full-duplex idsContext replaces the body's one and the message is
                // renamed, then the request is serialized again.
                nluRecognizeParam.getBody().setIdsContext(dialogRequestParam.getIdsContext());
                nluRecognizeParam.getSession().setMessageName("startRecognizeByFullDuplex");
                nluParam = GsonUtils.toJson(nluRecognizeParam);
            }
        }
        return nluParam;
    }

    /**
     * addClientContext
     *
     * @param dialogRequestParam Dialog Request Param
     */
    private DialogRequestParam addClientContext(DialogRequestParam dialogRequestParam) {
        // A null request is logged as an error and returned as null.
        if (dialogRequestParam == null) {
            KitLog.error(TAG, "getCurrentContext dialogRequestParam is null");
            return dialogRequestParam;
        }
        // An absent client_context is treated as empty and adds nothing.
        String clientContext = VoiceKitSdkContext.getInstance()
                .get("client_context", String.class).orElse("");
        KitLog.debug(TAG, "constructDmServiceParam clientContext: {}", clientContext);
        if (!TextUtils.isEmpty(clientContext)) {
            RecognizeContext recognizeContext = GsonUtils.toBean(clientContext, RecognizeContext.class);
            if (recognizeContext != null) {
                // Contexts and events parsed from the client context are appended to the request.
                dialogRequestParam.addContexts(recognizeContext.getContexts());
                dialogRequestParam.addEvents(recognizeContext.getEvents());
            }
        }
        return dialogRequestParam;
    }

    public HiaiAbilityProxyFullDuplexHelper(HiaiAbilityProxy hiaiAbilityProxy) {
        this.decisionReporter = hiaiAbilityProxy;
    }

    public void scheduleTimeout(Session session) {
        // Cancelling first keeps at most one timeout pending per helper.
        cancelTimeout();
        timeoutRunnable = createTimeoutRunnable(session);
        // The helper waits 500 ms for the context before falling back to the error request.
        FullDuplex.Tools.THREAD.postDelayed(timeoutRunnable,
                500L);
    }

    public boolean isNeedWaitContext(Session session) {
        if (session == null || !session.isFullDuplexMode() || TextUtils.isEmpty(session.getAudioStreamId())) {
            KitLog.debug(TAG, "isNeedWaitContext is false");
            return false;
        }
        // Example: a full-duplex session with a stream id and no stored context gives true; once a
        // context is stored for that stream, it gives false.
        return TextUtils.isEmpty(FullDuplex.stateManager().getContextByAudioStreamId(session.getAudioStreamId()));
    }
}
