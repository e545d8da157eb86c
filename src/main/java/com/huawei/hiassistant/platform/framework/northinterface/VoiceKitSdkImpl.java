/*
 * Implements the SDK's public voice API by turning each call into a command, intention or
 * data-acquisition code on the NorthInterfaceCallBack, into a FrameworkBus message, or into a
 * direct call on an ability module from ModuleInstanceFactory. It keeps the listeners that callers
 * register: wakeup, UI, recognize and visible listeners, plus TTS listeners keyed by client id.
 * Other framework code reads these listeners through the public getters. For TTS, initTtsEngine
 * picks one of two client ids from the "ttsMode" extra, stores the listener under that id and
 * registers a TtsCallbackForwarder that repackages engine callbacks as bundles on FrameworkBus;
 * textToSpeak stamps the same id on its request. isSpeaking and isTtsToneEngineExist block for up
 * to 500 ms on a latch while the command handler fills in the answer.
 */
package com.huawei.hiassistant.platform.framework.northinterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.apms.APMS;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.hiassistant.platform.base.northinterface.visible.VisibleKitListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.policy.OfflineReportManager;
import com.huawei.hiassistant.platform.base.report.HiAnalyticsReport;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.common.CommandActionContextUtil;
import com.huawei.hiassistant.platform.base.util.voice.CheckFeatureUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.BundleListPair;
import com.huawei.hiassistant.platform.framework.msg.IntentCallbackPair;
import com.huawei.hiassistant.platform.framework.msg.LatchFlagCounter;
import com.huawei.hiassistant.platform.framework.msg.LatchFlagPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * Package-private; each instance is tied to the NorthInterfaceCallBack given at construction,
 * which receives nearly every command.
 */
class VoiceKitSdkImpl extends VoiceKitSdk {
    private static final String TAG = "VoiceKitSdkImpl";

    /**
     * Null until initWakeupEngine stores the caller's listener; recycleWakeupEngine leaves it set.
     */
    private BaseWakeupListener wakeupListener;
    /**
     * Null until registerUiListener is called; a later call replaces it, including with null.
     */
    private BaseUiListener uiListener;
    /**
     * Starts as the logging default built in the constructor and is replaced by whatever
     * initRecognizeEngine receives, which may be null.
     */
    private BaseRecognizeListener recognizeListener;
    /**
     * Stored by initVisible before the INIT_VISIBLE command goes out; nothing in this class clears
     * it.
     */
    private VisibleKitListener visibleListener;
    /**
     * Holds at most two entries, under "NORTH_INTERFACE" and "NORTH_INTERFACE_TTS_SDK_CLOUD". A
     * new initTtsEngine with the same mode overwrites the entry, and release empties the map.
     */
    private ConcurrentHashMap<String, BaseTtsListener> ttsListeners = new ConcurrentHashMap<>();
    /**
     * Every commander, intention and data-acquisition call in this class goes through this one
     * callback, set once here.
     */
    private NorthInterfaceCallBack northInterfaceCallBack;

    public VoiceKitSdkImpl(NorthInterfaceCallBack callBack) {
        this.northInterfaceCallBack = callBack;
        // Without this default, getRecognizeListener would return null before initRecognizeEngine;
        // with it, early recognize events only produce error logs.
        this.recognizeListener = this.createDefaultRecognizeListener();
        // Static flag shared by all instances. release sets it back to false after the platform
        // release command.
        VoiceKitSdk.isSdkCreated = true;
    }

    /**
     * Each of the eleven overrides only logs an error naming the method. A log line from here
     * means a recognize event arrived before a real listener was installed.
     */
    private BaseRecognizeListener createDefaultRecognizeListener() {
        return new BaseRecognizeListener() {
            @Override
            public void onInit() {
                KitLog.error(TAG, "unexpected method [onInit] call");
            }

            @Override
            public void onRecordStart() {
                KitLog.error(TAG, "unexpected method [onRecordStart] call");
            }

            @Override
            public void onRecordEnd() {
                KitLog.error(TAG, "unexpected method [onRecordEnd] call");
            }

            @Override
            public void onSpeechStart() {
                KitLog.error(TAG, "unexpected method [onSpeechStart] call");
            }

            @Override
            public void onSpeechEnd() {
                KitLog.error(TAG, "unexpected method [onSpeechEnd] call");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                KitLog.error(TAG, "unexpected method [onError] call");
            }

            @Override
            public void onPartialResult(VoiceKitMessage message) {
                KitLog.error(TAG, "unexpected method [onPartialResult] call");
            }

            @Override
            public void onResult(VoiceKitMessage message) {
                KitLog.error(TAG, "unexpected method [onResult] call");
            }

            @Override
            public void onCancel() {
                KitLog.error(TAG, "unexpected method [onCancel] call");
            }

            @Override
            public void onVolumeGet(int volume) {
                KitLog.error(TAG, "unexpected method [onVolumeGet] call");
            }

            @Override
            public void onUploadWakeupResult(int result) {
                KitLog.error(TAG, "unexpected method [onUploadWakeupResult] call");
            }
        };
    }

