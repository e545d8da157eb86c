/*
 * Connects the recognizer interface to three local hiai engines: speech recognition (ASR),
 * language understanding (NLU) and dialog management (DM). Audio goes to the ASR proxy. Its
 * listener turns engine callbacks into DisplayASR messages and raw text for the RecognizeListener,
 * and NLU and DM results come back the same way through their own callbacks. Readiness lives in
 * volatile flags that those callbacks set, so initRecognizeEngine must run and the ASR init
 * callback must succeed before startRecognize or sendFullDuplexAudioEvent does anything. In
 * full-duplex mode a helper can hold an ASR result until the turn's context arrives, guarded by a
 * timeout it schedules and cancels.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.dm.service.DmConnectionListener;
import com.huawei.hiai.dm.service.DmServiceListener;
import com.huawei.hiai.pdk.interfaces.nlu.INLUPluginCallback;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.hiaiplugin.asr.HiaiAsrAbilityInterface;
import com.huawei.hiassistant.platform.base.hiaiplugin.nlu.HiaiNluAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.AsrFaultReporter;
import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.report.NetworkErrorReportUtil;
import com.huawei.hiassistant.platform.base.util.report.UploadHotwordReportUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.ErrorCodeMapping;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.AsrResult;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.HiaiAsrAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.PseudoHiaiAsrAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.HiaiDmAbilityInterface;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.HiaiDmAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.PseudoHiaiDmAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.HiaiNluAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.HiaiNluModalParamsHelper;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.PseudoHiaiNluAbilityProxy;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * hiai能力代理，封装hiai语音能力调用。
 */
public class HiaiAbilityProxy implements RecognizeAbilityInterface {
    /**
     * Created by the first initRecognizeEngine and cleared by destroy. The sub-text path reads it
     * through an Optional, so before init or after destroy the NLU params are serialised from
     * null.
     */
    private NluRequestBuilder nluParamBuilder;

    /**
     * Wrapped in Optional so every callback can use ifPresent. destroy replaces it with empty, so
     * any callback that arrives after teardown reaches no listener.
     */
    private Optional<RecognizeListener> recognizeListener;

    /**
     * Starts as the Pseudo implementation and is reset to one by destroy. writeAudio and
     * startRecognize call it without a null check and still have an object to call. The
     * constructor installs the real proxy, built with asrListener.
     */
    private HiaiAsrAbilityInterface asrAbility = new PseudoHiaiAsrAbilityProxy();

    /**
     * Same pattern as the ASR field: a Pseudo object until the constructor installs the real proxy
     * built with nluCallback, and again after destroy.
     */
    private HiaiNluAbilityInterface nluAbility = new PseudoHiaiNluAbilityProxy();

    /**
     * Same pattern again. The real DM proxy receives both the connection listener and the service
     * listener.
     */
    private HiaiDmAbilityInterface dmAbility = new PseudoHiaiDmAbilityProxy();

    /**
     * The listener objects are kept so the instances given to the proxies stay reachable from this
     * class. destroy sets all four to null.
     */
    private HiaiAsrListenerImpl asrListener;

    private NluPluginCallbackImpl nluCallback;

    private DmServiceListenerImpl dmServiceListener;

    private DmConnectionListenerImpl dmConnectionListener;

    /**
     * Full-duplex helper, created once by initRecognizeEngine. It decides whether an ASR result
     * must wait for context, schedules and cancels that wait, and rewrites NLU requests. Every use
     * goes through Optional, so without it full-duplex requests pass through unchanged.
     */
    private HiaiAbilityProxyFullDuplexHelper recognizeHelper;

    /**
     * Session of the current recognition. Both start paths set it, and the speech start, speech
     * end and error callbacks read it. It is null before the first start and after destroy.
     */
    private Session session;

    /**
     * Bytes of audio written since the last start. Both start paths reset it to zero, and its
     * value is attached to the operation report for each DM result.
     */
    private long uploadedVoiceSize = 0L;

    /**
     * asrReady becomes true on the first ASR init or update-params callback, even a failed one,
     * which lets handleRecognizeError tell an init failure from a later error. engineReady is true
     * only after a successful init and gates starting recognition. Callback threads write both
     * flags, hence volatile.
     */
    private volatile boolean asrReady, engineReady = false;

    /**
     * Set by the DM connection listener when onConnect returns result 0, and cleared on disconnect
     * or destroy. initRecognizeEngine reconnects DM only while this flag is false.
     */
    private volatile boolean dmReady = false;

    /**
     * construction.
     *
     * @param recognizeListener 语音识别结果回调.
     */
    public HiaiAbilityProxy(RecognizeListener recognizeListener) {
        // Each listener is built before its proxy because the proxy constructors take them. The
        // inner classes are non-static so their callbacks can reach this proxy's flags and
        // listener.
        KitLog.debug(TAG, "HiaiAbilityProxy");
        this.recognizeListener = Optional.ofNullable(recognizeListener);
        asrListener = new HiaiAsrListenerImpl();
        nluCallback = new NluPluginCallbackImpl();
        dmServiceListener = new DmServiceListenerImpl();
        dmConnectionListener = new DmConnectionListenerImpl();
        asrAbility = new HiaiAsrAbilityProxy(asrListener);
        nluAbility = new HiaiNluAbilityProxy(nluCallback);
        dmAbility = new HiaiDmAbilityProxy(dmConnectionListener, dmServiceListener);
        // Tags operation reports from this recognizer with the label Local Service where a server
        // URL would otherwise go.
        OperationReportUtils.getInstance().getOperationNluIntentionCollect().setAsServerUrl("Local Service");
    }

    /**
     * Replaces only the engine reference. The NLU callback is not attached here, so the passed
     * proxy must already carry its own.
     */
    public void setNluAbility(HiaiNluAbilityProxy nluProxy) {
        nluAbility = nluProxy;
    }

    /**
     * Replaces only the engine reference, as with setNluAbility. asrListener is not handed to the
     * new proxy here.
     */
    public void setAsrAbility(HiaiAsrAbilityProxy asrAbilityProxy) {
        asrAbility = asrAbilityProxy;
    }

