/*
 * Fronts a text-to-speech engine for the rest of the assistant. It picks a local, cloud or mixed
 * engine from the init intent and from what is installed, passes speak, cancel and stop requests
 * to that engine, and routes engine events back to the callback of whichever caller started each
 * utterance. The public methods, the timer callbacks and the listener's onInit all lock
 * engineLock. Under that lock they share the current utterance id, the caller and extras maps per
 * utterance, and a single pending request that is held while the engine is still initializing.
 * Init is posted to the connector thread. A speak request that arrives before the engine is ready
 * is parked, then either replayed by onInit or failed by a 2 s timer. After the three-argument
 * registerCallback turns legacy mode off, a 3 s idle timer or a non-default tone destroys the
 * instance and tells the timeout listener; operation reports are written only in legacy mode.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.TtsFaultReporter;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hiassistant.platform.base.util.TtsUtils;
import com.huawei.hiassistant.platform.base.util.UuidUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/***
 * tts能力代理类
 *
 */
public class TtsAbilityProxy implements TtsAbilityInterface {
    private static final String TAG = "TtsAbilityProxy";

    /**
     * Guards engine state, the maps, the pending request and both timers. It is taken by the
     * public methods, by both timer callbacks and by the listener's onInit.
     */
    private final Object engineLock = new Object();
    /**
     * Serializes the write of the utterance id into a cached extras bundle in
     * buildCallbackBundleFor.
     */
    private final Object bundleLock = new Object();

    /**
     * Engine chosen by createEngine. It stays null until some engine is available for the
     * requested mode.
     */
    private BaseTtsAbility ttsAbility;
    /**
     * Set once initEngine has been called on the engine, not when the engine reports ready;
     * readiness itself is checked through isInitFinish. Cleared by destroy and destroyEngine.
     */
    private boolean engineInitFinished = false;

    /**
     * Logging-only callback returned when no registered callback matches. It is recreated by
     * destroy and destroyEngine.
     */
    private Callback pseudoCallback;

    /**
     * Maps each utterance id to the caller id resolved from its intent, and getCallbackById uses
     * it to pick the callback. Entries are removed only by destroy.
     */
    private Map<String, String> utteranceCallerMap = new HashMap<>();

    /**
     * Callbacks keyed by the package name given at registration. The caller ids stored in
     * utteranceCallerMap are looked up here.
     */
    private Map<String, TtsAbilityInterface.Callback> callbackMap = new HashMap<>();

    /**
     * Utterance being spoken or parked. Reset to empty when speech completes, errors, is cancelled
     * or stopped, and on destroy.
     */
    private String currentUtteranceId;
    /**
     * Extras of each speak request keyed by utterance id, echoed back in every callback bundle for
     * that utterance. Created as a FixedLinkedHashMap with 20.
     */
    private volatile LinkedHashMap<String, Bundle> bundleCache = new FixedLinkedHashMap<>(20);

    /**
     * Text and intent of the one request parked until the engine finishes init; a newer parked
     * request replaces the older one. hasPendingRequest needs both of these plus a non-empty
     * current utterance id.
     */
    private String pendingText;
    private Intent pendingIntent;

    /**
     * True until a callback is registered through the three-argument registerCallback, and nothing
     * in this class sets it back. Legacy mode rejects speech before init and writes operation
     * reports; non-legacy mode runs the idle timer and the tone check.
     */
    private boolean legacyMode = true;

    /**
     * Tone read by initEngineAsync when it creates an engine. startOrCancelFinishTimer compares it
     * with the default tone to choose between arming the idle timer and tearing the instance down.
     */
    private int toneColor = Constants.Tts.DEFAULT_TONE_COLOR;

    /**
     * May be null; both places that notify it check for that first.
     */
    private MultiInstanceTimeoutListener multiInstanceListener;

    /**
     * Task name taken from a DsEventCallerAppinfo at registration and handed back to the timeout
     * listener.
     */
    private String taskName;

