/*
 * Receives callbacks from the on-device engine (type 1) and the cloud engine, and decides which
 * engine's result reaches the RecognizeListener. Result, event-result and error payloads are
 * cached first, then each arrival is arbitrated by DecisionStatusManager under a lock. When the
 * decision is "waiting", handleDecision posts a delayed message to a private HandlerThread. If a
 * later arrival settles the decision first, the chosen side's cached message is dispatched and the
 * pending timeout removed. Otherwise EngineHandler asks notifyWaitingTimeout to flip the decision
 * and forwards the waiting result's own response. Init flags from onEngineInit are copied into
 * every RecognizeResultInfo so arbitration can see a failed engine. reset clears the shared static
 * state and quits the handler thread, and handleDecision recreates the thread when needed.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.BaseRecognizeListener2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.DecisionListenerInterface;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy.StrategyConfigParser;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.reporter.DecisionResultReporter;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 识别仲裁模块
 *
 */
public class RecognizeDecisionEngine {
    /**
     * Shared with EngineHandler through getLock, so onResult and onEventResult arbitration and the
     * timeout flip never interleave.
     */
    private static final Object resultLock = new Object();
    private static final Object speechEndLock = new Object();
    private static final Object eventResultLock = new Object();
    private static final Object finalAsrLock = new Object();

    /**
     * Set to null by reset and recreated by handleDecision, so handler may point at a quit looper
     * until then.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Pending waiting timeouts, keyed by callbackName and coordinationId.
     */
    private final Map<String, RecognizeResultInfo> waitingInfos = new ConcurrentHashMap<>();

    /**
     * 识别结果的监听
     */
    private RecognizeListener recognizeListener = new BaseRecognizeListener2();

    /**
     * 仲裁事件的监听
     */
    private DecisionListenerInterface decisionListener = new DecisionListenerInterface() {
        // The default listener only logs; setListeners replaces it.
        @Override
        public void onInit(int type) {
            KitLog.error("RecognizeDecisionEngine", "onInit.");
        }

        @Override
        public void onError(int type, ErrorInfo errorInfo) {
            KitLog.error("RecognizeDecisionEngine", "onError.");
        }
    };

    /**
     * Guards recognizeListener.onInit so it runs once per reset cycle, however many engines report
     * init.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Copied into each RecognizeResultInfo; cleared by reset and by error code 16 in
     * processOnError.
     */
    private AtomicBoolean hiaiInitSuccess = new AtomicBoolean(false);

    private AtomicBoolean cloudInitSuccess = new AtomicBoolean(false);

    /**
     * The thread is started before updateConfig so the handler exists before any callback can
     * arrive.
     */
    public RecognizeDecisionEngine() {
        handlerThread = new HandlerThread("RecognizeDecisionEngine");
        handlerThread.start();
        handler = new EngineHandler(handlerThread.getLooper());
        // Loads the strategy as if the config download succeeded and sets partialResultType from
        // it.
        updateConfig(true);
    }

    /**
     * Static so the inner handler can take the same monitor as processOnResult and
     * processOnEventResult.
     */
    public static Object getLock() {
        return resultLock;
    }

    /**
     * 设置监听
     *
     * @param recognizeListener 识别结果的监听
     * @param receiver          仲裁事件的监听
     */
    public void setListeners(RecognizeListener recognizeListener,
            DecisionListenerInterface receiver) {
        // Both listeners are replaced together; neither is checked for null.
        this.recognizeListener = recognizeListener;
        this.decisionListener = receiver;
    }

    /**
     * 引擎初始化回调
     *
     * @param engineType 引擎类型
     */
    public void onEngineInit(int engineType) {
        // decisionListener is told about every init, while recognizeListener hears only the first
        // one after construction or reset.
        decisionListener.onInit(engineType);
        if (!initialized.compareAndSet(false, true)) {
            KitLog.info("RecognizeDecisionEngine", "repeat onInit.");
        } else {
            recognizeListener.onInit();
        }
        // Type 1 sets the hiai flag; any other type counts as cloud.
        if (engineType == 1) {
            hiaiInitSuccess.set(true);
        } else {
            cloudInitSuccess.set(true);
        }
    }

    /**
     * onEvent回调
     *
     * @param engineType 引擎类型
     * @param event      事件
     */
    public void onTextEvent(int engineType, String event) {
        // empty
    }