    /**
     * Can be called repeatedly. If ASR is already ready, the listener gets onInit at once;
     * otherwise ASR init starts and onInit arrives later through HiaiAsrListenerImpl. NLU is
     * initialised only while it reports unfinished, and DM only while dmReady is false.
     */
    @Override
    public void initRecognizeEngine(Intent launchIntent) {
        KitLog.info(TAG, "initEngine start");
        if (engineReady) {
            recognizeListener.ifPresent(HiaiAbilityProxy::notifyInit);
        } else {
            Optional.ofNullable(asrAbility).ifPresent(HiaiAsrAbilityInterface::initAsrEngine);
        }

        if (nluAbility != null && !nluAbility.isInitEngineFinished()) {
            nluAbility.initNluEngine();
        }

        if (!dmReady && dmAbility != null) {
            dmAbility.initDmEngine();
        }

        // The helper and the NLU builder are created only once, so state the helper holds survives
        // repeated init calls until destroy.
        if (recognizeHelper == null) {
            recognizeHelper = new HiaiAbilityProxyFullDuplexHelper(this);
        }

        if (nluParamBuilder == null) {
            nluParamBuilder = new NluRequestBuilder();
        }

        KitLog.debug(TAG, "initEngine end");
    }

    private static void notifyInit(RecognizeListener listener) {
        listener.onInit();
    }

    /**
     * Sends already-recognised text straight to DM as a dialog request named resendNlu, skipping
     * ASR. Empty text is dropped with a warning. Contexts and events from any stored
     * client_context JSON are added so the dialog keeps its prior state.
     */
    @Override
    public void resendNlu(Session session, String asrText) {
        KitLog.debug(TAG, "resendNlu");
        if (TextUtils.isEmpty(asrText)) {
            KitLog.warn(TAG, "resendNlu asrText is empty");
            return;
        }

        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        String context = VoiceKitSdkContext.getInstance().get("client_context", String.class).orElse("");
        if (!TextUtils.isEmpty(context)) {
            // If the stored context does not parse to an object, the request is still sent, just
            // without prior contexts or events.
            RecognizeContext previousContext = GsonUtils.toBean(context, RecognizeContext.class);
            if (previousContext != null) {
                dialogRequestParam.addContexts(previousContext.getContexts());
                dialogRequestParam.addEvents(previousContext.getEvents());
            }
        }
        dialogRequestParam.getSession().setReceiver("DM").setMessageName("resendNlu");
        dialogRequestParam.addAsrRecognize(asrText);
        if (dmAbility != null) {
            dmAbility.doDialog(GsonUtils.toJson(dialogRequestParam));
        }
    }

    @Override
    public void onEnergyDetected(Session session) {
        KitLog.warn(TAG, "onEnergyDetected");
    }

    @Override
    public void writeAudio(byte[] audioStrem) {
        // Bytes are counted before forwarding so the DM result report can include the total audio
        // uploaded this turn. A null array throws at the length read.
        uploadedVoiceSize += audioStrem.length;
        asrAbility.writeAudio(audioStrem);
    }

    /**
     * Tears down each engine, then swaps each for a fresh Pseudo instance and empties the
     * listener. Late callbacks therefore reach no listener, and later calls reach the Pseudo
     * objects. Real proxies are built only in the constructor, so a later initRecognizeEngine
     * works on the Pseudo objects.
     */
    @Override
    public void destroy() {
        KitLog.debug(TAG, "destroy");
        Optional.ofNullable(asrAbility).ifPresent(HiaiAsrAbilityInterface::destroy);
        engineReady = false;
        nluAbility.destroy();
        dmAbility.destroy();
        dmReady = false;
        recognizeListener = Optional.empty();
        asrListener = null;
        nluCallback = null;
        dmServiceListener = null;
        dmConnectionListener = null;
        session = null;
        asrAbility = new PseudoHiaiAsrAbilityProxy();
        nluAbility = new PseudoHiaiNluAbilityProxy();
        dmAbility = new PseudoHiaiDmAbilityProxy();
        recognizeHelper = null;
        nluParamBuilder = null;
    }