    // reports an init failure for the pending request if the engine does not finish initializing in time
    private CountDownTimer initTimer = new CountDownTimer(2000L, 2000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Fires 2 s after a request was parked. If onInit has not cleared the request by then,
            // it fails with code 1 and is dropped, and the idle or tone handling runs as it does
            // after any finished request.
            synchronized (engineLock) {
                if (hasPendingRequest()) {
                    getCallbackById(currentUtteranceId).onTtsError(
                        1, "init fail", buildCallbackBundleFor(currentUtteranceId));
                    startOrCancelFinishTimer();
                    pendingText = "";
                    pendingIntent = null;
                }
            }
        }
    };

    /**
     * Idle timer used in non-legacy mode. It is armed after a request ends with the default tone
     * and cancelled when a new request starts or a parked one is replayed.
     */
    private CountDownTimer finishTimer = new CountDownTimer(3000L, 3000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // After 3 s with no new request, everything is destroyed and the task is reported to
            // the timeout listener.
            synchronized (engineLock) {
                destroy();
                if (multiInstanceListener != null) {
                    multiInstanceListener.onTimeout(taskName);
                }
            }
        }
    };

    /**
     * Implemented by the owner of this proxy. It is told, by task name, that the instance went
     * idle or was torn down because of a non-default tone.
     */
    public interface MultiInstanceTimeoutListener {
        void onTimeout(String taskName);

        void ttsToneChanged(String taskName);
    }

    /***
     * 代理构造函数
     */
    public TtsAbilityProxy(MultiInstanceTimeoutListener listener) {
        KitLog.debug(TAG, "TtsAbilityProxy");
        multiInstanceListener = listener;
        pseudoCallback = createPseudoCallback();
    }

    /***
     * 初始化tts引擎
     *
     * @param intent  包含初始化引擎的信息
     */
    @Override
    public void initTtsEngine(final Intent intent) {
        // The init work runs on the shared connector thread, so this call returns before the
        // engine exists; a speak request made in the meantime is parked.
        AbilityConnectorThread.Tts.THREAD.post(() -> initEngineSync(intent));
    }

    /**
     * Rebuilds the engine on every call: an existing engine is destroyed before createEngine runs.
     * The intent is saved in the SDK context as the TTS init params before initEngine is called.
     */
    private void initEngineSync(Intent intent) {
        KitLog.info(TAG, "initTtsEngine start");
        synchronized (engineLock) {
            if (ttsAbility != null) {
                ttsAbility.destroy();
            }
            createEngine(intent);
            if (ttsAbility != null) {
                VoiceKitSdkContext.getInstance().setTtsParam("tts_init_params", intent);
                ttsAbility.initEngine(intent, legacyMode);
                engineInitFinished = true;
                KitLog.info(TAG, "initTtsEngine isInitTtsEngineFinished " + engineInitFinished);
            } else {
                // Reached while ttsAbility is still null. The failure goes to the highest-priority
                // north callback with an empty utterance id.
                KitLog.error(TAG, "no tts sdk");
                Callback realCallback = getActiveCallback();
                if (realCallback != null) {
                    realCallback.onTtsError(1, "init fail:no tts sdk", buildCallbackBundleFor(""));
                }
            }
        }
    }


    /**
     * 初始化tts引擎，提供扩展接口给北向
     *
     * @param intent 包含初始化引擎的信息
     */
    @Override
    public void initTtsEngine(final Intent intent, Object object) {
        // Posts like the one-argument form, but the extra object is not used and init reuses an
        // existing engine.
        AbilityConnectorThread.Tts.THREAD.post(() -> initEngineAsync(intent));
    }

    /**
     * Unlike initEngineSync, it keeps an existing engine and calls initEngine only when the
     * finished flag is clear, so repeated calls do nothing until destroy or destroyEngine clears
     * the flag. The tone is read only when a new engine is created.
     */
    private void initEngineAsync(final Intent intent) {
        KitLog.info(TAG, "initTtsEngine start");
        synchronized (engineLock) {
            if (ttsAbility == null) {
                createEngine(intent);
                toneColor = SecureIntentUtil.getSecureIntentInt(intent, "toneColor",
                    Constants.Tts.DEFAULT_TONE_COLOR);
            } else {
                KitLog.info(TAG, "ttsAbility create already");
            }
            if (ttsAbility != null) {
                if (!engineInitFinished) {
                    ttsAbility.initEngine(intent, legacyMode);
                } else {
                    KitLog.info(TAG, "ttsAbility initTtsEngineFinished success");
                }
                engineInitFinished = true;
                KitLog.info(TAG, "initTtsEngine isInitTtsEngineFinished " + engineInitFinished);
            } else {
                KitLog.error(TAG, "no tts sdk");
                Callback realCallback = getActiveCallback();
                if (realCallback != null) {
                    // realCallback was fetched before this call. So even when a non-default tone
                    // makes this call destroy the instance and clear callbackMap, the error below
                    // still reaches that callback.
                    startOrCancelFinishTimer();
                    realCallback.onTtsError(1, "init fail:no tts sdk", buildCallbackBundleFor(""));
                }
            }
        }
    }

    /**
     * 初始化连接器，仅记录日志
     *
     */
    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector start");
    }

    /**
     * 准备初始化
     *
     */
    @Override
    public void prepare() {
        synchronized (engineLock) {
            KitLog.info(TAG, "prepare start");
            if (ttsAbility != null) {
                ttsAbility.prepare();
            }
        }
    }

    /**
     * 开始tts播放
     *
     * @param text        播报的文本
     * @param utteranceId 播报的文本id
     * @param intent      包含播报时的一些信息
     */
    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent) {
        synchronized (engineLock) {
            // Any new request first stops the init timeout and the idle timer, so neither can fire
            // in the middle of it.
            initTimer.cancel();
            cancelFinishTimer();
            String clientId;
            // The id comes from the argument, else from the intent's utteranceId extra, else from
            // a fresh UUID. The caller is the intent's clientId, or INTENTION_EXECUTOR when that
            // extra is absent. Both are recorded before any branch, so even a rejected request
            // reports to its own callback with its own extras.
            utteranceId = resolveUtteranceId(utteranceId, intent);
            clientId = resolveClientId(intent);
            utteranceCallerMap.put(utteranceId, clientId);
            bundleCache.put(utteranceId, Optional.ofNullable(intent).map(Intent::getExtras).orElse(new Bundle()));
            KitLog.info(TAG, "isTtsAllowed: tts for " + KitLog.getSecurityString(utteranceId) + " is allowed");
            // Becomes the current id even if the request is rejected below, so a later cancel,
            // stop or timer targets it.
            currentUtteranceId = utteranceId;
            // Only legacy mode rejects speech before init. In non-legacy mode the request falls
            // through to the parking branch instead.
            if (!engineInitFinished && (legacyMode)) {
                KitLog.info(TAG, "tts is not init");
                getCallbackById(utteranceId).onTtsError(
                    2, "tts is not init", buildCallbackBundleFor(utteranceId));
            } else if (TextUtils.isEmpty(text)) {
                KitLog.error(TAG, "text is empty");
                getCallbackById(utteranceId).onTtsError(
                    2, "text is null", buildCallbackBundleFor(utteranceId));
                startOrCancelFinishTimer();
            } else if (ttsAbility != null && ttsAbility.isInitFinish()) {
                // The engine is ready but its service is not bound: the request is parked and a
                // rebind is requested. No init timer is armed on this path, and a parked request
                // is sent only from the listener's onInit.
                if (!ttsAbility.isTtsBind()) {
                    pendingText = text;
                    pendingIntent = intent;
                    ttsAbility.reBindTtsService();
                    return;
                }
                if (legacyMode) {
                    // Starts the report record. Its text hash later tells
                    // reportSpeakRecordIfNeeded that a legacy speech record is open.
                    OperationReportUtils.getInstance()
                        .getTtsRecord()
                        .setTtsCommandStartTime(System.currentTimeMillis())
                        .setTextLength(String.valueOf(text.length()))
                        .setInteraction(String.valueOf(BusinessFlowId.getInstance().getInteractionId()))
                        .setDialogId(String.valueOf(BusinessFlowId.getInstance().getDialogId()))
                        .setSpeakTextHash(StringUtils.getStringSha256(text));
                }
                ttsAbility.textToSpeak(text, utteranceId, intent);
                // onTextToSpeak is sent only on this direct path, once the text has been handed to
                // the engine.
                getCallbackById(utteranceId).onTextToSpeak(buildCallbackBundleFor(utteranceId));
            } else {
                // The engine is missing or still initializing: the request is parked, and onInit
                // has 2 s to replay it before initTimer fails it.
                KitLog.info(TAG, "textToSpeak init is not finish");
                pendingText = text;
                pendingIntent = intent;
                initTimer.start();
            }
        }
    }

    /**
     * 是否正在tts播放状态
     *
     * @return 是否正在tts播放状态
     */
    @Override
    public boolean isSpeaking() {
        return ttsAbility != null && ttsAbility.isSpeaking();
    }

    /**
     * 取消tts播放
     *
     */
    @Override
    public void cancelSpeak() {
        synchronized (engineLock) {
            // Sends an open legacy record as unfinished before the engine is cancelled.
            reportSpeakRecordIfNeeded();
            if (ttsAbility != null) {
                ttsAbility.cancel();
            }
            // Unlike stopSpeak, onCanceled is sent even when nothing is speaking, and neither the
            // idle timer nor the tone check runs.
            getCallbackById(currentUtteranceId).onCanceled(buildCallbackBundleFor(currentUtteranceId));
            if (legacyMode) {
                OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setCancelTtsTime(System.currentTimeMillis());
            }
            currentUtteranceId = "";
        }
    }

    /**
     * 仅取消由意图执行器发起的tts播放，北向发起的播放不取消
     *
     */
    @Override
    public void cancelDirectiveSpeak() {
        synchronized (engineLock) {
            // Only utterances whose caller resolved to the default INTENTION_EXECUTOR are
            // cancelled; an unknown or empty current id maps to null and is ignored. cancelSpeak
            // locks engineLock again, which a Java monitor allows for the thread that already
            // holds it.
            if ("INTENTION_EXECUTOR".equals(utteranceCallerMap.get(currentUtteranceId))) {
                cancelSpeak();
            } else {
                KitLog.info(TAG, "north speak,ignore this cancel");
            }
        }
    }


    /**
     * 停止tts播放
     *
     */
    @Override
    public void stopSpeak() {
        synchronized (engineLock) {
            // Interruption is reported only while the engine says it is speaking. The idle or tone
            // handling and the clearing of the current id run either way.
            if (this.isSpeaking()) {
                if (ttsAbility != null) {
                    ttsAbility.cancel();
                }
                getCallbackById(currentUtteranceId).onTtsInterrupted(buildCallbackBundleFor(currentUtteranceId));
                if (legacyMode) {
                    OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setCancelTtsTime(System.currentTimeMillis());
                    reportTtsRecord2("1");
                }
            }
            startOrCancelFinishTimer();
            currentUtteranceId = "";
        }
    }

    /***
     * 销毁tts引擎信息
     *
     */
    @Override
    public void destroy() {
        synchronized (engineLock) {
            // Full reset. Besides the engine, it drops every registered callback, caller mapping,
            // cached extras, the pending request and both timers, so callers must register again.
            // Legacy mode, the tone and the task name are kept.
            reportSpeakRecordIfNeeded();
            if (ttsAbility != null) {
                ttsAbility.destroy();
            }
            engineInitFinished = false;
            // Replaced with a new logging callback, so lookups after the maps are cleared still
            // get a callback.
            pseudoCallback = createPseudoCallback();
            utteranceCallerMap.clear();
            callbackMap.clear();
            bundleCache.clear();
            initTimer.cancel();
            finishTimer.cancel();
            currentUtteranceId = "";
            pendingText = "";
            pendingIntent = null;
            KitLog.info(TAG, "destroy isInitTtsEngineFinished " + engineInitFinished);
        }
    }

    /***
     * 销毁tts引擎，之后需要重新初始化
     * @param intent 包含初始化引擎的信息
     */
    @Override
    public void destroyEngine(Intent intent) {
        synchronized (engineLock) {
            // Lighter than destroy: registrations, caller mappings, cached extras and timers
            // survive, while the SDK's TTS contexts are cleared and the engine must be initialized
            // again.
            reportSpeakRecordIfNeeded();
            VoiceKitSdkContext.getInstance().clearTtsContexts();
            if (ttsAbility != null) {
                ttsAbility.destroy();
            }
            engineInitFinished = false;
            pseudoCallback = createPseudoCallback();
            KitLog.info(TAG, "destroyEngine isInitTtsEngineFinished " + engineInitFinished);
            currentUtteranceId = "";
        }
    }

    /**
     * 初始化结束
     *
     * @return 是否已经初始化完毕
     */
    @Override
    public boolean isInitEngineFinished() {
        return engineInitFinished;
    }

    /***
     * 注册回调接口
     *
     * @param callback 回调接口
     * @param packageName 调用方标识
     * @param object object对象，给扩展接口预留的
     */
    @Override
    public void registerCallback(Callback callback, String packageName, Object object) {
        // A null callback is ignored and leaves the mode unchanged.
        if (callback == null) {
            KitLog.warn(TAG, "registerLister null");
            return;
        }
        // Registering through this form turns legacy mode off for the rest of this instance's
        // life.
        legacyMode = false;
        if (object instanceof DsEventCallerAppinfo) {
            taskName = ((DsEventCallerAppinfo) object).getTaskName();
        }
        // A later registration under the same package name replaces the earlier one.
        callbackMap.put(packageName, callback);
    }

    /***
     * 注册回调接口
     *
     * @param callback 回调接口
     * @param packageName 调用方标识
     */
    @Override
    public void registerCallback(Callback callback, String packageName) {
        // Registers without changing legacy mode or the task name.
        if (callback == null) {
            KitLog.warn(TAG, "registerLister null");
            return;
        }
        callbackMap.put(packageName, callback);
    }

    /***
     * 异步下载合成发音人
     *
     * @param dataTypes 发音人list
     */
    @Override
    public void downloadTtsToneEngine(int[] dataTypes) {
        // Does nothing when there is no engine.
        if (ttsAbility != null) {
            ttsAbility.downloadTtsToneEngine(dataTypes);
        }
    }

    /***
     * 查询本地发音人
     *
     * @param type 发音人类型
     * @return 是否本地合成发音人存在
     */
    @Override
    public boolean isTtsToneEngineExist(int type) {
        return ttsAbility != null && ttsAbility.isTtsToneEngineExist(type);
    }

    /***
     * 按优先级获取北向注册的callback，没有则使用伪callback
     *
     * @return 返回Callback
     */
    private Callback getActiveCallback() {
        // Used for events that are not tied to an utterance. The priority is fixed:
        // NORTH_INTERFACE, then NORTH_INTERFACE_TTS_SDK_CLOUD, then NORTH_INTERFACE_TTS_SDK, else
        // the logging callback. registerCallback rejects null, so the result is never null.
        Callback callback = pseudoCallback;
        if (callbackMap.containsKey("NORTH_INTERFACE")) {
            callback = callbackMap.get("NORTH_INTERFACE");
        } else if (callbackMap.containsKey("NORTH_INTERFACE_TTS_SDK_CLOUD")) {
            callback = callbackMap.get("NORTH_INTERFACE_TTS_SDK_CLOUD");
        } else if (callbackMap.containsKey("NORTH_INTERFACE_TTS_SDK")) {
            callback = callbackMap.get("NORTH_INTERFACE_TTS_SDK");
        } else {
            KitLog.warn(TAG, "use pseudoCallback");
        }
        return callback;
    }

    private void createEngine(Intent intent) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // ttsMode defaults to -1, which takes the choice by availability below. For example, -1
        // with both the cloud SDK class and local TTS present gives MixedTtsAbility; with only
        // local TTS it gives LocalTtsAbility.
        int ttsMode = SecureIntentUtil.getSecureIntentInt(intent, "ttsMode", -1);
        KitLog.debug(TAG, "ttsMode is {}", ttsMode);
        boolean isIntegrateTtsSdkExist = PluginUtil.hasClass("com.huawei.kit.tts.sdk.TTSCloudManager");
        // Local TTS counts as present when the plugin and its service class both exist, or when
        // in-app TTS exists.
        boolean isLocalTtsExist = (PluginUtil.checkPlugin(context,
            "tts") && PluginUtil.hasClass("com.huawei.hiai.tts.sdk.TTSAPIMulService"))
            || PluginUtil.isInAppTtsExist();

        // modes 0 and 2 only use the local engine, mode 3 only the cloud one, others pick by availability
        if (ttsMode == 0 || ttsMode == 2) {
            // When the mode's engine is not installed, no new engine is assigned and ttsAbility
            // keeps its previous value.
            if (isLocalTtsExist) {
                ttsAbility = new LocalTtsAbility(context, new TtsListener());
            }
        } else if (ttsMode == 3) {
            if (isIntegrateTtsSdkExist) {
                ttsAbility = new CloudTtsAbility(context, new TtsListener());
            }
        } else {
            if (isIntegrateTtsSdkExist && isLocalTtsExist) {
                ttsAbility = new MixedTtsAbility(context, new TtsListener());
            } else if (isIntegrateTtsSdkExist) {
                ttsAbility = new CloudTtsAbility(context, new TtsListener());
            } else if (isLocalTtsExist) {
                ttsAbility = new LocalTtsAbility(context, new TtsListener());
            } else {
                KitLog.error(TAG, "no tts sdk");
            }
        }
    }

    /**
     * True only for a parked request, which needs non-empty text, an intent and a non-empty
     * current utterance id.
     */
    private boolean hasPendingRequest() {
        return !TextUtils.isEmpty(pendingText) && pendingIntent != null && !TextUtils.isEmpty(currentUtteranceId);
    }

    /**
     * Does nothing in legacy mode. With the default tone it restarts the 3 s idle timer; with any
     * other tone it cancels that timer, destroys the instance right away and reports the tone
     * change.
     */
    private void startOrCancelFinishTimer() {
        if (!legacyMode) {
            if (toneColor == TtsUtils.getDefaultTtsTone()) {
                finishTimer.start();
            } else {
                finishTimer.cancel();
                notifyToneChanged();
            }
        }
    }

    /**
     * Called when a new request starts or a parked one is replayed, so an instance that is in use
     * is not torn down.
     */
    private void cancelFinishTimer() {
        if (!legacyMode) {
            finishTimer.cancel();
        }
    }

    /**
     * The tone read by initEngineAsync when it created the engine, or the default until that
     * happens.
     */
    public int getToneColor() {
        return toneColor;
    }

    private void notifyToneChanged() {
        this.destroy();
        if (multiInstanceListener != null) {
            multiInstanceListener.ttsToneChanged(taskName);
        }
    }

    /**
     * Empty whenever the engine is not speaking, even if a current id is still set.
     */
    public String getSpeakingUtteranceId() {
        return isSpeaking() ? currentUtteranceId : "";
    }

    public void rejectAlreadySpeaking(String utteranceId, Intent extraParams, String module) {
        // Lets the owner refuse a request while another is speaking. The id and caller are
        // resolved and cached as in textToSpeak, so the code 2 error reaches the right callback
        // with the caller's extras. The current utterance, the engine and the timers are left
        // unchanged.
        String realUtteranceId = resolveUtteranceId(utteranceId, extraParams);
        String realClient = resolveClientId(extraParams);
        utteranceCallerMap.put(realUtteranceId, realClient);
        bundleCache.put(realUtteranceId, Optional.ofNullable(extraParams).map(Intent::getExtras).orElse(new Bundle()));
        KitLog.warn(TAG, "is already speaking, ignore " + KitLog.getSecurityString(realUtteranceId));
        getCallbackById(realUtteranceId).onTtsError(2, module + " is already speaking",
            buildCallbackBundleFor(realUtteranceId));
    }

    private String resolveUtteranceId(String utteranceId, Intent extraParams) {
        // For example, a null id with a null intent, or with an intent whose utteranceId extra is
        // empty, gives a new UUID.
        if (!TextUtils.isEmpty(utteranceId)) {
            return utteranceId;
        }
        if (extraParams == null) {
            return UuidUtils.getUuid();
        }
        String realUtteranceId = SecureIntentUtil.getSecureIntentString(extraParams, "utteranceId");
        if (!TextUtils.isEmpty(realUtteranceId)) {
            return realUtteranceId;
        }
        return UuidUtils.getUuid();
    }

    private String resolveClientId(Intent extraParams) {
        String realClient;
        // Only the presence of the extra is checked, so a clientId extra is used whatever its
        // value.
        if (extraParams != null && extraParams.hasExtra("clientId")) {
            KitLog.info(TAG, "valid clientId");
            realClient = SecureIntentUtil.getSecureIntentString(extraParams, "clientId");
        } else {
            realClient = "INTENTION_EXECUTOR";
        }
        return realClient;
    }

    /**
     * Stamps the broadcast end time and the finish flag on the current record, then sends it.
     * Callers pass 1 when speech was cut short or failed and 2 on normal completion.
     */
    private void reportTtsRecord2(String finishFlag) {
        OperationReportUtils.getInstance().getTtsRecord()
            .setTtsBroadCastEndTime(System.currentTimeMillis());
        OperationReportUtils.getInstance()
            .getTtsRecord()
            .setIsTtsFinished(finishFlag);

        OperationReportUtils.getInstance().reportTtsRecord();
    }

    private void reportSpeakRecordIfNeeded() {
        // A non-empty text hash means textToSpeak started a record in legacy mode. That record is
        // sent with flag 1 before a cancel or a destroy.
        if (legacyMode && !TextUtils.isEmpty(
            OperationReportUtils.getInstance().getTtsRecord().getSpeakTextHash())) {
            reportTtsRecord2("1");
        }
    }

    /***
     * tts回调类
     *
     */
    public class TtsListener implements TtsListenerInterface {

        /***
         * 初始化tts回调函数
         *
         * @param status 回调状态
         */
        @Override
        public void onInit(int status) {
            KitLog.info("TtsListenerImpl", "TTS onInit finish ," + "result:" + status);
            // Handles the init outcome under engineLock. It stops the init timeout and tells the
            // active callback, then replays the parked request on success or fails it with code 2
            // on failure. The parked request is cleared either way.
            synchronized (engineLock) {
                initTimer.cancel();
                // Runs before the replay, and cancelFinishTimer below disarms the idle timer again
                // if a request is replayed. With a non-default tone this call destroys the
                // instance and clears the parked request, so nothing is replayed and the callback
                // below is the logging one.
                startOrCancelFinishTimer();
                Callback realCallback = getActiveCallback();
                if (status == 0) {
                    Optional.ofNullable(realCallback).ifPresent(Callback::onInit);
                } else {
                    Optional.ofNullable(realCallback).ifPresent(this::notifyInitFailure);
                }
                if (hasPendingRequest()) {
                    KitLog.debug("TtsListenerImpl", "hasCachedTts:{}", pendingText);
                    if (status == 0) {
                        if (ttsAbility != null) {
                            cancelFinishTimer();
                            // The replay skips the onTextToSpeak callback and the legacy report
                            // start that a direct textToSpeak performs.
                            ttsAbility.textToSpeak(pendingText, currentUtteranceId, pendingIntent);
                        }
                    } else {
                        getCallbackById(currentUtteranceId).onTtsError(
                            2, "tts is not init",
                            buildCallbackBundleFor(currentUtteranceId));
                    }
                }
                pendingText = "";
                pendingIntent = null;
            }
        }

        private void notifyInitFailure(Callback callback) {
            callback.onTtsError(1, "init fail", buildCallbackBundleFor(""));
        }


        /**
         * 开始tts回调函数
         */
        @Override
        public void onTtsStart(String utteranceId, int toneColor) {
            KitLog.info("TtsListenerImpl", "TTS onTtsStart");
            // The tone bundle adds the tone reported by the engine to the usual utterance extras.
            getCallbackById(utteranceId).onTtsStart(buildToneBundle(utteranceId, toneColor));
            if (legacyMode) {
                OperationReportUtils.getInstance().getTtsRecord()
                    .setTtsBroadCastStartTime(System.currentTimeMillis());
                OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setTtsStartTime(System.currentTimeMillis());
            }
        }

        /***
         * 结束tts回调函数
         *
         * @param utteranceId tts id号
         */
        @Override
        public void onTtsComplete(String utteranceId) {
            KitLog.info("TtsListenerImpl", "TTS onTtsComplete");
            // Completion sends the legacy record with flag 2, runs the idle or tone handling, and
            // clears the current utterance.
            getCallbackById(utteranceId).onTtsFinish(buildCallbackBundleFor(utteranceId));
            if (legacyMode) {
                reportTtsRecord2("2");
                // 端侧末尾标识
                OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setTtsEndTime(System.currentTimeMillis());
            }
            startOrCancelFinishTimer();
            currentUtteranceId = "";
        }

        /**
         * 异常回调
         *
         * @param errorCode    异常码
         * @param errorMessage 异常信息
         */
        @Override
        public void onTtsError(int errorCode, String errorMessage, String utteranceId) {
            KitLog.warn("TtsListenerImpl",
                String.format(Locale.ROOT, "onTtsError::%s#%s", errorCode, KitLog.getSecurityString(utteranceId)));
            if (legacyMode) {
                TtsFaultReporter.getInstance().getFaultRecord().setErrorCode(errorCode)
                    .setDescription(errorMessage);
                TtsFaultReporter.getInstance().reportFault();
            }
            // An error without an id goes to the current utterance's callback when one is set,
            // otherwise to the active callback. This path returns early and leaves the current id,
            // the idle timer and the legacy record untouched.
            if (TextUtils.isEmpty(utteranceId)) {
                KitLog.info("TtsListenerImpl", "utteranceId is empty");
                Callback realCallback;
                if (TextUtils.isEmpty(currentUtteranceId)) {
                    KitLog.info("TtsListenerImpl", "currentUtteranceId is empty");
                    realCallback = getActiveCallback();
                } else {
                    realCallback = getCallbackById(currentUtteranceId);
                }
                if (realCallback != null) {
                    // The bundle is built for the current id when it is set, otherwise for the
                    // empty id.
                    realCallback.onTtsError(errorCode, errorMessage, buildCallbackBundleFor(
                        TextUtils.isEmpty(currentUtteranceId) ? utteranceId : currentUtteranceId));
                }
                return;
            }
            getCallbackById(utteranceId).onTtsError(errorCode, errorMessage, buildCallbackBundleFor(utteranceId));
            if (legacyMode) {
                OperationReportUtils.getInstance().getTtsRecord().setErrorCode(String.valueOf(errorCode));
                reportTtsRecord2("1");
            }
            startOrCancelFinishTimer();
            currentUtteranceId = "";
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int progress) {
            KitLog.debug("TtsListenerImpl",
                String.format(Locale.ROOT, "onTtsProgressChanged::%s#%s", progress,
                    KitLog.getSecurityString(utteranceId)));

            // Progress is routed to the current utterance and its callback whatever id the engine
            // reports.
            getCallbackById(currentUtteranceId)
                .onTtsProgressChanged(buildCallbackBundleFor(currentUtteranceId), progress);
        }

        @Override
        public void onTtsDataProgress(String utteranceId, byte[] speechData, int progress) {
            KitLog.debug("TtsListenerImpl",
                String.format(Locale.ROOT, "onTtsDataProgress::%s#%s", progress,
                    KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error("TtsListenerImpl", "currentUtteranceId is empty ,ignore this callback");
                return;
            }
            // Accepted when the engine id is empty or starts with the current id: with current id
            // u1, u1 and u1-2 pass but u2 is dropped. Results are reported under the current id.
            if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                getCallbackById(currentUtteranceId).onTtsDataProgress(buildCallbackBundleFor(currentUtteranceId),
                    speechData, progress);
            }
        }

        @Override
        public void onTtsDataFinish(String utteranceId) {
            KitLog.debug("TtsListenerImpl", String.format(Locale.ROOT, "onTtsDataFinish::%s",
                KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error("TtsListenerImpl", "currentUtteranceId is empty ,ignore this callback");
                return;
            }
            // Uses the same prefix filter as the data progress events, and reports under the
            // current id.
            if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                getCallbackById(currentUtteranceId).onTtsDataFinish(buildCallbackBundleFor(currentUtteranceId));
            }
        }

        @Override
        public void onPhonemeProgress(String utteranceId, String phoneme, int xmlIndex, String xmlName) {
            KitLog.debug("TtsListenerImpl", String.format(Locale.ROOT, "onPhonemeProgress::%s#%s",
                xmlIndex, KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error("TtsListenerImpl", "currentUtteranceId is empty ,ignore this callback");
                return;
            }
            // Uses the same prefix filter, and reports under the current id.
            if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                getCallbackById(currentUtteranceId)
                    .onPhonemeProgress(buildCallbackBundleFor(currentUtteranceId), phoneme, xmlIndex, xmlName);
            }
        }

        @Override
        public void onPhonemeFinish(String utteranceId, String phoneme) {
            KitLog.debug("TtsListenerImpl", String.format(Locale.ROOT, "onPhonemeFinish::%s",
                KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error("TtsListenerImpl", "currentUtteranceId is empty ,ignore this callback");
                return;
            }
            // Uses the same prefix filter, and reports under the current id.
            if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                getCallbackById(currentUtteranceId).onPhonemeFinish(buildCallbackBundleFor(currentUtteranceId), phoneme);
            }
        }

        /**
         * 下载结果反馈
         */
        @Override
        public void onDownloadTtsToneEngine(int errorCode, String errorMessage) {
            // Download results carry only errorCode and errorMsg, with no utterance id, and go to
            // the active callback.
            Bundle callbackBundle = new Bundle();
            callbackBundle.putInt("errorCode", errorCode);
            callbackBundle.putString("errorMsg", errorMessage);

            Callback realCallback = getActiveCallback();
            if (realCallback != null) {
                realCallback.onDownloadTtsToneEngine(callbackBundle);
            }
        }
    }

    /**
     * Does two lookups: utterance id to caller, then caller to callback. An unknown id, or a
     * caller with no registration, falls back to the logging callback.
     */
    private TtsAbilityInterface.Callback getCallbackById(String utteranceId) {
        String caller = utteranceCallerMap.get(utteranceId);
        TtsAbilityInterface.Callback call = callbackMap.get(caller);
        if (call == null) {
            KitLog.error(TAG, "callback is null");
            call = pseudoCallback;
        }
        return call;
    }

    private TtsAbilityInterface.Callback createPseudoCallback() {
        // Every method only logs, so events for unregistered callers are dropped instead of
        // throwing.
        return new TtsAbilityInterface.Callback() {
            @Override
            public void onInit() {
                KitLog.warn(TAG, "unexpected method call onInit()");
            }

            @Override
            public void onTtsStart(Bundle status) {
                KitLog.warn(TAG, "unexpected method call onTtsStart()");
            }

            @Override
            public void onTtsFinish(Bundle status) {
                KitLog.warn(TAG, "unexpected method call onTtsFinish()");
            }

            @Override
            public void onTtsError(int errorCode, String errorMessage, Bundle status) {
                KitLog.warn(TAG, "unexpected method call onTtsError()");
            }

            @Override
            public void onTtsProgressChanged(Bundle status, int percent) {
                KitLog.debug(TAG, "unexpected method call onTtsProgressChanged");
            }

            @Override
            public void onTtsDataProgress(Bundle status, byte[] speechData, int progress) {
                KitLog.debug(TAG, "unexpected method call onTtsDataProgress");
            }

            @Override
            public void onTtsDataFinish(Bundle status) {
                KitLog.debug(TAG, "unexpected method call onTtsDataFinish");
            }

            @Override
            public void onPhonemeProgress(Bundle status, String phoneme, int index, String xmlName) {
                KitLog.warn(TAG, "unexpected method call onPhonemeProgress()");
            }

            @Override
            public void onPhonemeFinish(Bundle status, String phoneme) {
                KitLog.warn(TAG, "unexpected method call onPhonemeFinish()");
            }

            @Override
            public void onCanceled(Bundle status) {
                KitLog.warn(TAG, "unexpected method call onCanceled()");
            }

            @Override
            public void onTtsInterrupted(Bundle status) {
                KitLog.warn(TAG, "unexpected method call onTtsInterrupted()");
            }
        };
    }

    private Bundle buildCallbackBundleFor(String utteranceId) {
        // Writes the id into the cached extras under bundleLock and returns a deep copy, so
        // callers can add keys such as toneColor without touching the cache. An id with no cached
        // extras gets a new bundle that holds only the id.
        Bundle bundle = Optional.ofNullable(bundleCache.get(utteranceId)).orElse(new Bundle());
        synchronized (bundleLock) {
            bundle.putString("utteranceId", utteranceId);
            return bundle.deepCopy();
        }
    }

    private Bundle buildToneBundle(String utteranceId, int toneColor) {
        Bundle bundle = buildCallbackBundleFor(utteranceId);
        bundle.putInt("toneColor", toneColor);
        return bundle;
    }
}