    /**
     * onEventResult回调
     *
     * @param engineType 引擎类型
     * @param message    消息
     */
    public void processOnEventResult(int engineType, VoiceKitMessage message) {
        KitLog.debug("RecognizeDecisionEngine", "processOnEventResult");
        Session session = message.getSession();
        // An empty messageId is filled with the current flow messageId before the result info is
        // built from this session.
        if (TextUtils.isEmpty(session.getMessageId())) {
            KitLog.error("RecognizeDecisionEngine", "messageId is empty.");
            session.setMessageId(BusinessFlowId.getInstance().getMessageId());
        }
        RecognizeResultInfo resultInfo = new RecognizeResultInfo(
                engineType, "onEventResult", session, message)
                .setHiaiInitSuccess(hiaiInitSuccess.get())
                .setCloudInitSuccess(cloudInitSuccess.get());

        // Cached before deciding so that handleDecision can fetch the chosen side's message from
        // the cache, including when the other side decides later.
        CallbackResultCache.cacheCallbackResult("onEventResult", engineType,
                resultInfo.getCoordinationId(), message);
        // decide and the dispatch both run under resultLock, so a timeout cannot flip the same
        // status in between.
        synchronized (resultLock) {
            DecisionStatusManager.decide(resultInfo)
                    .ifPresent(decisionStatus -> dispatchEventResult(resultInfo, decisionStatus));
        }
    }

    /**
     * 识别结果回调onResult
     *
     * @param engineType 引擎类型
     * @param message    消息
     */
    public void processOnResult(int engineType, VoiceKitMessage message) {
        // A null message is dropped without caching or deciding.
        if (message == null) {
            return;
        }
        if (TextUtils.isEmpty(message.getSession().getMessageId())) {
            KitLog.error("RecognizeDecisionEngine", "messageId is empty.");
            String sessionId = BusinessFlowId.getInstance().getMessageId();
            message.getSession().setMessageId(sessionId);
        }

        // Result and update-voice-context replies share this path but are arbitrated and cached
        // under different callback names.
        String callbackName = resolveCallbackName(message);

        RecognizeResultInfo resultInfo = new RecognizeResultInfo(
                engineType,
                callbackName,
                message.getSession(),
                message).setHiaiInitSuccess(hiaiInitSuccess.get())
                .setCloudInitSuccess(cloudInitSuccess.get());
        // Cached under the resolved name, so getCallbackResult later finds it under the same name.
        CallbackResultCache
                .cacheCallbackResult(callbackName, engineType, resultInfo.getCoordinationId(), message);

        synchronized (resultLock) {
            DecisionStatusManager.decide(resultInfo)
                    .ifPresent((decisionStatus) -> {
                        dispatchDecision(callbackName, resultInfo, decisionStatus);
                    });
        }
    }

    /**
     * Returns true when the message belongs to the resent NLU request tracked by BusinessFlowId,
     * which routes it as onUpdateVoiceContext.
     */
    private boolean isResendNluRsp(VoiceKitMessage message) {
        if (message == null) {
            KitLog.debug("RecognizeDecisionEngine", "isResendNluRsp null");
            return false;
        }
        String messageId = message.getSession().getMessageId();
        boolean result = TextUtils.equals(BusinessFlowId.getInstance().getResendNluMessageId(), messageId);
        KitLog.info("RecognizeDecisionEngine", "isResendNluRsp " + result);
        return result;
    }

    /**
     * 引擎onError回调
     *
     * @param engineType 引擎类型
     * @param errorInfo  错误信息
     */
    public void processOnError(int engineType, ErrorInfo errorInfo) {
        KitLog.info("RecognizeDecisionEngine", "processOnError");
        // Names the callback the error belongs to from the session message name; it is used only
        // to build the result info and for the log.
        String callbackName = TextUtils
                .equals(errorInfo.getSession().getMessageName(), "updateVoiceContext")
                ? "onUpdateVoiceContext"
                : "onResult";

        // Built from the error's own source type and session with no message, so that the
        // coordinationId matches the one used for results.
        RecognizeResultInfo resultInfo = new RecognizeResultInfo(
                errorInfo.getErrorSourceType(), callbackName, errorInfo.getSession(), null);
        KitLog.info("RecognizeDecisionEngine",
                "errorInfo: oriCallbackName: " + callbackName
                        + ", cached with coordinationId: "
                        + resultInfo.getCoordinationId());

        // 缓存错误结果，供仲裁修正决策使用
        CallbackResultCache.cacheCallbackResult("onError", engineType,
                resultInfo.getCoordinationId(), errorInfo);

        // Error code 16 clears the hiai init flag, so later arbitration treats hiai as not
        // initialized.
        if (errorInfo.getErrorCode() == 16) {
            hiaiInitSuccess.set(false);
        }
        // Errors are not arbitrated here; they only feed the cache and the decision listener.
        decisionListener.onError(engineType, errorInfo);
    }