    @Override
    public void registerUiListener(BaseUiListener listener) {
        KitLog.info(TAG, "registerUiListener");
        this.uiListener = listener;
    }

    public BaseUiListener getUiListener() {
        return this.uiListener;
    }

    public BaseWakeupListener getWakeupListener() {
        return this.wakeupListener;
    }

    public BaseRecognizeListener getRecognizeListener() {
        return this.recognizeListener;
    }

    public VisibleKitListener getVisibleListener() {
        return this.visibleListener;
    }

    /**
     * A null or empty id returns empty before the lookup, so ConcurrentHashMap.get never sees a
     * null key, which it would reject with a NullPointerException.
     */
    public Optional<BaseTtsListener> getTtsListener(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return Optional.empty();
        }
        return Optional.ofNullable(this.ttsListeners.get(clientId));
    }

    @Override
    public void initVisible(Bundle bundle, List eventList, VisibleKitListener callback) {
        KitLog.info(TAG, "initVisible");
        // The listener is stored before the command is dispatched, so a reply delivered
        // synchronously inside onCommander can already reach it.
        this.visibleListener = callback;
        // A null bundle becomes an empty one, so BundleListPair always carries a bundle; eventList
        // is passed through as given, null included.
        Bundle initBundle = bundle == null ? new Bundle() : bundle;
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.INIT_VISIBLE,
                new BundleListPair(initBundle, eventList));
    }

    @Override
    public void startVisible(Bundle params) {
        KitLog.info(TAG, "startVisible");
        // Null params become an empty Bundle, so the START_VISIBLE handler never receives null.
        Bundle startParams = params == null ? new Bundle() : params;
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.START_VISIBLE, startParams);
    }

    @Override
    public String getVisibleFullInfo() {
        KitLog.info(TAG, "getVisibleFullInfo");
        // Answered synchronously from the visible ability's cache, without a round trip through
        // the command callback.
        return ModuleInstanceFactory.Ability.visible().getCachedVisibleFullInfo();
    }

    @Override
    public void stopVisible() {
        KitLog.info(TAG, "stopVisible");
        // STOP_VISIBLE and RELEASE_VISIBLE carry no payload, and neither clears visibleListener.
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.STOP_VISIBLE, null);
    }

    @Override
    public void releaseVisible() {
        KitLog.info(TAG, "releaseVisible");
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.RELEASE_VISIBLE, null);
    }

    @Override
    public void initWakeupEngine(Intent params, BaseWakeupListener callback) {
        KitLog.info(TAG, "initWakeupEngine");
        // The listener is saved first; the init intent then travels as the payload of a bus
        // message from NORTH_INTERFACE to WAKE_UP.
        this.wakeupListener = callback;
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.WAKE_UP, 206027, params);
    }

    @Override
    public void recycleWakeupEngine() {
        KitLog.info(TAG, "recycleWakeupEngine");
        // Sends a payload-less message to WAKE_UP; wakeupListener stays as it was.
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.WAKE_UP, 106017);
    }

    @Override
    public void initRecognizeEngine(Intent params, BaseRecognizeListener callback) {
        KitLog.info(TAG, "initRecognizeEngine");
        // Order here: store the listener, push the two string lists, mark privacy agreed, send the
        // init command, then start the decision and dis-service engines.
        this.recognizeListener = callback;
        // A missing or unreadable extra becomes a zero-length array, so the intention handler
        // always gets a non-null array.
        this.notifyIntentForSdk(
                this.getOptionalStringArray(params, "intentForSdk").orElse(new String[0]));
        this.notifyEventForOthers(
                this.getOptionalStringArray(params, "eventForOthers").orElse(new String[0]));
        // The privacy flag in session state is set to true on every engine init, before
        // INIT_RECOGNIZE_ENGINE is dispatched.
        ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(true);
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.INIT_RECOGNIZE_ENGINE, params);
        // These two engines are initialized only after the recognize-engine command has been
        // handed to the callback.
        ModuleInstanceFactory.Ability.decisionService().initDecisionServiceEngine();
        ModuleInstanceFactory.Ability.disService().initDisServiceEngine();
    }

    /**
     * Pushes the list under INTENT_FOR_SDK; both release paths call this with an empty array to
     * reset it.
     */
    private void notifyIntentForSdk(String[] intents) {
        this.northInterfaceCallBack.onIntentionHandler(NorthInterfaceCallBack.IntentionHandlerCode.INTENT_FOR_SDK,
                intents);
    }

    private void notifyEventForOthers(String[] events) {
        this.northInterfaceCallBack.onIntentionHandler(NorthInterfaceCallBack.IntentionHandlerCode.EVENT_FOR_OTHERS,
                events);
    }

    @Override
    public void releaseRecognizeEngine() {
        KitLog.debug(TAG, "releaseRecognizeEngine");
        // The intent list is emptied before the release command, and all stored command-action
        // context is cleared after it. recognizeListener itself is left as set.
        this.notifyIntentForSdk(new String[0]);
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.RELEASE_RECOGNIZE_ENGINE, null);
        CommandActionContextUtil.clearAllContext();
    }

    @Override
    public void release() {
        KitLog.info(TAG, "release");
        // Offline reports are reset and the intent list cleared before RELEASE_PLATFORM. Reporting
        // and APMS shutdown follow, and the TTS listener map is cleared last.
        OfflineReportManager.getInstance().reset();
        this.notifyIntentForSdk(new String[0]);
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.RELEASE_PLATFORM, null);
        VoiceKitSdk.isSdkCreated = false;
        // The lifecycle end time must be recorded before reportKitLifeCycleRecord sends that
        // record.
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setEndTime(System.currentTimeMillis());
        OperationReportUtils.getInstance().reportVoiceKitRelease("0");
        OperationReportUtils.getInstance().reportKitLifeCycleRecord();
        HiAnalyticsReport.getInstance().onReport();
        APMS.getInstance().onReport();
        // After flushing its reports, APMS collection is switched off until something turns it
        // back on.
        APMS.getInstance().enableCollectionByUser(false);
        // After this, getTtsListener returns empty for both TTS client ids until initTtsEngine
        // runs again.
        this.ttsListeners.clear();
    }

    @Override
    public void startRecognize(Intent params) {
        KitLog.info(TAG, "startRecognize");
        // "self_record" defaults to false only when the caller left it out, and a value the caller
        // supplied is kept. Null params skip this step and go straight to the context helper.
        if (params != null && !params.hasExtra("self_record")) {
            params.putExtra("self_record", false);
        }
        // The command receives the intent returned by the context helper, not necessarily the
        // caller's original params object.
        Intent intent = CommandActionContextUtil.getActionRecognizeContextPara(params);
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.START_RECOGNIZE, intent);
    }

    @Override
    public void startRecognizeOnfullDuplexMod(Intent params) {
        KitLog.info(TAG, "startFullDuplexRecognize");
        // Same context step as startRecognize, but without the "self_record" default.
        Intent intent = CommandActionContextUtil.getActionRecognizeContextPara(params);
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.START_FULLDUPLEX_RECOGNIZE,
                intent);
    }

    @Override
    public void stopBusiness(Intent userData) {
        KitLog.debug(TAG, "stopBusiness");
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.STOP_BUSINESS, userData);
    }

    @Override
    public void stopRecognize(Intent params) {
        KitLog.debug(TAG, "stopRecognize");
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.STOP_RECOGNIZE, params);
    }

    @Override
    public void cancelRecognize() {
        KitLog.debug(TAG, "cancelRecognize");
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.CANCEL_RECOGNIZE, null);
    }

    @Override
    public void initTtsEngine(Intent params, BaseTtsListener listener) {
        KitLog.debug(TAG, "initTtsEngine");
        // With a null listener the call returns without registering anything or sending a command.
        // With null params the listener gets onTtsError code 1 with an empty third argument, and
        // nothing is registered.
        if (listener == null) {
            KitLog.warn(TAG, "listener is null");
            return;
        }
        if (params == null) {
            KitLog.warn(TAG, "intent is null");
            listener.onTtsError(1, "intent is null", "");
            return;
        }

        // A missing "ttsMode" reads as -1, and only exactly 3 selects the cloud id. For example,
        // ttsMode 3 uses "NORTH_INTERFACE_TTS_SDK_CLOUD", while 0 or an absent extra uses
        // "NORTH_INTERFACE".
        if (SecureIntentUtil.getSecureIntentInt(params, "ttsMode",
                -1) != 3) {
            // The listener and a fresh forwarder are registered under the same id, so events the
            // forwarder tags with that id correspond to this map entry.
            ttsListeners.put("NORTH_INTERFACE", listener);
            ModuleInstanceFactory.Ability.tts().registerCallback(createTtsCallback("NORTH_INTERFACE"),
                    "NORTH_INTERFACE");
        } else {
            ttsListeners.put("NORTH_INTERFACE_TTS_SDK_CLOUD", listener);
            ModuleInstanceFactory.Ability.tts().registerCallback(createTtsCallback("NORTH_INTERFACE_TTS_SDK_CLOUD"),
                    "NORTH_INTERFACE_TTS_SDK_CLOUD");
        }
        // INIT_TTS_ENGINE is sent only after both registrations, so callbacks raised during init
        // already have a forwarder and listener in place.
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.INIT_TTS_ENGINE, params);
    }

    @Override
    public void releaseTtsEngine(Intent params) {
        KitLog.debug(TAG, "releaseTtsEngine");
        // Null params become an empty Intent; the listener map is left untouched, so only release
        // clears it.
        Intent intent = params != null ? params : new Intent();
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.RELEASE_TTS_ENGINE, intent);
    }

    @Override
    public void textToSpeak(String text, Intent intent) {
        KitLog.info(TAG, "textToSpeak");
        // A non-null caller intent is modified in place, gaining "clientId" and "textContent".
        Intent param = intent != null ? intent : new Intent();
        // This mirrors the ttsMode rule in initTtsEngine, so speech requested with a given mode
        // carries the client id whose listener was registered with that mode.
        if (SecureIntentUtil.getSecureIntentInt(param, "ttsMode",
                -1) != 3) {
            param.putExtra("clientId", "NORTH_INTERFACE");
        } else {
            param.putExtra("clientId", "NORTH_INTERFACE_TTS_SDK_CLOUD");
        }
        param.putExtra("textContent", text);
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.TEXT_TO_SPEAK, param);
    }

    @Override
    public void uploadWakeupWords(String wakeupWords, String cureentKeywordAndSpeaker) {
        KitLog.debug(TAG, "uploadWakeupWords");
        // The two-argument overload goes to the recognize ability, while the callback overload
        // below goes to the upload ability.
        ModuleInstanceFactory.Ability.recognize().uploadWakeupWords(wakeupWords, cureentKeywordAndSpeaker);
    }

    @Override
    public void uploadWakeupWords(String wakeupWords, String cureentKeywordAndSpeaker,
                                  VoicekitCallback cb) {
        KitLog.debug(TAG, "uploadWakeupWords");
        ModuleInstanceFactory.Ability.upload().uploadWakeupWords(wakeupWords, cureentKeywordAndSpeaker, cb);
    }

    @Override
    public void stopSpeak() {
        KitLog.debug(TAG, "stopSpeak");
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.STOP_SPEAK, null);
    }

    @Override
    public void cancelSpeak() {
        KitLog.info(TAG, "cancelSpeak");
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.CANCEL_SPEAK, null);
    }

    @Override
    public boolean isSpeaking() {
        KitLog.debug(TAG, "isSpeaking");
        // The IS_SPEAKING handler is expected to set the flag and count the latch down. The flag
        // starts false, so no answer yields false.
        AtomicBoolean flag = new AtomicBoolean(false);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        LatchFlagPair pair = new LatchFlagPair(countDownLatch, flag);
        try {
            this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.IS_SPEAKING, pair);
            // await's boolean result is ignored, so a 500 ms timeout and a genuine "not speaking"
            // both return false. If the thread is interrupted, the error is logged and the current
            // flag is returned.
            pair.getLatch().await(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "isSpeaking error");
        }
        return pair.getFlag().get();
    }

    @Override
    public boolean isRecognizing() {
        // A synchronous check: the current session and interaction ids come from the
        // BusinessFlowId singleton and are looked up in the framework flow state.
        BusinessFlowId businessFlowId = BusinessFlowId.getInstance();
        InteractionIdInfo info =
                InteractionIdInfo.build(businessFlowId.getSessionId(), businessFlowId.getInteractionId());
        return FrameworkBus.flowState().isRecognizing(info);
    }

    @Override
    public boolean isCloudRecognizeAvailable() {
        KitLog.info(TAG, "isCloudRecognizeAvailable");
        // Answered directly by the network-check provider, not through the command callback.
        return ModuleInstanceFactory.Commander.networkCheckProvider().isHiVoiceAvailable();
    }

    @Override
    public void prepareHttpsConnect(Intent params) {
        KitLog.info(TAG, "prepareHttpsConnect");
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.PREPARE_HTTPS_CONNECT,
                params);
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage message) {
        KitLog.info(TAG, "submitIntentionAction");
        // Sent through the intention-executor channel rather than the commander.
        this.northInterfaceCallBack.onIntentionExecutor(
                NorthInterfaceCallBack.IntentionExecutorCode.SUBMIT_INTENTION_ACTION, message);
    }

    @Override
    public void renewSession(Intent params) {
        KitLog.debug(TAG, "renewSession");
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.RENEW_SESSION, params);
    }

    @Override
    public void updateEvent(String eventPath) {
        KitLog.info(TAG, "updateEvent");
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.UPDATE_EVENT, eventPath);
    }

    @Override
    public void updateVoiceContext(String data) {
        KitLog.debug(TAG, "updateVoiceContext");
        // If the JSON parses into a VoiceContext with a session, the command gets an
        // AssistantMessage built from the raw text and that session. Otherwise, on a parse failure
        // or a missing session, it gets the raw string, so the payload type varies.
        VoiceContext voiceContext = GsonUtils.toBean(data, VoiceContext.class);
        Session session = voiceContext != null ? voiceContext.getSession() : null;
        Object message = session != null ? AssistantMessage.builder(data, session).build() : data;
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.UPDATE_VOICE_CONTEXT,
                message);
    }

    @Override
    public void updateVoiceEvent(String data) {
        KitLog.debug(TAG, "updateVoiceEvent");
        // Passes null as the first argument and the caller's data unchanged to the recognize
        // ability.
        ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(null, data);
    }

    @Override
    public boolean isTtsToneEngineExist(Intent params) {
        KitLog.debug(TAG, "isTtsToneEngineExist");
        // Null params return false at once, with no command sent.
        if (params == null) {
            KitLog.warn(TAG, "intent is null");
            return false;
        }
        // A missing "toneColor" extra gives -1, which is still sent along with the latch and flag.
        int toneType = SecureIntentUtil.getSecureIntentInt(params, "toneColor",
                -1);
        KitLog.debug(TAG, "isTtsToneEngineExist toneType " + toneType);
        AtomicBoolean flag = new AtomicBoolean(false);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        LatchFlagCounter latchFlagCounter = new LatchFlagCounter(countDownLatch, flag, toneType);
        try {
            this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.IS_TTS_TONE_ENGINE_EXIST,
                    latchFlagCounter);
            // Same 500 ms bounded wait as isSpeaking; a timeout or interruption returns whatever
            // the flag holds, false unless the handler set it.
            latchFlagCounter.getLatch().await(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "isTtsToneEngineExist error");
        }
        return latchFlagCounter.getFlag().get();
    }

    @Override
    public void downloadTtsToneEngine(Intent intent) {
        KitLog.debug(TAG, "downloadTtsToneEngine");
        if (intent == null) {
            KitLog.warn(TAG, "intent is null");
            return;
        }
        // Only the "toneColor" int array is copied into a new Intent, so no other extras from the
        // caller reach the download handler.
        int[] toneColor = SecureIntentUtil.getSecureIntentIntArray(intent, "toneColor");
        Intent secureIntent = new Intent();
        secureIntent.putExtra("toneColor", toneColor);
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.DOWNLOAD_TTS_TONE_ENGINE,
                secureIntent);
    }

    @Override
    public void syncData(Bundle params, BaseDataServiceListener listener) {
        // Only "commonKv" is accepted. Null params read as "" and fall into the else branch, which
        // just logs, and the listener is never called there.
        String method = params != null ? params.getString("dataMethod") : "";
        if (TextUtils.equals(method, "commonKv")) {
            ModuleInstanceFactory.Ability.dataService().syncData(params, listener);
        } else {
            KitLog.error(TAG, "syncData method invalid");
        }
    }

    @Override
    public void updateData(Bundle bundle, BaseDataServiceListener callback) {
        // Contact counting is independent of the dispatch below. It runs only when "uploadMethod"
        // is "cloud" and "dataType" is "entities_contacts", and only if the "values" text parses
        // into a JSON array.
        String uploadMethod = BaseUtils.getStringFromBundle(bundle, "uploadMethod");
        String dataType = BaseUtils.getStringFromBundle(bundle, "dataType");
        if (TextUtils.equals("cloud", uploadMethod) && TextUtils.equals("entities_contacts", dataType)) {
            String values = BaseUtils.getStringFromBundle(bundle, "values");
            IdsUserDataUtil.parseContacts(values).ifPresent(jsonArray -> {
                reportContactCount(jsonArray);
            });
        }
        // Dispatch is by "dataMethod": "entities" maps to "ids_entities_update", "databus" to
        // "ids_databus_update", and "commonKv" keeps its own name. Any other value, or a null
        // bundle, sends result code 1 to a non-null callback.
        String dataFrom = bundle != null ? bundle.getString("dataMethod") : "";
        if (TextUtils.equals(dataFrom, "entities")) {
            ModuleInstanceFactory.Ability.dataService().updateData("ids_entities_update", bundle, callback);
        } else if (TextUtils.equals(dataFrom, "databus")) {
            ModuleInstanceFactory.Ability.dataService().updateData("ids_databus_update", bundle, callback);
        } else if (TextUtils.equals(dataFrom, "commonKv")) {
            ModuleInstanceFactory.Ability.dataService().updateData("commonKv", bundle, callback);
        } else {
            KitLog.error(TAG, "updateEntitiesData method is not true");
            if (callback != null) {
                callback.onResult(1, "updateEntitiesData method is not true");
            }
        }
    }

    private static void reportContactCount(JSONArray results) {
        KitLog.info(TAG, "uploadContactCount:" + results.length());
        // Both the contact number and the upload number are set to the same array length, for
        // example 42 for a 42-element array.
        OperationReportUtils.getInstance().getContactUploadInfoRecord().
                setContactNum(results.length()).setUploadNum(results.length());
    }

    @Override
    public void deleteData(Bundle bundle, BaseDataServiceListener callback) {
        // Both "uploadMethod" and "dataType" must be non-empty before "dataMethod" is checked, so
        // a null bundle is rejected here with code 1.
        if (!isUploadParamsValid(bundle)) {
            KitLog.error(TAG, "deleteData params is not completed");
            if (callback != null) {
                callback.onResult(1, "deleteData params is not completed");
            }
            return;
        }
        // The bundle is non-null past the check above; the mapping matches updateData but uses the
        // delete operation names.
        String dataFrom = bundle != null ? bundle.getString("dataMethod") : "";
        if (TextUtils.equals(dataFrom, "entities")) {
            ModuleInstanceFactory.Ability.dataService().deleteData("ids_entities_delete", bundle, callback);
        } else if (TextUtils.equals(dataFrom, "databus")) {
            ModuleInstanceFactory.Ability.dataService().deleteData("ids_databus_delete", bundle, callback);
        } else if (TextUtils.equals(dataFrom, "commonKv")) {
            ModuleInstanceFactory.Ability.dataService().deleteData("commonKv", bundle, callback);
        } else {
            KitLog.error(TAG, "deleteEntitiesData method is not true");
            if (callback != null) {
                callback.onResult(1, "deleteEntitiesData method is not true");
            }
        }
    }

    @Override
    public Optional<Bundle> queryData(Bundle bundle) {
        // A synchronous lookup with the same "dataMethod" mapping; an unknown or missing method
        // yields an empty Optional instead of a callback.
        String dataFrom = bundle != null ? bundle.getString("dataMethod") : "";
        if (TextUtils.equals(dataFrom, "entities")) {
            return ModuleInstanceFactory.Ability.dataService().queryData("ids_entities_query", bundle);
        } else if (TextUtils.equals(dataFrom, "databus")) {
            return ModuleInstanceFactory.Ability.dataService().queryData("ids_databus_query", bundle);
        } else if (TextUtils.equals(dataFrom, "commonKv")) {
            return ModuleInstanceFactory.Ability.dataService().queryData("commonKv", bundle);
        } else {
            KitLog.error(TAG, "queryEntitiesData method is not true");
            return Optional.empty();
        }
    }

    @Override
    public void switchRealMachineTestMode(boolean isOpen, Bundle bundle, RealMachineTestListener listener) {
        KitLog.debug(TAG, "switchRealMachineTestMode");
        // Forwards the flag, bundle and listener unchanged to the recognize ability.
        ModuleInstanceFactory.Ability.recognize().switchRealMachineTestMode(isOpen, bundle, listener);
    }

    @Override
    public void uploadData2Obs(String regex, Map<String, String> patternMap,
                               String dataPath, VoicekitCallback callback) {
        KitLog.debug(TAG, "uploadData2Obs");
        // Forwards the caller's regex, pattern map, path and callback unchanged to the obs
        // ability.
        ModuleInstanceFactory.Ability.obs().uploadData2Obs(regex, patternMap, dataPath, callback);
    }

    @Override
    public void writeAudio(byte[] audioData) {
        // Audio bytes go through the data-acquisition channel as given, without logging.
        this.northInterfaceCallBack.onDataAcquisition(NorthInterfaceCallBack.DataAcquisitionCode.WRITE_AUDIO,
                audioData);
    }

    @Override
    public void dispatchDsMessage(Intent intent, VoicekitCallback callback) {
        KitLog.debug(TAG, "dispatchDsMessage");
        // The intent and callback travel together so the DISPATCH_DS_MESSAGE handler can reply to
        // this caller.
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.DISPATCH_DS_MESSAGE,
                new IntentCallbackPair(intent, callback));
    }

    @Override
    public void postMessage(Intent intent, VoicekitCallback callback) {
        KitLog.debug(TAG, "postMessage");
        // Same intent-and-callback pairing as dispatchDsMessage, under the POST_MESSAGE command.
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.POST_MESSAGE,
                new IntentCallbackPair(intent, callback));
    }

    @Override
    public void updateUserData(Intent intent, String values, VoicekitCallback callback) {
        KitLog.info(TAG, "updateUserData");
        // On invalid params the callback gets code -1 with operationResponse
        // {"errorCode":"-1","errorMsg":"the params is invalid"}. A null callback means nothing is
        // reported.
        if (!IdsUserDataUtil.isParamsValid(intent, values)) {
            Bundle result = new Bundle();
            result.putString("operationResponse",
                    String.format(Locale.ROOT, "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}", -1,
                            "the params is invalid"));
            Optional.ofNullable(callback).ifPresent(voicekitCallback -> invokeCallback(result, voicekitCallback));
            return;
        }
        // The intent's extras are copied into a new Bundle with "values" added. This path always
        // uses "ids_entities_update", whatever "dataMethod" says.
        Bundle bundle = new Bundle(intent.getExtras());
        bundle.putString("values", values);
        ModuleInstanceFactory.Ability.dataService().
                updateData("ids_entities_update", bundle, new BaseDataServiceListener() {
                    @Override
                    public void onResult(int errorCode, String result) {
                        Bundle resultBundle = new Bundle();
                        KitLog.info(TAG, "uploadUserData onResult code: " +
                                errorCode + " msg: " + result);
                        // Any non-zero code collapses to -1. For example, errorCode 5 with result
                        // "x" gives info code -1 and {"errorCode":"-1","errorMsg":"x"}, while 0
                        // stays 0.
                        int resultCode = errorCode != 0 ? -1 : 0;
                        resultBundle.putString("operationResponse",
                                String.format(Locale.ROOT, "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}",
                                        resultCode, result));
                        VoicekitCallbackInfo callbackInfo =
                                new VoicekitCallbackInfo(resultCode, resultBundle);
                        Optional.ofNullable(callback).ifPresent(voicekitCallback ->
                                invokeCallbackInfo(callbackInfo, voicekitCallback));
                    }
                });
    }

    /**
     * Always reports code -1; it is used only for the invalid-params path of updateUserData.
     */
    private static void invokeCallback(Bundle resultBundle, VoicekitCallback voicekitCallback) {
        VoicekitCallbackInfo callbackInfo =
                new VoicekitCallbackInfo(-1, resultBundle);
        voicekitCallback.onCallback(callbackInfo);
    }

    /**
     * Passes an already built result straight to the caller's callback.
     */
    private static void invokeCallbackInfo(VoicekitCallbackInfo callbackInfo, VoicekitCallback voicekitCallback) {
        voicekitCallback.onCallback(callbackInfo);
    }

    @Override
    public String getVersionInfo(String component) {
        KitLog.debug(TAG, "getVersionInfo");
        // Only "nlu", "asr" and "dm" are recognized, each mapped to its plugin's version code as a
        // string. Any other name, or null, logs an error and returns "0".
        if (TextUtils.equals(component, "nlu")) {
            return String.valueOf(PluginUtil.getHiAiPluginVersionCode(
                    IAssistantConfig.getInstance().getAppContext(), "nlu"));
        } else if (TextUtils.equals(component, "asr")) {
            return String.valueOf(PluginUtil.getHiAiPluginVersionCode(
                    IAssistantConfig.getInstance().getAppContext(), "asr"));
        } else if (TextUtils.equals(component, "dm")) {
            return String.valueOf(PluginUtil.getHiAiPluginVersionCode(
                    IAssistantConfig.getInstance().getAppContext(), "dm"));
        }
        KitLog.error(TAG, "getVersionInfo param error");
        return "0";
    }

    @Override
    public String getHiVoiceAddress() {
        // Returned straight from the recognize ability without logging.
        return ModuleInstanceFactory.Ability.recognize().getHiVoiceAddress();
    }

    @Override
    public Bundle checkFeatures(String intentName, Intent params) {
        KitLog.info(TAG, "checkFeatures");
        // A null name or null params returns an empty Bundle; otherwise only the intent's extras
        // are passed to the feature check.
        if (intentName == null || params == null) {
            KitLog.warn(TAG, "moduleName or params is null");
            return new Bundle();
        }
        return CheckFeatureUtil.checkFeatures(intentName, params.getExtras());
    }

    /**
     * These three helpers exist for the Optional chains in updateSwitch and expect a non-null
     * intent.
     */
    private static ArrayList getSyncPropertiesFromIntent(Intent intent) {
        return intent.getParcelableArrayListExtra("ids_sync_properties");
    }

    private static boolean hasSyncProperties(Intent intent) {
        return intent.hasExtra("ids_sync_properties");
    }

    /**
     * Returns a boxed Boolean so it can feed Optional.map and orElse(Boolean.FALSE).
     */
    private static Boolean hasFreeWakeupSwitch(Intent intent) {
        return intent.hasExtra("Constants.UserData.FreeWakeupSwitch");
    }

    @Override
    public void updateSwitch(Intent params) {
        KitLog.debug(TAG, "updateSwitch");
        // UPDATE_SWITCH is sent on every call, even with null params. The wakeup bus message and
        // sync-property steps follow only when their extras are present.
        this.northInterfaceCallBack.onCommander(NorthInterfaceCallBack.CommanderCode.UPDATE_SWITCH, params);
        if (Optional.ofNullable(params).map(VoiceKitSdkImpl::hasFreeWakeupSwitch).orElse(Boolean.FALSE)) {
            // When the free-wakeup extra exists, the whole intent is also sent to the wakeup
            // module, whatever the extra's value.
            FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.WAKE_UP,
                    106023, params);
        }
        try {
            // A null intent or missing "ids_sync_properties" yields an empty list and an early
            // return. A present extra that reads as null would reach isEmpty as null.
            ArrayList list = Optional.ofNullable(params).filter(VoiceKitSdkImpl::hasSyncProperties).
                    map(VoiceKitSdkImpl::getSyncPropertiesFromIntent).
                    orElse(new ArrayList());
            if (list.isEmpty()) {
                KitLog.debug(TAG, "empty list");
                return;
            }
            // Only entries that are Maps are applied, one setSyncProperty call each; any other
            // entry is skipped silently.
            for (Object item : list) {
                if (item instanceof Map) {
                    Map property = (Map) item;
                    ModuleInstanceFactory.Ability.dataService().setSyncProperty(property);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            KitLog.error(TAG, "failed to get lists from params");
        }
    }

    /**
     * Returns true only for a non-null bundle whose "uploadMethod" and "dataType" are both
     * non-empty, for example "cloud" and "entities_contacts".
     */
    private boolean isUploadParamsValid(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        String uploadMethod = bundle.getString("uploadMethod");
        String dataType = bundle.getString("dataType");
        return !TextUtils.isEmpty(uploadMethod) && !TextUtils.isEmpty(dataType);
    }

    /**
     * Each initTtsEngine call creates a fresh forwarder bound to the chosen client id.
     */
    private TtsAbilityInterface.Callback createTtsCallback(String ttsClientId) {
        return new TtsCallbackForwarder(ttsClientId);
    }

    /**
     * Returns empty when the intent is null, the extra is missing, or reading it throws
     * IndexOutOfBoundsException.
     */
    private Optional<String[]> getOptionalStringArray(Intent intent, String key) {
        if (intent != null) {
            try {
                return Optional.ofNullable(intent.getStringArrayExtra(key));
            } catch (IndexOutOfBoundsException e) {
                KitLog.error(TAG, "IndexOutOfBoundsException");
            }
        }
        return Optional.empty();
    }

    /**
     * 将系统Tts回调转发给FrameworkBus
     */
    public static class TtsCallbackForwarder implements TtsAbilityInterface.Callback {
        /**
         * Stamped onto every bundle this forwarder sends, naming which of the two registered TTS
         * client ids the event belongs to.
         */
        private String clientId;

        /**
         * Private, so instances come only from createTtsCallback in the enclosing class.
         */
        private TtsCallbackForwarder(String clientId) {
            this.clientId = clientId;
        }

        @Override
        public void onInit() {
            // The engine supplies no bundle for onInit, so a new one is built carrying just the
            // client id and method name.
            Bundle bundle = new Bundle();
            bundle.putString("clientId", this.clientId);
            bundle.putString("callbackMethod", "onInit");
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    bundle);
        }

        @Override
        public void onTtsInterrupted(Bundle extra) {
            // An interruption is reported under callbackMethod "onTtsFinish", so receivers see it
            // as a normal finish. Like the other callbacks here, this modifies the engine's bundle
            // in place.
            extra.putString("callbackMethod", "onTtsFinish");
            extra.putString("clientId", this.clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    extra);
        }

        @Override
        public void onCanceled(Bundle extra) {
            // The client id is stamped but nothing is sent; only the masked "utteranceId" is
            // logged.
            extra.putString("clientId", this.clientId);
            KitLog.warn(TAG, "ignore onCanceled for utteranceId=" +
                    KitLog.getSecurityString(BaseUtils.getStringFromBundle(extra, "utteranceId")));
        }

        @Override
        public void onTtsStart(Bundle extra) {
            extra.putString("callbackMethod", "onTtsStart");
            extra.putString("clientId", this.clientId);
            // The same bundle goes to two receivers, NORTH_INTERFACE and ASSISTANT_COMMANDER,
            // under a code no other callback in this class uses.
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107020,
                    extra);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                    107020, extra);
        }

        @Override
        public void onTtsFinish(Bundle extra) {
            extra.putString("callbackMethod", "onTtsFinish");
            extra.putString("clientId", this.clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    extra);
        }

        @Override
        public void onTtsProgressChanged(Bundle extra, int currentProgress) {
            extra.putString("clientId", this.clientId);
            extra.putString("callbackMethod", "onTtsProgressChanged");
            // The progress value is carried under the "progress" key.
            extra.putInt("progress", currentProgress);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    extra);
        }

        @Override
        public void onTtsError(int errorCode, String errorMessage, Bundle extra) {
            extra.putString("callbackMethod", "onTtsError");
            // Error details travel under "errorCode" and "errorMsg" alongside the method name and
            // client id.
            extra.putInt("errorCode", errorCode);
            extra.putString("errorMsg", errorMessage);
            extra.putString("clientId", this.clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    extra);
        }

        @Override
        public void onTtsDataProgress(Bundle extra, byte[] audioData, int mimeType) {
            extra.putString("callbackMethod", "onTtsDataProgress");
            // Raw audio bytes and their mime type are attached to the bundle before sending.
            extra.putInt("mimeType", mimeType);
            extra.putByteArray("audioData", audioData);
            extra.putString("clientId", this.clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    extra);
        }

        @Override
        public void onPhonemeFinish(Bundle extra, String textPiece) {
            extra.putString("callbackMethod", "onPhonemeFinish");
            // Here the text piece goes under "extend". In onPhonemeProgress it goes under "data",
            // with "begin" under "extend" and status under "type".
            extra.putString("extend", textPiece);
            extra.putString("clientId", this.clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    extra);
        }

        @Override
        public void onPhonemeProgress(Bundle extra, String textPiece, int status, String begin) {
            extra.putString("callbackMethod", "onPhonemeProgress");
            extra.putString("data", textPiece);
            extra.putInt("type", status);
            extra.putString("extend", begin);
            extra.putString("clientId", this.clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    extra);
        }

        @Override
        public void onTtsDataFinish(Bundle extra) {
            // Marks the end of streamed audio data under its own method name, sent with the common
            // code.
            extra.putString("callbackMethod", "onTtsDataFinish");
            extra.putString("clientId", this.clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    extra);
        }

        @Override
        public void onDownloadTtsToneEngine(Bundle extra) {
            extra.putString("callbackMethod", "onDownloadTtsToneEngine");
            // Reports the tone-engine download result through the same NORTH_INTERFACE path as the
            // other events.
            extra.putString("clientId", this.clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107009,
                    extra);
        }

        @Override
        public void onTextToSpeak(Bundle bundle) {
            // Unlike every other callback here, the bundle is forwarded unchanged, with no client
            // id or method name added, and only to ASSISTANT_COMMANDER.
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                    107015, bundle);
        }
    }
}