    /**
     * Both this method and registerCallback have empty bodies, so switch intents and callback
     * registrations have no effect here.
     */
    @Override
    public void updateSwitch(Intent intent) {
    }

    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callBack) {
    }

    /**
     * True only when all three engines are up: ASR after a successful init callback, NLU by its
     * own report, and DM after a successful connect. For example, engineReady true while DM is
     * still connecting gives false.
     */
    @Override
    public boolean isInitEngineFinished() {
        return engineReady && nluAbility.isInitEngineFinished() && dmReady;
    }

    /**
     * 开始识别.
     *
     * @param startParams 识别会话
     * @param initParams  识别参数
     */
    @Override
    public void startRecognize(Session startParams, Intent initParams) {
        // Returns without any listener callback when ASR is not ready, so a caller sees nothing
        // happen. Check isInitEngineFinished or wait for onInit first.
        if (!engineReady) {
            KitLog.error(TAG, "startRecognize stop: isInitRecognizeEngineFinished is false.");
            return;
        }

        uploadedVoiceSize = 0L;
        // Copies the incoming Intent so that adding client_context does not change the caller's
        // extras.
        Intent intent = new Intent(initParams);
        String context = VoiceKitSdkContext.getInstance().get("client_context", String.class).orElse("");
        if (!TextUtils.isEmpty(context)) {
            intent.putExtra("client_context", context);
        }

        // Stored before ASR starts so that callbacks fired during the start can already read it
        // through getSession.
        session = startParams;
        asrAbility.startRecognize(startParams, intent);
    }

    /**
     * 取消识别.
     */
    @Override
    public void cancelRecognize() {
        // Cancel ends both the ASR stream and any dialog in progress, whereas stopRecognize
        // touches only ASR.
        Optional.ofNullable(asrAbility).ifPresent(HiaiAsrAbilityInterface::cancelRecognize);
        Optional.ofNullable(dmAbility).ifPresent(HiaiDmAbilityInterface::cancelDialog);
    }

    /**
     * 停止识别.
     */
    @Override
    public void stopRecognize(Session stopParams) {
        Optional.ofNullable(asrAbility).ifPresent(HiaiAsrAbilityInterface::stopRecognize);
    }

    /**
     * 获取人工智能引擎地址
     *
     * @return 返回地址
     */
    @Override
    public String getHiVoiceAddress() {
        // Always empty for this recognizer.
        return "";
    }

    @Override
    public int getAbilityType() {
        // Type code 1. The same value is stamped on every DM result as its result source type.
        return 1;
    }

    @Override
    public boolean checkSupportSemanticalVad() {
        // The answer is cached in the SDK context under IS_HIAI_SUPPORT_SEMANTICAL_VAD, so the
        // engines are queried only until the first call stores a value.
        Optional semanticalVadSwitch = VoiceKitSdkContext.getInstance().get("IS_HIAI_SUPPORT_SEMANTICAL_VAD", Boolean.class);
        if (semanticalVadSwitch.isPresent()) {
            KitLog.info(TAG, "checkSupportSemanticalVad find cache, value = " + semanticalVadSwitch.get());
            return (Boolean) semanticalVadSwitch.get();
        }

        Intent asrIntent = new Intent();
        // ASR and NLU spell the feature name differently. Each engine's own spelling is then read
        // back as a boolean from the Bundle it returns.
        asrIntent.putExtra("featureNames", new String[]{"feature_segment_vad"});
        // An empty Optional from checkFeatures counts as not supported, as does a missing key in
        // the returned Bundle.
        boolean isAsrSupport = asrAbility.checkFeatures(asrIntent.getExtras())
                .map(HiaiAbilityProxy::hasSegmentVadFeature).orElse(Boolean.FALSE);

        Intent nluIntent = new Intent();
        nluIntent.putExtra("featureNames", new String[]{"FEATURE_SEGMENT_VAD"});
        boolean isNluSupport = nluAbility.checkFeatures(nluIntent.getExtras())
                .map(HiaiAbilityProxy::hasFeatureSegmentVad).orElse(Boolean.FALSE);

        KitLog.info(TAG, "checkSupportSemanticalVad isAsrSupport = " + isAsrSupport + " , isNluSupport = " + isNluSupport);

        boolean isSupport;
        // Both engines must support the feature. ASR true with NLU false gives false, and that
        // false is cached just like a true would be.
        if (isAsrSupport && isNluSupport) {
            isSupport = true;
        } else {
            isSupport = false;
        }

        VoiceKitSdkContext.getInstance().setCommonParam("IS_HIAI_SUPPORT_SEMANTICAL_VAD", isSupport);
        return isSupport;

    }

    private static Boolean hasSegmentVadFeature(Bundle asrFeatures) {
        return asrFeatures.getBoolean("feature_segment_vad");
    }

    private static Boolean hasFeatureSegmentVad(Bundle nluFeatures) {
        return nluFeatures.getBoolean("FEATURE_SEGMENT_VAD");
    }

    /**
     * Returns the helper's isNeedWaitContext answer for the session. handleFullDuplexNluAnalyze
     * uses it to decide whether to hold the ASR result instead of sending it to NLU.
     */
    private static Boolean isSemanticalVadEnabled(Session session, HiaiAbilityProxyFullDuplexHelper helper) {
        return helper.isNeedWaitContext(session);
    }

    @Override
    public void clearRecognizeState() {
        KitLog.info(TAG, "clearRecognizeState");
    }

    @Override
    public void updateVoiceEvent(Session session, String eventInfo) {
        // Forwards client events to the NativeDM receiver in a request named updateVoiceEvent.
        // Empty input, input that parses to null, and input with no events are dropped with a
        // warning.
        KitLog.info(TAG, "updateVoiceEvent");
        if (TextUtils.isEmpty(eventInfo)) {
            KitLog.warn(TAG, "updateVoiceEvent input is empty");
            return;
        }

        VoiceEvent voiceEvent = GsonUtils.toBean(eventInfo, VoiceEvent.class);
        if (voiceEvent == null || voiceEvent.getEvents().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceEvent invalid input.");
            return;
        }
        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.getSession().setReceiver("NativeDM").setMessageName("updateVoiceEvent");
        dialogRequestParam.getEvents().addAll(voiceEvent.getEvents());
        if (dmAbility != null) {
            // 达到指定版本的dm对这几类事件走对话流程，其余走事件流程
            int dmVersion = PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.getInstance().getAppContext(), "dm");
            KitLog.debug(TAG, "dmVersion:{}", dmVersion);
            // A dialog starts only when the raw event JSON contains one of the three event names
            // and the DM plugin version code is at least 1000032300. For example, a VoiceReadOnly
            // event with version 1000032299 still goes through doEvent. The match is a substring
            // test on the whole JSON text.
            if (!TextUtils.isEmpty(eventInfo) && (eventInfo.contains("VoiceReadOnly") || eventInfo.contains("VoiceNoticeOnly") || eventInfo.contains("ActiveVoiceInteraction"))
                    && dmVersion >= 1000032300) {
                dmAbility.doDialog(GsonUtils.toJson(dialogRequestParam));
            } else {
                dmAbility.doEvent(GsonUtils.toJson(dialogRequestParam));
            }
        }
    }

    @Override
    public void updateVoiceContext(Session session, String voiceContextInfo) {
        // Sends the voice contexts as a NativeDM request named updateVoiceContext. Unlike events,
        // contexts always go through doDialog whatever the DM version.
        KitLog.info(TAG, "updateVoiceContext!!");
        if (TextUtils.isEmpty(voiceContextInfo)) {
            KitLog.warn(TAG, "updateVoiceContext input is empty");
            return;
        }

        VoiceContext voiceContext = GsonUtils.toBean(voiceContextInfo, VoiceContext.class);
        if (voiceContext == null || voiceContext.getVoiceContexts().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceContext invalid input.");
            return;
        }

        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.getSession().setReceiver("NativeDM").setMessageName("updateVoiceContext");
        dialogRequestParam.addContexts(voiceContext.getVoiceContexts());
        if (dmAbility != null) {
            dmAbility.doDialog(GsonUtils.toJson(dialogRequestParam));
        }
    }

    @Override
    public void uploadWakeupWords(String wakeup, String reportData) {
        // Nothing is uploaded. Both arguments are ignored, and the listener only receives result
        // code 1.
        KitLog.warn(TAG, "uploadWakeupWords");
        recognizeListener.ifPresent(HiaiAbilityProxy::notifyWakeupResult);
    }

    private static void notifyWakeupResult(RecognizeListener listener) {
        listener.onUploadWakeupResult(1);
    }

    @Override
    public void switchRealMachineTestMode(boolean open, Bundle ideaParams, RealMachineTestListener realTestListener) {
        // Real-machine test mode is not available here. A non-null test listener always gets -1.
        KitLog.info(TAG, "called in HiaiAbilityProxy, switchRealMachineTestMode failed");
        if (realTestListener != null) {
            realTestListener.onSwitchResult(-1);
        }
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intent) {
        KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent");
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session) {
        // Starts ASR for a full-duplex turn like startRecognize does, but with a fresh Intent. The
        // context comes from the app_context key rather than client_context, yet it is still put
        // under the client_context extra.
        KitLog.info(TAG, "sendFullDuplexAudioEvent");
        if (!engineReady) {
            KitLog.error(TAG, "sendFullDuplexAudioEvent stop: isInitRecognizeEngineFinished is false.");
            return;
        }

        Intent intent = new Intent();
        String context = VoiceKitSdkContext.getInstance().get("app_context", String.class).orElse("");
        if (!TextUtils.isEmpty(context)) {
            intent.putExtra("client_context", context);
        }
        uploadedVoiceSize = 0L;
        this.session = session;
        asrAbility.startRecognize(session, intent);
    }

    private static String buildNluRequestForAsr(Session session, String asrResult, HiaiAbilityProxyFullDuplexHelper helper) {
        return helper.updateNluRequest(session, asrResult);
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
        // Runs when context for a full-duplex turn arrives. It pushes the visible-window text to
        // ASR as hot words. Then, if an ASR result was held for this audio stream, it cancels the
        // helper's timeout and sends that result to NLU.
        KitLog.info(TAG, "sendFullDuplexRecognizeEvent");
        String contextInfo = getHotWordContext(session);
        if (asrAbility != null) {
            asrAbility.updateHotWords(session, contextInfo);
        }

        // A null session falls back to the audio stream id that the full-duplex state manager
        // currently holds.
        String audioStreamId = Optional.ofNullable(session).map(Session::getAudioStreamId)
                .orElse(FullDuplex.stateManager().getCurrentAudioStreamId());
        String asrResult = FullDuplex.stateManager().getAsrResultByAudioStreamId(audioStreamId);
        if (!TextUtils.isEmpty(asrResult)) {
            // The timeout scheduled when the result was held is cancelled before the held result
            // is turned into an NLU request.
            Optional.ofNullable(recognizeHelper).ifPresent(HiaiAbilityProxy::releaseHelper);
            KitLog.debug(TAG, "audioStreamId={}, asrResult exists.", audioStreamId);
            // Without a helper, the raw held ASR text is sent to NLU unchanged.
            String nluRequest = Optional.ofNullable(recognizeHelper)
                    .map(e -> buildNluRequestForAsr(session, asrResult, e)).orElse(asrResult);
            if (nluAbility != null) {
                nluAbility.analyzeAssistant(HiaiNluModalParamsHelper.attachClientContext(nluRequest));
            }
        }
    }

    @Override
    public void startNluAnalyze(Session session, Bundle nluParam) {
        // Reads requestStr and isTextRecognize from the bundle, with defaults when the bundle is
        // null. Text input and half-duplex sessions go straight to NLU. Full-duplex audio goes
        // through handleFullDuplexNluAnalyze, which may hold the request and return null, ending
        // the call. session must be non-null whenever isTextRecognize is false.
        KitLog.info(TAG, "startNluAnalyze");
        String requestStr = Optional.ofNullable(nluParam).map(HiaiAbilityProxy::getRequestStr).orElse("");
        KitLog.debug(TAG, "startNluAnalyze requestStr ={}", requestStr);
        boolean isTextRecognize = Optional.ofNullable(nluParam).map(HiaiAbilityProxy::isTextRecognize).orElse(false);
        if (!isTextRecognize && session.isFullDuplexMode()) {
            requestStr = handleFullDuplexNluAnalyze(session, requestStr);
            if (requestStr == null) {
                return;
            }
        }
        if (nluAbility != null) {
            nluAbility.analyzeAssistant(HiaiNluModalParamsHelper.attachClientContext(requestStr));
        }
    }

    @Override
    public void startDialogProcess(Session session, String action, Intent intent) {
        KitLog.info(TAG, "startDialogProcess");
        // The action string is sent to DM as the whole dialog request. session and intent are not
        // used.
        if (dmAbility != null) {
            dmAbility.doDialog(action);
        }
    }

    /**
     * Returns null when the result is held: it is saved under the session's audio stream id, a
     * timeout is scheduled, and sendFullDuplexRecognizeEvent later picks it up. Otherwise any
     * pending timeout is cancelled and the helper rewrites the request. With no helper, nothing is
     * held and the request comes back as it was.
     */
    private String handleFullDuplexNluAnalyze(Session session, String requestStr) {
        KitLog.info(TAG, "handleFullDuplexStartNluAnalyze");
        if (Optional.ofNullable(recognizeHelper)
                .map(e -> isSemanticalVadEnabled(session, e)).orElse(Boolean.FALSE)) {
            KitLog.debug(TAG, "audioStreamId={},context is empty,save AsrResult.", session.getAudioStreamId());
            FullDuplex.stateManager().saveAudioAsrResultMap(session.getAudioStreamId(), requestStr);
            Optional.ofNullable(recognizeHelper).ifPresent(e -> notifyVadSession(session, e));
            return null;
        } else {
            Optional.ofNullable(recognizeHelper).ifPresent(HiaiAbilityProxy::prepareHelper);
            return Optional.ofNullable(recognizeHelper)
                    .map(e -> buildNluRequest(session, requestStr, e)).orElse(requestStr);
        }
    }

    /**
     * Cancels any pending wait before the request is rewritten and sent.
     */
    private static void prepareHelper(HiaiAbilityProxyFullDuplexHelper helper) {
        helper.cancelTimeout();
    }

    private static String buildNluRequest(Session session, String requestStr, HiaiAbilityProxyFullDuplexHelper helper) {
        return helper.updateNluRequest(session, requestStr);
    }

    /**
     * Starts the helper's wait for this session's context.
     */
    private static void notifyVadSession(Session session, HiaiAbilityProxyFullDuplexHelper helper) {
        helper.scheduleTimeout(session);
    }

    private static void releaseHelper(HiaiAbilityProxyFullDuplexHelper helper) {
        helper.cancelTimeout();
    }

    /**
     * A missing key reads as false, so bundles without the flag go through the full-duplex check.
     */
    private static Boolean isTextRecognize(Bundle nluParams) {
        return nluParams.getBoolean("isTextRecognize", false);
    }

    /**
     * A missing key gives an empty request string rather than null.
     */
    private static String getRequestStr(Bundle nluParams) {
        return nluParams.getString("requestStr", "");
    }

    /**
     * Replaces only this field. asrAbility is not rebuilt with the new listener.
     */
    public void setAsrListener(HiaiAsrListenerImpl hiaiAsrListener) {
        asrListener = hiaiAsrListener;
    }

    public void setNluCallback(NluPluginCallbackImpl hiaiNluPluginCallback) {
        nluCallback = hiaiNluPluginCallback;
    }

    /**
     * Parses the context stored for the session's audio stream as a DialogRequestParam and returns
     * the payload JSON of its first UserWindow.VisibleInfo context. A null parse result or a null
     * context list gives an empty string.
     */
    private String getHotWordContext(Session session) {
        return Optional.ofNullable(GsonUtils.toBean(FullDuplex.stateManager()
                        .getContextByAudioStreamId(session.getAudioStreamId()), DialogRequestParam.class))
                .map(HiaiAbilityProxy::getContextList).map(HiaiAbilityProxy::getVisibleInfoText).orElse("");
    }

    private static List<HeaderPayload> getContextList(DialogRequestParam dialogRequestParam) {
        return dialogRequestParam.getContexts();
    }

    /**
     * Only the first matching header is used, and later VisibleInfo entries are ignored. No match
     * gives an empty string.
     */
    private static String getVisibleInfoText(List<HeaderPayload> contextList) {
        return contextList.stream()
                .filter(HiaiAbilityProxy::isVisibleInfoHeader)
                .findFirst()
                .map(HiaiAbilityProxy::getPayloadJson)
                .orElse("");
    }

    private static boolean isVisibleInfoHeader(HeaderPayload headerPayload) {
        return TextUtils.equals(headerPayload.getHeaderKey(), "UserWindow.VisibleInfo");
    }

    private static String getPayloadJson(HeaderPayload headerPayload) {
        return headerPayload.getPayload().getJsonObject().toString();
    }

    /**
     * These static accessors let the inner listener classes read the outer proxy's fields, passing
     * HiaiAbilityProxy.this.
     */
    private static HiaiNluAbilityInterface getNluAbility(HiaiAbilityProxy proxy) {
        return proxy.nluAbility;
    }

    private static HiaiAsrAbilityInterface getAsrAbility(HiaiAbilityProxy proxy) {
        return proxy.asrAbility;
    }

    private static NluRequestBuilder getNluParamBuilder(HiaiAbilityProxy proxy) {
        return proxy.nluParamBuilder;
    }

    private static boolean isAsrReady(HiaiAbilityProxy proxy) {
        return proxy.asrReady;
    }

    private static long getUploadedVoiceSize(HiaiAbilityProxy proxy) {
        return proxy.uploadedVoiceSize;
    }

    /**
     * Read by the listeners. It may be null before any start or after destroy.
     */
    Session getSession() {
        return session;
    }

    /**
     * Wraps the text in a VoiceKitMessage holding a single DisplayASR/UserInteraction directive
     * with payload properties text and isFinish. For example, ("hi", false) gives text hi and
     * isFinish false. The message session is left for the caller to set.
     */
    public VoiceKitMessage buildDisplayAsrMessage(String text, boolean isFinish) {
        JsonObject properties = new JsonObject();
        properties.addProperty("text", text);
        properties.addProperty("isFinish", isFinish);
        Header header = new Header("DisplayASR", "UserInteraction");
        Payload payload = new Payload();
        payload.setJsonObject(properties);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.getDirectives().add(headerPayload);
        return voiceKitMessage;
    }

    /**
     * Reads session JSON from the asr_common_head extra. A null bundle, a missing key or a null
     * parse result gives a new Session. Interaction id 0 marks it as unset; then the dialog,
     * session, message and interaction ids come from BusinessFlowId, and the audio stream id and
     * full-duplex mode come from the state manager.
     */
    public Session parseSession(Bundle bundle) {
        String sessionStr = "";
        if (bundle != null) {
            sessionStr = bundle.getString(KEY_HIAI_SESSION, "");
        }

        KitLog.debug(TAG, "getHiAiSession={}", sessionStr);
        Session session = GsonUtils.toBean(sessionStr, Session.class);
        if (session == null) {
            session = new Session();
        }

        if (session.getInteractionId() == 0) {
            KitLog.info(TAG, "build default hiai session");
            session.setDialogId(BusinessFlowId.getInstance().getDialogId())
                    .setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setMessageId(BusinessFlowId.getInstance().getMessageId())
                    .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
                    .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
                    .setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode());
        }
        return session;
    }

    private static NluRecognizeParam createNluParams(Session session, String result, NluRequestBuilder nluBuilder) {
        return nluBuilder.buildNluRecognizeParam(session, result);
    }

    /**
     * Parses the string held in the reference as an NluResult. The second argument is not read.
     */
    private static NluResult parseNluResult(AtomicReference nluResultRef, String nluParams) {
        return GsonUtils.toBean((String) nluResultRef.get(), NluResult.class);
    }

    /**
     * Receives ASR engine callbacks. Init, error, partial result, final result, sub-text and
     * end-of-speech callbacks are posted to the RecognizeCallback thread before any listener call.
     * Update-params, beginning-of-speech and event callbacks run on the thread that calls them.
     */
    public class HiaiAsrListenerImpl implements AsrListener {
        @Override
        public void onInit(Bundle bundle) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleInitEvent(bundle));
        }

        private void handleInitEvent(Bundle bundle) {
            KitLog.info(TAG, "[mAsrListener.onInit]");
            handleInitResult(bundle);
        }

        @Override
        public void onUpdateParams(Bundle bundle) {
            // Treated like a second init. A null bundle counts as error 11, and both 0 and 33
            // count as success, which marks the engine ready and sends onInit. Unlike onInit, this
            // runs on the calling thread.
            int errorCode;
            if (bundle != null) {
                errorCode = bundle.getInt("error_code");
                KitLog.debug(TAG, "[mAsrListener.onInit] errorCode= {}", errorCode);
            } else {
                errorCode = 11;
            }

            // asrReady is set even when the update failed, so later ASR errors are no longer
            // reported as init failures.
            asrReady = true;
            if (errorCode == NO_ERROR || errorCode == 33) {
                KitLog.debug(TAG, "[mAsrListener.onUpdateParams] onUpdateParams success");
                engineReady = true;
                recognizeListener.ifPresent(HiaiAbilityProxy::notifyInit);
            } else {
                KitLog.warn(TAG, "[mAsrListener.onUpdateParams] onUpdateParams error");
                recognizeListener.ifPresent(listener -> notifyErrorCode(errorCode, listener));
            }
        }

        @Override
        public void onLexiconUpdated(String hotWord, int update) {
            KitLog.debug(TAG,
                    String.format(Locale.ROOT, "[mAsrListener.onLexiconUpdated] errCode= %s, isSuccess= %s",
                            update, hotWord));
        }

        @Override
        public void onRmsChanged(float rmsDB) {
            KitLog.debug(TAG, "[mAsrListener.onRmsChanged]");
        }

        @Override
        public void onRecordEnd() {
            KitLog.debug(TAG, "[mAsrListener.onRecordEnd]");
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
            KitLog.debug(TAG, "[onBufferReceived]");
        }

        @Override
        public void onServiceConnected() {
            KitLog.info(TAG, "[mAsrListener.onServiceConnected]");
        }

        @Override
        public void onServiceDisconnected() {
            // Only engineReady is cleared, and the listener is not told. startRecognize then
            // refuses to run until a new init succeeds.
            KitLog.warn(TAG, "[mAsrListener.onServiceDisconnected]");
            engineReady = false;
        }

        @Override
        public void onRecordStart() {
            KitLog.debug(TAG, "[mAsrListener.onRecordStart]");
        }

        @Override
        public void onError(int errCode) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleError(errCode));
        }

        private void handleError(int errCode) {
            // Every error is reported as an ASR fault with the plugin version before any
            // filtering. Codes 29 and 30 stop after that report and never reach the listener.
            KitLog.error(TAG, String.format(Locale.ROOT, "[asrListener.onError] errCode= %s", errCode));
            AsrFaultReporter.getInstance().getFaultRecord().setAbilityRetCode(errCode).setAbilityName("asr")
                    .setAbilityVersion(String.valueOf(PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.getInstance().getAppContext(), "asr")))
                    .setErrorCode(errCode).setDescription("local asr error");
            AsrFaultReporter.getInstance().reportFault();
            if (errCode == 29 || errCode == 30) {
                KitLog.info(TAG, "ignore error");
                return;
            }
            recognizeListener.ifPresent(listener -> handleRecognizeError(errCode, listener));
        }

        @Override
        public void onPartialResults(Bundle bundle) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handlePartialResults(bundle));
        }

        private void handlePartialResults(Bundle bundle) {
            KitLog.debug(TAG, "HiaiAsrListenerImpl [onPartialResults]");
            // Partial callbacks without usable text are dropped rather than shown as an empty
            // line.
            Optional<String> partialText = parseResultText(bundle, "results_partial");
            if (!partialText.isPresent()) {
                return;
            }

            VoiceKitMessage displayAsrMessage = buildDisplayAsrMessage(partialText.get(), false);
            displayAsrMessage.setSession(parseSession(bundle));
            recognizeListener.ifPresent(listener -> notifyPartialResult(displayAsrMessage, listener));
        }

        @Override
        public void onResults(Bundle bundle) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleResults(bundle));
        }

        private void handleResults(Bundle bundle) {
            KitLog.info(TAG, "HiaiAsrListenerImpl [onResults]");
            Optional<String> text = parseResultText(bundle, "results_recognition");

            // 目前仅支持中文识别
            String asrText;
            String speechAccent = VoiceKitSdkContext.getInstance()
                    .get("speechAccent", String.class).orElse("mandarin");
            // Any accent other than mandarin blanks the displayed final text. The raw Optional
            // text is still passed on to onHiaiAsrResult unchanged.
            if (TextUtils.equals(speechAccent, "mandarin")) {
                asrText = text.orElse("");
            } else {
                KitLog.debug(TAG, "ignore finalAsr.");
                asrText = "";
            }

            VoiceKitMessage displayAsrMessage = buildDisplayAsrMessage(asrText, true);
            displayAsrMessage.setSession(parseSession(bundle));
            // notifyFinalResult passes an empty text if the bundle yielded none;
            // unlike the partial handler, this handler does not return early.
            recognizeListener.ifPresent(listener -> notifyFinalResult(displayAsrMessage, text, listener));
        }

        @Override
        public void onEndOfSpeech() {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(this::handleEndOfSpeech);
        }

        private void handleEndOfSpeech() {
            KitLog.debug(TAG, "[onEndOfSpeech]");
            recognizeListener.ifPresent(this::notifySpeechEnd);
        }

        private void notifySpeechEnd(RecognizeListener listener) {
            listener.onSpeechEnd(getSession());
        }

        @Override
        public void onBeginningOfSpeech() {
            // Unlike end of speech, this is not posted to the callback thread. onSpeechStart is
            // called directly on the invoking thread with the stored session.
            KitLog.info(TAG, "[onBeginningOfSpeech]");
            recognizeListener.ifPresent(this::notifySpeechStart);
        }

        private void notifySpeechStart(RecognizeListener listener) {
            listener.onSpeechStart(getSession());
        }

        @Override
        public void onEvent(int eventType, Bundle bundle) {
            // Only event type 6 is handled, as a session hot-word report. Other types, a null
            // bundle or an empty report end here, and a non-empty report is parsed and reported on
            // the tool thread pool.
            KitLog.debug(TAG, String.format(Locale.ROOT, "[onEvent] type= %s, bundle= %s", eventType, bundle));
            if (eventType != 6) {
                return;
            }

            if (bundle == null) {
                KitLog.warn(TAG, "bundle is null");
                return;
            }

            String hotWords = bundle.getString("key_report_session_hotWords", "");
            KitLog.debug(TAG, "result:{}", hotWords);
            if (TextUtils.isEmpty(hotWords)) {
                KitLog.warn(TAG, "result is empty");
                return;
            }

            ModuleInstanceFactory.Tools.THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    UploadHotwordReportUtil.getInstance().parseAndReportEventResult(hotWords, 1);
                }
            });
        }

        @Override
        public void onEnd() {
            KitLog.debug(TAG, "[onEnd]");
        }

        @Override
        public void onSubText(Bundle bundle) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleSubText(bundle));
        }

        private void handleSubText(Bundle bundle) {
            // Semantic VAD: NLU analyses the sub-text on the SemanticalVad thread while this
            // thread waits up to 50 ms. If the answer says wvad end, or no answer arrives in time,
            // ASR is stopped on the Recognize thread.
            KitLog.debug(TAG, "HiaiAsrListenerImpl [onSubText]");
            Optional<String> subText = parseResultText(bundle, "results_subtext");
            if (!subText.isPresent()) {
                return;
            }

            KitLog.debug(TAG, "onSubText text = {}", subText.get());

            // 在 AbilityConnectorThread.SemanticalVad.THREAD 分析子文本，最多等待50ms取其nlu结果
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AtomicReference nluResultRef = new AtomicReference();
            AbilityConnectorThread.SemanticalVad.THREAD.post(() -> analyzeSubTextAsync(nluResultRef, subText, countDownLatch));
            try {
                // await returns false on timeout, and that value is ignored. The reference then
                // still holds null, which the code below treats as a stop.
                countDownLatch.await(50L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "wait subText nlu result timeout.");
            }

            KitLog.info(TAG, "onSubText, nlu result is "
                    + (IAssistantConfig.getInstance().isLogDebug() ? nluResultRef.get() : ""));

            // Every missing link defaults to TRUE: a null result, a null parse, or an absent body
            // or vad all stop ASR. Only an explicit false keeps listening. For example, a reply
            // arriving after 50 ms leaves the reference null and ASR is stopped.
            Boolean signal = Optional.ofNullable((String) nluResultRef.get())
                    .map(nluResult -> parseNluResult(nluResultRef, nluResult))
                    .map(NluResult::getBody)
                    .map(NluResult.NluResponseBody::getVad)
                    .map(NluResult.Vad::isWvadEnd)
                    .orElse(Boolean.TRUE);

            if (signal) {
                // 在 AbilityConnectorThread.Recognize.THREAD 进行停止asr的操作
                KitLog.info(TAG, "isWvadEnd, stopBySemanticalVad.");
                AbilityConnectorThread.Recognize.THREAD.post(this::stopSemanticalVad);
            }
        }

        private void analyzeSubTextAsync(AtomicReference nluResultRef, Optional<String> subText, CountDownLatch countDownLatch) {
            // Runs on the SemanticalVad thread. countDown happens only after analyzeSubText
            // returns, so an exception there leaves the waiting thread to time out.
            String nluParams = buildNluParams(getSession(), subText.get());
            String result = getNluAbility(HiaiAbilityProxy.this).analyzeSubText(nluParams);
            nluResultRef.set(result);
            countDownLatch.countDown();
        }

        private String buildNluParams(Session session, String result) {
            // Uses the builder created at init. Before init or after destroy there is no builder,
            // and null is passed to the JSON conversion instead.
            String nluParams = GsonUtils.toJson(Optional.ofNullable(getNluParamBuilder(HiaiAbilityProxy.this))
                    .map(nluBuilder -> createNluParams(session, result, nluBuilder))
                    .orElse(null));

            KitLog.debug(TAG, "onSubText, nlu params is : {}", nluParams);
            return nluParams;
        }

        private void stopSemanticalVad() {
            getAsrAbility(HiaiAbilityProxy.this).stopBySemanticalVad();
        }

        private void handleRecognizeError(int errCode, RecognizeListener listener) {
            // The first error before any init or update-params callback is reported as init
            // failure 7, and asrReady is set so later errors take the normal path. After that,
            // error 5 also clears engineReady. Timeout 6 and no match 7 give an empty final ASR
            // result; in full-duplex mode it is preceded by speech end and an empty finished
            // display message.
            if (!isAsrReady(HiaiAbilityProxy.this)) {
                KitLog.warn(TAG, "[onError] init error");
                asrReady = true;
                listener.onError(
                        new ErrorInfo(7, INIT_ENGINE_ERROR_STR));
                return;
            }

            if (errCode == ERROR_CLIENT) {
                KitLog.warn(TAG, "client error, need initial again.");
                engineReady = false;
            }

            if (errCode == SPEECH_TIMEOUT || errCode == NO_MATCH) {
                if (getSession() != null && getSession().isFullDuplexMode()) {
                    VoiceKitMessage displayAsrMessage = buildDisplayAsrMessage("", true);
                    displayAsrMessage.setSession(getSession());
                    listener.onSpeechEnd(getSession());
                    listener.onPartialResult(displayAsrMessage);
                }

                listener.onHiaiAsrResult(getSession(), "");
            } else {
                handleErrorCode(errCode);
            }
        }

        private void handleErrorCode(int errCode) {
            // Reports both the mapped code and the raw engine code, so the listener can tell which
            // engine error caused it.
            int mappedErrCode = ErrorCodeMapping.mapErrorCode(errCode);

            recognizeListener.ifPresent(listener -> notifyErrorWithCode(mappedErrCode, errCode, listener));
        }

        private void notifyErrorWithCode(int mappedErrCode, int errCode, RecognizeListener listener) {
            listener.onError(new ErrorInfo(mappedErrCode, errCode, "asr error"));
        }

        /**
         * The display message goes out before the raw result, so listeners see the finished
         * DisplayASR first.
         */
        private void notifyFinalResult(VoiceKitMessage displayAsrMessage, Optional<String> text, RecognizeListener listener) {
            listener.onPartialResult(displayAsrMessage);

            // 回调原始识别结果
            listener.onHiaiAsrResult(displayAsrMessage.getSession(), text.orElse(""));
        }

        private void notifyPartialResult(VoiceKitMessage displayAsrMessage, RecognizeListener listener) {
            listener.onPartialResult(displayAsrMessage);
        }

        /**
         * The value is parsed as AsrResult JSON, and only the first result's word is used; two
         * results yield the first one's word. A null bundle, a missing key, a null parse result,
         * or a null or empty list gives an empty Optional.
         */
        public Optional<String> parseResultText(Bundle bundle, String key) {
            if (bundle == null || !bundle.containsKey(key)) {
                KitLog.warn(TAG, "data is null");
                return Optional.empty();
            }

            String result = bundle.getString(key);
            KitLog.debug(TAG, "[transferBundleToText] result = [" + result + "]");
            AsrResult asrResult = GsonUtils.toBean(result, AsrResult.class);
            String asrText = null;
            if (asrResult != null) {
                List<AsrResult.Result> resultList = asrResult.getResults();
                if (resultList != null && resultList.size() > 0) {
                    asrText = resultList.get(0).getWord();
                }
            }
            KitLog.debug(TAG, "[transferBundleToText] text = {}", asrText);
            return Optional.ofNullable(asrText);
        }

        private void handleInitResult(Bundle bundle) {
            int errorCode;
            // Unlike onUpdateParams, only code 0 counts as success here. For example, init
            // returning 33 reaches the listener as an error with code 33.
            if (bundle != null) {
                errorCode = bundle.getInt("error_code");
                KitLog.debug(TAG, "[mAsrListener.onInit] errorCode= {}", errorCode);
            } else {
                errorCode = 11;
            }
            asrReady = true;
            if (errorCode == NO_ERROR) {
                KitLog.debug(TAG, "[mAsrListener.onInit] init success");
                engineReady = true;
                recognizeListener.ifPresent(this::notifyInitSuccess);
            } else {
                KitLog.warn(TAG, "[mAsrListener.onInit] init error");
                recognizeListener.ifPresent(listener -> notifyAsrError(errorCode, listener));
            }
        }

        private void notifyAsrError(int errorCode, RecognizeListener listener) {
            listener.onError(new ErrorInfo(errorCode, ""));
        }

        private void notifyErrorCode(int errorCode, RecognizeListener listener) {
            listener.onError(new ErrorInfo(errorCode, ""));
        }

        private void notifyInitSuccess(RecognizeListener listener) {
            listener.onInit();
        }

        private static final int NO_ERROR = 0;
    }

    /**
     * Binder callback from the NLU plugin. Each result is posted to the callback thread before the
     * listener sees it.
     */
    public class NluPluginCallbackImpl extends INLUPluginCallback.Stub {
        @Override
        public void onNluResult(String nluResultJson) throws RemoteException {
            final String result = nluResultJson;
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleNluResult(result));
        }

        private void handleNluResult(String nluResultJson) {
            KitLog.info(TAG, "onNluResult");
            // Null, or the empty JSON object text, counts as an NLU failure and sends error 5. The
            // fault report lives inside notifyNluError, so it is sent only while a listener is
            // present.
            if (nluResultJson == null || "{}".equals(nluResultJson)) {
                recognizeListener.ifPresent(this::notifyNluError);
            } else {
                KitLog.info(TAG, "onNluResult, nlu result is "
                        + (IAssistantConfig.getInstance().isLogDebug() ? nluResultJson : ""));
                recognizeListener.ifPresent(listener -> dispatchNluResult(nluResultJson, listener));
            }
        }

        private void dispatchNluResult(String nluResultJson, RecognizeListener listener) {
            listener.onHiaiNluResult(nluResultJson);
        }

        private void notifyNluError(RecognizeListener listener) {
            listener.onError(new ErrorInfo(5, ""));
            DefaultFaultReporter.getInstance().getFaultRecord().setErrorCode(5).setDescription("local nlu error");
            DefaultFaultReporter.getInstance().reportFault(941002003);
        }
    }

    /**
     * Receives DM responses, posts them to the callback thread, parses them as VoiceKitMessage and
     * routes each to onResult or onEventResult.
     */
    public class DmServiceListenerImpl implements DmServiceListener {
        private DmServiceListenerImpl() {
        }

        @Override
        public void onResponse(String response) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleDmResult(response));
        }

        private void handleDmResult(String result) {
            KitLog.info(TAG, "onDmResult null? " + (result == null));
            if (result == null) {
                recognizeListener.ifPresent(this::notifyDmError);
            } else {
                recognizeListener.ifPresent(listener -> parseDmResult(result, listener));
            }
        }

        /**
         * The dialog id goes into BusinessFlowId before validity is checked, and only when the
         * message has a session; -1 means no id. A null parse result gives error 6.
         */
        private void parseDmResult(String result, RecognizeListener listener) {
            VoiceKitMessage voiceKitMessage = GsonUtils.toBean(result, VoiceKitMessage.class);

            long dialogId = -1;
            if (voiceKitMessage != null && voiceKitMessage.getSession() != null) {
                dialogId = voiceKitMessage.getSession().getDialogId();
            }

            if (dialogId != -1) {
                BusinessFlowId.getInstance().updateDialogId(dialogId);
            }

            if (voiceKitMessage == null) {
                KitLog.warn(TAG, "dm result is invalid");
                listener.onError(new ErrorInfo(6, ""));
                return;
            }

            // Stamps this ability's type on the message and the current turn's uploaded byte count
            // on the operation report.
            voiceKitMessage.setResultSourceType(getAbilityType());

            OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                    .setUploadVoiceSize(getUploadedVoiceSize(HiaiAbilityProxy.this));

            KitLog.info(TAG, String.format(Locale.ROOT, "onDmResult %s ",
                    IAssistantConfig.getInstance().isLogDebug() ? result : voiceKitMessage.getSecureDmResult()));

            // Error 10005 triggers one of two reports. In both cases the message is still
            // dispatched to the listener afterwards.
            if (voiceKitMessage.getErrorCode() == 10005) {
                // 有网络时上报切换到hiai事件，无网络时上报网络错误
                if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
                    IassistantThreadPool.getInstance().execute(NetworkErrorReportUtil::reportNetworkError90008);
                } else {
                    OperationReportUtils.getInstance().getSwitchToHiaiCollection90007().setErrorCode(10005);
                    OperationReportUtils.getInstance().getSwitchToHiaiCollection90007().setRecognizeType(String.valueOf(1));
                    OperationReportUtils.getInstance().reportSwitchToHiaiEvent();
                }
            }
            dispatchDmMessage(voiceKitMessage, listener);
        }

        private void notifyDmError(RecognizeListener listener) {
            listener.onError(new ErrorInfo(5, ""));
        }

        private void dispatchDmMessage(VoiceKitMessage voiceKitMessage, RecognizeListener listener) {
            // Every DM message marks the recognize record with oda 1, whichever listener method
            // then receives it.
            OperationReportUtils.getInstance().getBusinessFlowRecognizeRecord()
                    .setOda("1");
            // Replies to updateVoiceEvent go to onEventResult and everything else goes to
            // onResult, as does a message without a session.
            if (voiceKitMessage.getSession() != null
                    && "updateVoiceEventRsp".equals(voiceKitMessage.getSession().getMessageName())) {
                listener.onEventResult(voiceKitMessage);
            } else {
                listener.onResult(voiceKitMessage);
            }
        }
    }

    /**
     * Tracks the DM connection. Result 0 from onConnect sets dmReady, and any other code leaves
     * the flag as it was. A disconnect clears the flag and reports error 16 to the listener.
     */
    public class DmConnectionListenerImpl implements DmConnectionListener {
        private DmConnectionListenerImpl() {
        }

        @Override
        public void onConnect(int result, String desc) {
            KitLog.info(TAG, "HiaiDmConnectionListenerImpl onConnect code=" + result + ", msg=" + desc);
            if (result == 0) {
                dmReady = true;
            }
        }

        @Override
        public void onDisconnected() {
            KitLog.info(TAG, "HiaiDmConnectionListenerImpl onDisconnected");
            dmReady = false;
            recognizeListener.ifPresent(this::notifyDisconnected);
        }

        private void notifyDisconnected(RecognizeListener listener) {
            listener.onError(new ErrorInfo(16, "hiai disconnected"));
        }
    }

    private static final String TAG = "HiaiAbilityProxy";

    /**
     * Bundle key under which ASR callbacks carry the session JSON that parseSession reads.
     */
    private static final String KEY_HIAI_SESSION = "asr_common_head";

    /**
     * Error 5 makes handleRecognizeError clear engineReady, so the next start requires a new
     * successful init.
     */
    private static final int ERROR_CLIENT = 5;

    /**
     * NO_MATCH and SPEECH_TIMEOUT become an empty final ASR result instead of an error to the
     * listener.
     */
    private static final int NO_MATCH = 7;

    private static final int SPEECH_TIMEOUT = 6;

    private static final String INIT_ENGINE_ERROR_STR = "initRecognitionEngine failed";
}