    /**
     * 端侧asr识别结果
     *
     * @param engineType 引擎类型
     * @param session    请求标识
     * @param asrJson    端侧asr识别结果JSON
     */
    public void processOnHiaiAsrResult(int engineType, Session session, String asrJson) {
        // Passed straight through without arbitration or caching.
        recognizeListener.onHiaiAsrResult(session, asrJson);
    }

    /**
     * 端侧nlp识别结果
     *
     * @param engineType 引擎类型
     * @param nluJson    端侧nlp识别结果JSON
     */
    public void processOnHiaiNluResult(int engineType, String nluJson) {
        // Passed straight through, like the ASR result above.
        recognizeListener.onHiaiNluResult(nluJson);
    }

    /**
     * 上传唤醒结果
     *
     * @param engineType 引擎类型
     * @param result     识别结果
     */
    public void processUploadWakeup(int engineType, int result) {
        // Only type 2 wakeup uploads are forwarded; others are dropped.
        if (engineType == 2) {
            recognizeListener.onUploadWakeupResult(result);
        }
    }

    /**
     * onSessionStatus回调
     *
     * @param engineType 引擎类型
     * @param session    请求标识
     */
    public void onSessionStatus(int engineType, Session session) {
        // empty
    }

    /**
     * onVoiceStatus回调
     *
     * @param engineType 引擎类型
     * @param status     状态
     */
    public void onVoiceStatus(int engineType, int status) {
        // empty
    }

    /**
     * onSessionEnd回调
     *
     * @param engineType 引擎类型
     * @param session    请求标识
     */
    public void onSessionEnd(int engineType, Session session) {
        // empty
    }

    /**
     * onSpeechStart回调
     *
     * @param engineType 引擎类型
     * @param session    请求标识
     */
    public void processOnSpeechStart(int engineType, Session session) {
        // Only type 1 speech-start events are forwarded.
        if (engineType == 1) {
            recognizeListener.onSpeechStart(session);
        }
    }

    /**
     * onSpeechEnd回调
     *
     * @param engineType 引擎类型
     * @param session    请求标识
     */
    public void processOnSpeechEnd(int engineType, Session session) {
        if (session == null) {
            KitLog.warn("RecognizeDecisionEngine", "processOnSpeechEnd session is null");
            return;
        }
        // Filled as in processOnEventResult so the result info has a messageId to work from.
        if (TextUtils.isEmpty(session.getMessageId())) {
            KitLog.error("RecognizeDecisionEngine", "messageId is empty.");
            session.setMessageId(BusinessFlowId.getInstance().getMessageId());
        }
        RecognizeResultInfo resultInfo = new RecognizeResultInfo(
                engineType, "onSpeechEnd", session, null)
                .setHiaiInitSuccess(hiaiInitSuccess.get())
                .setCloudInitSuccess(cloudInitSuccess.get());

        // onSpeechEnd is forwarded whenever decide returns a status, whatever its decision value,
        // and no timeout is scheduled; the separate lock keeps this path from blocking result
        // arbitration.
        synchronized (speechEndLock) {
            DecisionStatusManager.decide(resultInfo)
                    .ifPresent((decisionStatus) -> {
                        notifySpeechEnd(session, decisionStatus);
                    });
        }
    }

    /**
     * ASR回调onPartialResult
     *
     * @param engineType 引擎类型
     * @param message    消息
     */
    public void processPartialResult(int engineType, VoiceKitMessage message) {
        // Finished ASR is arbitrated so only one final text is forwarded; partial text is
        // forwarded only from the engine type chosen by the strategy.
        if (isFinishedAsr(message)) {
            processFinalAsr(engineType, message);
        } else if (engineType == partialResultType) {
            recognizeListener.onPartialResult(message);
        }
    }

    private void processFinalAsr(int engineType, VoiceKitMessage message) {
        Session session = message.getSession();
        if (TextUtils.isEmpty(session.getMessageId())) {
            KitLog.error("RecognizeDecisionEngine", "messageId is empty.");
            session.setMessageId(BusinessFlowId.getInstance().getMessageId());
        }
        RecognizeResultInfo resultInfo = new RecognizeResultInfo(
                engineType, "onFinalAsr", session, null).setHiaiInitSuccess(hiaiInitSuccess.get())
                .setCloudInitSuccess(cloudInitSuccess.get());
        // As with speech end, a present status forwards the message directly, even when its
        // decision is "waiting".
        synchronized (finalAsrLock) {
            DecisionStatusManager.decide(resultInfo)
                    .ifPresent(decisionStatus -> notifyPartialResult(message, decisionStatus));
        }
    }

    private boolean isFinishedAsr(VoiceKitMessage message) {
        // Reads the UserInteraction/DisplayASR payload and parses it with Gson; a missing header,
        // payload or JSON object counts as not finished.
        HeaderPayload headerPayload = message
                .getVoicePayload("UserInteraction",
                        "DisplayASR");
        DisplayAsr displayAsr = null;
        if (headerPayload != null) {
            Payload payload = headerPayload.getPayload();
            if (payload != null && payload.getJsonObject() != null) {
                displayAsr = GsonUtils.toBean(payload.getJsonObject(), DisplayAsr.class);
            }
        }
        return Optional.ofNullable(displayAsr)
                .map(DisplayAsr::isFinish)
                .orElse(false);
    }

    /**
     * Event results use the fixed callback name "onEventResult" for cache lookup and waiting keys.
     */
    private void dispatchEventResult(RecognizeResultInfo resultInfo, AbstractDecisionStatus decisionStatus) {
        handleDecision(decisionStatus, "onEventResult", resultInfo);
    }

    private void dispatchDecision(String callbackName, RecognizeResultInfo resultInfo, AbstractDecisionStatus decisionStatus) {
        handleDecision(decisionStatus, callbackName, resultInfo);
    }

    /**
     * The decision status is not consulted; reaching here is enough to forward.
     */
    private void notifySpeechEnd(Session session, AbstractDecisionStatus decisionStatus) {
        recognizeListener.onSpeechEnd(session);
    }

    private void notifyPartialResult(VoiceKitMessage message, AbstractDecisionStatus decisionStatus) {
        recognizeListener.onPartialResult(message);
    }

    /**
     * "updateVoiceContext" event type, an "updateVoiceContextRsp" message name or a resent NLU
     * reply gives "onUpdateVoiceContext"; anything else gives "onResult".
     */
    private String resolveCallbackName(VoiceKitMessage message) {
        boolean isUpdateVoiceContext = TextUtils
                .equals("updateVoiceContext", message.getEventType())
                || TextUtils.equals("updateVoiceContextRsp",
                message.getSession().getMessageName()) || isResendNluRsp(message);
        return isUpdateVoiceContext
                ? "onUpdateVoiceContext"
                : "onResult";
    }

    private void handleDecision(AbstractDecisionStatus decisionStatus, String callbackName,
            RecognizeResultInfo resultInfo) {
        // "waiting" schedules a timeout; any other decision dispatches now from the cache.
        if ("waiting".equals(decisionStatus.getDecision())) {
            if (handlerThread == null) {
                // Quit by reset; a fresh thread and handler take over timeouts for the new use.
                handlerThread = new HandlerThread("RecognizeDecisionEngine");
                handlerThread.start();
                handler = new EngineHandler(handlerThread.getLooper());
            }
            // The key has the form "onResult:<coordinationId>", the same form EngineHandler builds
            // when it removes the entry.
            if (handler != null) {
                KitLog
                        .info("RecognizeDecisionEngine",
                                "waiting for obj: " + decisionStatus.getWaitingObj());
                waitingInfos.put(callbackName + ":" + resultInfo.getCoordinationId(), resultInfo);
                // what 0 is the only case EngineHandler handles, and obj is the exact info
                // instance, which removeMessages later matches by identity.
                Message message = handler.obtainMessage(0, resultInfo);
                // The delay is the status's waiting time, in milliseconds as sendMessageDelayed
                // expects.
                handler.sendMessageDelayed(message, decisionStatus.getWaitingTime());
            }
        } else {
            // "hiai" reads the type 1 cache; any other decision reads type 2.
            int type = TextUtils.equals(decisionStatus.getDecision(), "hiai")
                    ? 1 : 2;
            KitLog.info("RecognizeDecisionEngine", "decision resultType: " + type);
            // Nothing is dispatched when the chosen side has not cached a message under this
            // callback name.
            CallbackResultCache.getCallbackResult(callbackName, resultInfo.getCoordinationId(),
                    type).ifPresent(callbackMessage -> {
                        dispatchResult(callbackName, decisionStatus, callbackMessage);
                    });
            // Cancels only the timeout registered for this callback name and coordinationId,
            // leaving other pending waits untouched.
            RecognizeResultInfo waitingInfo =
                    waitingInfos.remove(callbackName + ":" + resultInfo.getCoordinationId());
            if (handler != null && waitingInfo != null) {
                // Removes only the pending timeout for this callbackName and coordinationId.
                handler.removeMessages(0, waitingInfo);
            }
        }
    }

    private void dispatchResult(String callbackName, AbstractDecisionStatus decisionStatus,
            Object eventResult) {
        // Only VoiceKitMessage payloads are forwarded; other cached objects are ignored.
        if (eventResult instanceof VoiceKitMessage) {
            VoiceKitMessage result = (VoiceKitMessage) eventResult;
            if (TextUtils.equals(callbackName, "onUpdateVoiceContext") || TextUtils
                    .equals(callbackName, "onResult")) {
                // Only result-type callbacks update the final-result report detail; event results
                // are forwarded only.
                recognizeListener.onResult(result);
                decisionStatus.updateFinalResReportDetail(result);
            } else if (TextUtils.equals(callbackName, "onEventResult")) {
                recognizeListener.onEventResult(result);
            } else {
                KitLog.warn("RecognizeDecisionEngine", "unexpected callbackName");
            }
        }
    }

    /**
     * 更新配置规则
     *
     * @param downloadSuccess 配置是否下载成功
     */
    public void updateConfig(boolean downloadSuccess) {
        // The accent comes from the SDK context and falls back to "mandarin" when it is not set.
        String accent = VoiceKitSdkContext
                .getInstance()
                .get("speechAccent", String.class)
                .orElse("mandarin");
        StrategyConfigParser.loadStrategy(accent, downloadSuccess);
        // Strategy value "hiai" selects type 1 for partial results; any other value selects type
        // 2.
        partialResultType = TextUtils
                .equals(StrategyConfigParser.getStrategy().getOnPartialResult(), "hiai")
                ? 1 : 2;
        KitLog.info("RecognizeDecisionEngine", "partialResult use: " + partialResultType);
    }

    /**
     * Initial value that the constructor's updateConfig call overwrites.
     */
    private int partialResultType = 1;


    /**
     * Static accessor that EngineHandler uses to reach the current listener of its outer engine.
     */
    public static RecognizeListener getRecognizeListener(RecognizeDecisionEngine instance) {
        return instance.recognizeListener;
    }


    /**
     * reset
     */
    public void reset() {
        // Clearing initialized lets the next onEngineInit notify recognizeListener again.
        initialized.set(false);
        hiaiInitSuccess.set(false);
        cloudInitSuccess.set(false);
        // The decision, report and callback caches are static, so this clears them for every
        // engine instance, not only this one.
        DecisionStatusManager.clearStatuses();
        DecisionResultReporter.clear();
        CallbackResultCache.clearAll();
        waitingInfos.clear();
        if (handlerThread != null) {
            // The old looper stops after quitting; handleDecision starts a fresh thread and handler
            // if the engine is used again.
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    /**
     * 等待超时后按修正的仲裁结果分发回调
     *
     */
    public class EngineHandler extends Handler {
        public EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 0 carrying a RecognizeResultInfo is acted on.
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (msg.obj instanceof RecognizeResultInfo) {
                        boolean isSetResult;
                        // Same monitor as processOnResult, so the flip cannot race with a late
                        // arrival that settles the decision.
                        synchronized (RecognizeDecisionEngine.getLock()) {
                            RecognizeResultInfo result = (RecognizeResultInfo) msg.obj;
                            // Two-argument remove deletes the entry only if it still maps to this
                            // exact info, so a newer wait under the same key is kept.
                            waitingInfos.remove(result.getCallbackName() + ":" + result.getCoordinationId(), result);
                            isSetResult = DecisionStatusManager.notifyWaitingTimeout(result);
                        }
                        // 分发回调
                        if (!isSetResult) {
                            // Nothing is forwarded when the session changed, the status was gone
                            // or a decision was already made.
                            return;
                        }
                        RecognizeResultInfo resultInfo = (RecognizeResultInfo) msg.obj;
                        if (TextUtils.equals(resultInfo.getCallbackName(), "onUpdateVoiceContext") || TextUtils.equals(
                                resultInfo.getCallbackName(),
                                "onResult")) {
                            // Forwards the response carried by the result that started the wait,
                            // without reading the callback cache.
                            RecognizeDecisionEngine.getRecognizeListener(RecognizeDecisionEngine.this).onResult(resultInfo.getResponse());
                        } else if (TextUtils.equals(resultInfo.getCallbackName(), "onEventResult")) {
                            // Event results go to onEventResult; any other callback name only logs
                            // a warning.
                            RecognizeDecisionEngine.getRecognizeListener(RecognizeDecisionEngine.this).onEventResult(resultInfo.getResponse());
                        } else {
                            KitLog.warn("RecognizeDecisionEngine", "unexpected callbackName");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
