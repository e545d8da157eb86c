/*
 * Routes speech and text recognition requests to one of several recognition engines and relays the
 * engines' callbacks to one registered upstream callback. The engine is chosen from the init
 * params' recognize_mode, plugin presence and network state. Most public entry points post their
 * work onto the single AbilityConnectorThread.Recognize thread, where they share the init status,
 * pending start requests and a queue of cached full-duplex tasks. Initialization is asynchronous:
 * init marks status running, the engine later calls onInit or onError on the inner listener, and
 * onInit replays cached tasks and any deferred recognize or NLU request. Before each start the
 * proxy may destroy the current engine and re-initialize with another type, and it retries failed
 * or stalled inits when new requests arrive.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.report.HiAnalyticsReport;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KeyguardUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.platform.base.util.report.NetworkErrorReportUtil;
import com.huawei.hiassistant.voice.R;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.manager.CachedTaskManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.CloudAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.OkClientMgr;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.CoordinationAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.HiaiAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.LongRecordingHiaiAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleUtils;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.hiassistant.voice.wakeup.common.WakeFileUtil;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别功能管理代理
 */
public class RecognizeAbilityProxy implements RecognizeAbilityWrapperInterface {
    /**
     * Window in milliseconds after a failed init started during which reInitIfNeeded replays the
     * stored error instead of trying again.
     */
    private static final long INIT_INTERVAL = 1000L;

    /**
     * A non-failed init that began more than this many milliseconds ago is treated as stalled and
     * restarted by reInitIfNeeded.
     */
    private static final long INIT_TIME_OUT = 4000L;

    private static final String STRING_INVALID_PARAM = "invalid input parameter.";

    private static final String TAG = "RecognizeAbilityProxy";

    /**
     * Init status moves UNKNOWN to RUNNING in init, then to SUCCESS in onInit or FAILED in
     * onError; destroy and destroyEngine set it back to UNKNOWN. onInit acts only while the status
     * is RUNNING.
     */
    private static final int INIT_STATUS_UNKNOWN = 0;

    private static final int INIT_STATUS_RUNNING = 1;

    private static final int INIT_STATUS_FAILED = 2;

    private static final int INIT_STATUS_SUCCESS = 3;

    /**
     * Exact byte length writeAudio requires for every chunk unless the audio encoding is opus.
     */
    private static final int BUFFER_LENGTH = 640;

    /**
     * Current engine. It starts as a placeholder, init replaces it, and destroy and destroyEngine
     * install a fresh placeholder; each assignment in this class creates a new object.
     */
    private RecognizeAbilityInterface abilityProxy = new PseudoRecognizeAbilityProxy();

    /**
     * Upstream receiver of all results. It holds the logging placeholder from construction until
     * registerCallback runs, and again after destroy.
     */
    private RecognizeAbilityMessageInterface.CallBack recognizeAbilityCallBack;

    /**
     * Set by the first non-empty partial text of a recognition and reset by doStartRecognize,
     * sendFullDuplexAudioEvent and destroy. It gates the first-ASR event and the last-ASR and
     * speech-end delay timestamps.
     */
    private boolean isFirstAsrReplied = false;

    private int initStatus = INIT_STATUS_UNKNOWN;

    /**
     * 标识：true表示当前一轮对话全部流程结束， false表示一轮对话还未结束。初始值为true。
     */
    private volatile boolean isDialogFinished = true;

    /**
     * Intent from the latest initRecognizeEngine call; getExpectAbilityType and reInit reuse it.
     * Only destroyEngine clears it, after which any re-init reaches init with null and reports an
     * invalid-parameter error.
     */
    private Intent initParams = null;

    /**
     * Pending startRecognize params, kept while init is not successful so onInit can start
     * recognition later. doStartRecognize, cancelRecognize and an error during init clear it.
     */
    private Intent recognizeIntent = null;

    /**
     * Pending NLU request with keys requestStr, session, isTextRecognize and optionally
     * requestType; onInit replays it and doStartNluAnalyze clears it.
     */
    private Bundle textRecognizeRequest = null;

    /**
     * Session paired with recognizeIntent and cleared together with it.
     */
    private Session recognizeSession = null;

    /**
     * Wall-clock milliseconds when the last init began. Zero after destroy, so the next
     * reInitIfNeeded sees an elapsed time far above INIT_TIME_OUT and re-initializes.
     */
    private long initStartTime = 0;

    /**
     * Error from the last failed init, replayed by reInitIfNeeded during INIT_INTERVAL.
     */
    private ErrorInfo initErrorInfo;

    /**
     * 切换识别器时置为true，初始化成功后需要执行一次abilityProxy.clearRecognizeState()
     * false表示无标识，初始化成功后不需要操作
     */
    private boolean isNeedClearRecognizeState = false;

    /**
     * One listener instance is handed to every engine created in init, so all engine callbacks
     * pass through AllRecognizeListener regardless of engine type.
     */
    private BaseRecognizeListener2 recognizeListener = new AllRecognizeListener();

    /**
     * Holds full-duplex audio, recognize-event and stream-body tasks while init is not successful.
     * onInit runs them against the current engine; cancelRecognize, destroy, destroyEngine and an
     * error during init discard them.
     */
    private CachedTaskManager cachedTaskManager = new CachedTaskManager();

    /**
     * Set to "pcm" by startRecognize and sendFullDuplexStreamRequestBodyEvent unless params carry
     * audioEncoding. It stays null until one of them runs, and isLimitLength treats null like pcm.
     */
    private String audioEncoding;

    /**
     * getOkHttpClient is called on the pool thread only for its side effect; the returned client
     * is discarded.
     */
    public RecognizeAbilityProxy() {
        recognizeAbilityCallBack = createPseudoAbilityConnectorCallBack();
        // Init OkHttp client in advance
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(
            () -> OkClientMgr.getInstance().getOkHttpClient());
    }

    /**
     * Adds this package to the system power-save whitelist through the system proxy, but returns
     * early when DEVICE_POWER is not granted. A null context counts as not missing the permission.
     */
    private void addPowerSaveWhitelistApp(Context context) {
        KitLog.debug(TAG, "addPowerSaveWhitelistApp");
        if (isMissingDevicePowerPermission(context)) {
            return;
        }
        SystemProxyFactory.getProxy().addPowerSaveWhitelistApp(context.getPackageName());
    }

    /**
     * Extracts the UserWindow VisibleInfo payload from the SDK's client_context and caches it
     * under sessionId concatenated with interactionId, for example "abc" and 3 give "abc3". If any
     * step is absent the empty string is stored, replacing an older entry for that key.
     */
    private void cacheVisibleInfo(Session session) {
        String visibleInfo = VoiceKitSdkContext.getInstance().get("client_context", String.class)
            .map(context -> GsonUtils.toBean(context, RecognizeContext.class))
            .map(context -> context.getContextsPayload("VisibleInfo", "UserWindow"))
            .map(HeaderPayload::getPayload)
            .map(Payload::getJsonObject)
            .map(JsonObject::toString)
            .orElse("");
        VisibleInfoCacheManager.getInstance().setAppVisibles(session.getSessionId() + session.getInteractionId(), visibleInfo);
    }

    /**
     * Codes 99 or 1, with no "dm" plugin and EMUI not above eleven, report a timeout record with
     * tip "2". Codes 99, 1, 100 or 17 also queue network error report 90008. handleErrorReally
     * rewrites 99 to 1 before calling here, so that path arrives as 1.
     */
    private void checkIfNeedReport(ErrorInfo errorInfo) {
        boolean isInitTimeoutByte = errorInfo.getErrorCode() == 99
            || errorInfo.getErrorCode() == 1;
        if (isInitTimeoutByte && !PluginUtil.checkPlugin(IAssistantConfig.getInstance().getAppContext(), "dm")
            && !PropertyUtil.isGreaterThanEmuiEleven()) {
            OperationReportUtils.getInstance().getTimeOutRecord().setTips("2");
            OperationReportUtils.getInstance().reportTimeOutRecord();
        }
        if (isInitTimeoutByte || errorInfo.getErrorCode() == 100 || errorInfo
            .getErrorCode() == 17) {
            IassistantThreadPool.getInstance().execute(NetworkErrorReportUtil::reportNetworkError90008);
        }
    }

    private RecognizeAbilityMessageInterface.CallBack createPseudoAbilityConnectorCallBack() {
        // Placeholder callback whose every method only logs, so upstream calls made before
        // registerCallback or after destroy are dropped instead of reaching a null receiver.
        return new RecognizeAbilityMessageInterface.CallBack() {
            @Override
            public <T> void onAssistantCommander(final
            RecognizeAbilityMessageInterface.AssistantCommanderCode assistantCommanderCode, T obj) {
                KitLog.error(TAG, "unexpected method onInit call");
            }

            @Override
            public void onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode dataProcessCode, Object obj) {
                KitLog.error(TAG, "unexpected method onDataProcess call");
            }

            @Override
            public void onError(RecognizeAbilityMessageInterface.ErrorType errorType, ErrorInfo errorInfo) {
                KitLog.error(TAG, "unexpected method onError call");
            }

            @Override
            public void onInit() {
                KitLog.error(TAG, "unexpected method onInit call");
            }

            @Override
            public void onIntentionHandler(RecognizeAbilityMessageInterface.IntentionHandlerCode intentionHandlerCode,
                Object obj) {
                KitLog.error(TAG, "unexpected method onIntentionHandler call");
            }

            @Override
            public void onIntentionUnderstand(
                RecognizeAbilityMessageInterface.IntentionUnderstandCode intentionUnderstandCode, Object obj) {
                KitLog.error(TAG, "unexpected method onIntentionUnderstand call");
            }
        };
    }

    /**
     * Hands the whole bundle, including requestStr and the flags, to the engine along with the
     * session read from it, then clears the pending request so onInit will not replay it.
     */
    private void doStartNluAnalyze(Bundle args) {
        KitLog.info(TAG, "doStartNluAnalyze");
        this.abilityProxy.startNluAnalyze((Session) args.getParcelable("session"), args);
        this.textRecognizeRequest = null;
    }

    private void doStartRecognize(Session session, Intent intent) {
        // A null session aborts without touching the pending fields, so recognizeIntent and
        // recognizeSession stay set.
        if (session == null) {
            KitLog.error(TAG, "doStartRecognize session is null");
            return;
        }
        // Only CloudAbilityProxy is labeled "Cloud"; Hiai, long-recording, coordination and
        // placeholder engines are all labeled "Local".
        String engineId = abilityProxy instanceof CloudAbilityProxy ? "Cloud" : "Local";
        final AssistantMessage assistantMessage = AssistantMessage.builder(engineId, session)
            .build();
        // The real-recognizer announcement reaches the upstream callback before the engine starts.
        recognizeAbilityCallBack.onAssistantCommander(
            RecognizeAbilityMessageInterface.AssistantCommanderCode.ASSISTANT_COMMANDER_REAL_RECOGNIZER,
            assistantMessage);
        KitLog.debug(TAG, "doStartRecognize");
        // Reset so the first non-empty partial of this recognition fires FIRST_RESULT_ACQUIRED
        // again.
        this.isFirstAsrReplied = false;
        // Visible info is cached under this session's key before the engine starts, so it is in
        // place for the request.
        cacheVisibleInfo(session);
        this.abilityProxy.startRecognize(session, intent);
        // Clearing the pending start keeps a later onInit from starting the same recognition a
        // second time.
        this.recognizeIntent = null;
        this.recognizeSession = null;
    }

    /**
     * Explicit recognize_mode wins when its requirement holds: cloud gives 2, local gives 1 if the
     * Hiai or in-app AI plugin exists, coordination gives 3 if Hiai exists, long recording gives 4
     * without a plugin check here. An unknown mode or an unmet requirement falls through to the
     * network rule below.
     */
    private int getExpectAbilityType(Intent initParams) {
        KitLog.info(TAG, "getExpectAbilityType");
        if (initParams != null && initParams.hasExtra("recognize_mode")) {
            if ("hw_cloud_recognizer".equals(SecureIntentUtil.getSecureIntentString(
                initParams, "recognize_mode"))) {
                KitLog.info(TAG, "getExpectAbilityType: custom cloud");
                return 2;
            } else if ("hw_local_recognizer".equals(SecureIntentUtil.getSecureIntentString(
                initParams, "recognize_mode"))
                && (PluginUtil.isHiaiExist() || PluginUtil.isInAppAiExist())) {
                KitLog.info(TAG, "getExpectAbilityType: custom hiai");
                return 1;
            } else if ("hw_coordination_recognizer".equals(SecureIntentUtil.getSecureIntentString(
                initParams, "recognize_mode")) && PluginUtil.isHiaiExist()) {
                // Type 3 has no matching branch in init, which builds CoordinationAbilityProxy for
                // every value other than 1, 2 and 4.
                return 3;
            } else if ("hw_local_long_recording_recognizer".equals(
                SecureIntentUtil.getSecureIntentString(initParams, "recognize_mode"))) {
                return 4;
            }
        }
        // When offline, the keyguard locked and the SDK configured to need whitelisting, it
        // whitelists the app and polls the network for up to about 1.2 seconds, blocking the
        // calling thread, before the checks below run.
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        if (!NetworkUtil.isNetworkAvailable(appContext)
            && KeyguardUtil.isKeyguardLocked()
            && IAssistantConfig.getInstance().sdkConfig().isNeedAddPowerSaveWhitelist()) {
            tryToFixNetworkIssue(appContext);
        }
        // Cloud is used when the network is up and this is interaction 0 or 1 or HiVoice is
        // available; cloud is also chosen offline when neither local plugin exists. Example:
        // offline with Hiai present gives 1, offline with no plugin gives 2.
        if (NetworkUtil.isNetworkAvailable(appContext) && isFirstRecogOrHiVoiceAvailable()) {
            KitLog.debug(TAG, "getExpectAbilityType:Network available, use cloud");
            return 2;
        } else if (!PluginUtil.isHiaiExist() && !PluginUtil.isInAppAiExist()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Sends a prompt-type intermediate result in the same text, isFinish and type shape as a
     * DisplayASR partial, carrying the network-waiting string.
     */
    private void handleAsrTimeout(Session session) {
        KitLog.info(TAG, "handleAsrTimeout");
        JsonObject displayAsr = new JsonObject();
        displayAsr.addProperty("text", IAssistantConfig.getInstance().
                getString(R.string.brieftts_syscommon_network_waiting));
        displayAsr.addProperty("isFinish", false);
        displayAsr.addProperty("type", "prompt");
        final AssistantMessage assistantMessage = AssistantMessage.builder(displayAsr, session).build();
        recognizeAbilityCallBack.onDataProcess(
            RecognizeAbilityMessageInterface.DataProcessCode.INTERMEDIATE_RESULT, assistantMessage);
    }

    /**
     * Turns an engine's DisplayASR partial into an INTERMEDIATE_RESULT for the upstream callback,
     * then drives first and last ASR handling. It runs on whichever thread the engine calls
     * onPartialResult from.
     */
    private void handlePartialResult(VoiceKitMessage voiceKitMessage) {
        if (voiceKitMessage == null) {
            KitLog.warn(TAG, "onPartialResult voiceResponse is null");
            return;
        }
        short interactionId = voiceKitMessage.getSession().getInteractionId();
        // Partials from earlier interactions are dropped: interaction 2 arriving while the flow is
        // on 3 is skipped, while equal or later ids pass.
        if (interactionId < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "handlePartialResult skip not current interaction =" + interactionId);
            return;
        }
        // A missing payload or JSON object leaves displayAsr null, which discards the partial.
        HeaderPayload voicePayload = voiceKitMessage.getVoicePayload("UserInteraction", "DisplayASR");
        DisplayAsr displayAsr = null;
        if (voicePayload != null) {
            Payload payload = voicePayload.getPayload();
            if (payload != null && payload.getJsonObject() != null) {
                displayAsr = GsonUtils.toBean(payload.getJsonObject(), DisplayAsr.class);
            }
        }
        if (displayAsr == null) {
            KitLog.info(TAG, "DisplayAsr is null, will ignore this partial result");
            return;
        }
        JsonObject asrResult = new JsonObject();
        asrResult.addProperty("text", displayAsr.getText());
        asrResult.addProperty("isFinish", displayAsr.isFinish());
        asrResult.addProperty("type", displayAsr.getType());
        // bg and ed are copied only when non-negative, so negative values mean absent.
        if (displayAsr.getBg() >= 0) {
            asrResult.addProperty("bg", displayAsr.getBg());
        }
        if (displayAsr.getEd() >= 0) {
            asrResult.addProperty("ed", displayAsr.getEd());
        }
        // Every parsed partial, prompts included, is forwarded before the prompt check.
        final AssistantMessage assistantMessage = AssistantMessage.builder(asrResult, voiceKitMessage.getSession()).build();
        recognizeAbilityCallBack.onDataProcess(
            RecognizeAbilityMessageInterface.DataProcessCode.INTERMEDIATE_RESULT, assistantMessage);
        // displayASR为type为prompt的时候，不计入识别首尾字节结束时间
        if (TextUtils.equals(displayAsr.getType(), "prompt")) {
            KitLog.info(TAG, "displayAsr is TYPE_PROMPT");
            return;
        }
        // The character count of the text is recorded, and 0 when the text is null.
        int displayASRCount = 0;
        if (displayAsr.getText() != null) {
            displayASRCount = displayAsr.getText().length();
        }
        OperationReportUtils.getInstance().getRecordTypeRecord().setCount(displayASRCount);
        handlePartialResultReally(displayAsr, voiceKitMessage);
    }

    /**
     * A finished partial records last-ASR times and sends ASR_ENDED then a last-result event; an
     * unfinished one with non-empty text fires speech start only once per recognition. Unfinished
     * empty partials do nothing here.
     */
    private void handlePartialResultReally(DisplayAsr displayAsr, VoiceKitMessage voiceKitMessage) {
        if (displayAsr.isFinish()) {
            OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                .setLastAsrRepliedTime(System.currentTimeMillis());
            KitLog.info(TAG, "onPartialResult last Asr");
            // Last-ASR delay times are recorded only when a first ASR was recorded for this
            // recognition; interrupt-started recordings use separate fields.
            if (isFirstAsrReplied) {
                if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance()
                    .getRecordTypeRecord()
                    .getRecordType())) {
                    OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setLastAsrTime(System.currentTimeMillis());
                } else {
                    OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setInterruptRecordLastAsrTime(System.currentTimeMillis());
                }
            }
            // ASR_ENDED carries the current time in milliseconds as its payload.
            final AssistantMessage assistantMessage = AssistantMessage.builder(System.currentTimeMillis(), voiceKitMessage.getSession())
                .build();
            recognizeAbilityCallBack
                .onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.ASR_ENDED,
                    assistantMessage);

            // Full-duplex sessions receive the full-duplex variant; both events carry the bare
            // session rather than an AssistantMessage.
            if (voiceKitMessage.getSession().isFullDuplexMode()) {
                recognizeAbilityCallBack.onDataProcess(
                    RecognizeAbilityMessageInterface.DataProcessCode.FULLDUPLEX_LAST_RESULT_ACQUIRED,
                    voiceKitMessage.getSession());
            } else {
                recognizeAbilityCallBack.onDataProcess(
                    RecognizeAbilityMessageInterface.DataProcessCode.LAST_RESULT_ACQUIRED,
                    voiceKitMessage.getSession());
            }
        } else if (!isFirstAsrReplied && !TextUtils.isEmpty(displayAsr.getText())) {
            handleSpeechStart(voiceKitMessage);
        }
    }

    /**
     * Triggered by the first non-empty partial text, not by the engine's onSpeechStart. It sends
     * FIRST_RESULT_ACQUIRED with a timestamp and sets isFirstAsrReplied so later partials skip
     * this path.
     */
    private void handleSpeechStart(VoiceKitMessage voiceKitMessage) {
        KitLog.info(TAG, "handleSpeechStart");
        OperationReportUtils.getInstance().getOperationNluIntentionCollect()
            .setFirstAsrRepliedTime(System.currentTimeMillis());
        final AssistantMessage assistantMessage = AssistantMessage.builder(System.currentTimeMillis(), voiceKitMessage.getSession())
            .build();
        recognizeAbilityCallBack
            .onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.FIRST_RESULT_ACQUIRED,
                assistantMessage);
        isFirstAsrReplied = true;
        if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance()
            .getRecordTypeRecord()
            .getRecordType())) {
            OperationReportUtils.getInstance().getDelayTimeRecord()
                .setFirstAsrTime(System.currentTimeMillis());
        } else {
            OperationReportUtils.getInstance().getDelayTimeRecord()
                .setInterruptRecordFirstAsrTime(System.currentTimeMillis());
        }
    }

    /**
     * The volume is sent as its decimal string inside a UI payload, for example 42 becomes "42",
     * wrapped in a VoiceKitMessage rather than an AssistantMessage.
     */
    private void handleVolumeGet(int volume) {
        UiPayload payload = new UiPayload();
        payload.setContent(Integer.toString(volume));
        VoiceKitMessage voiceKitMessage = VoiceKitMessage
                .buildUiMessage(UiMessageType.VOICE_VOLUME_DISPLAY, payload);
        recognizeAbilityCallBack.onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.UPDATE_VOLUME,
                voiceKitMessage);
    }

    /**
     * Builds the engine for the requested type and starts its init; the outcome arrives later
     * through onInit or onError. Status and start time are set before validation, so a validation
     * error posted to onError still moves RUNNING to FAILED and starts the INIT_INTERVAL window.
     */
    private void init(Intent params, int initRecognitionType) {
        KitLog.info(TAG, "init abilityType=" + initRecognitionType);

        initStatus = INIT_STATUS_RUNNING;
        initErrorInfo = null;
        initStartTime = System.currentTimeMillis();

        if (params == null) {
            KitLog.debug(TAG, "params is null!!");
            recognizeListener.onError(new ErrorInfo(2, STRING_INVALID_PARAM));
            return;
        }

        // A missing or empty deviceId3rd reports error 13 and no new engine is created.
        if (!params.hasExtra("deviceId3rd")
                || TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(params, "deviceId3rd"))) {
            KitLog.warn(TAG, "no deviceId3rd in params");
            recognizeListener.onError(new ErrorInfo(13, "no deviceId3rd in params"));
            return;
        }
        // The experience-plan flag defaults to false when absent.
        boolean isExperiencePlan = SecureIntentUtil.getSecureIntentBoolean(params, "isExperiencePlan",
            false);
        ModuleInstanceFactory.State.platformState().getSessionState().setUserExperiencePlanSwitch(isExperiencePlan);

        //设置当前语言
        IAssistantConfig.setCurrentVoiceLang(SecureIntentUtil.getSecureIntentString(
            params, "language"));
        // The third-party device id becomes the privacy UUID and is only logged in masked form.
        String deviceId = SecureIntentUtil.getSecureIntentString(params, "deviceId3rd");
        UuidUtils.setPrivacyUuid(deviceId);
        KitLog.info(TAG, "init engine device=" + KitLog.getSecurityString(deviceId));
        // Device util and analytics get the name with default "phone", while the operation report
        // below reads it again with default "".
        String deviceName = SecureIntentUtil.getSecureIntentString(params, "deviceName", "phone");
        KitLog.info(TAG, "deviceName :" + deviceName);
        DeviceUtil.setDeviceName(deviceName);
        HiAnalyticsReport.getInstance().setDeviceType(deviceName);
        // Type 1 builds HiaiAbilityProxy, 2 CloudAbilityProxy, 4 LongRecordingHiaiAbilityProxy
        // only if the Hiai plugin exists (otherwise error 7), and any other value, including 3,
        // CoordinationAbilityProxy.
        if (initRecognitionType == 1) {
            abilityProxy = new HiaiAbilityProxy(recognizeListener);
        } else if (initRecognitionType == 2) {
            abilityProxy = new CloudAbilityProxy(recognizeListener);
        } else if (initRecognitionType == 4) {
            if (!PluginUtil.isHiaiExist()) {
                KitLog.warn(TAG, "no hiai plugin");
                recognizeListener.onError(new ErrorInfo(7, "no hiai plugin"));
                return;
            }
            abilityProxy = new LongRecordingHiaiAbilityProxy(recognizeListener);
        } else {
            abilityProxy = new CoordinationAbilityProxy(recognizeListener);
        }
        // Report state is reset only after the engine init call, then the recognizer type is
        // stored as text, for example "2".
        abilityProxy.initRecognizeEngine(params);
        OperationReportUtils.getInstance().reset();
        OperationReportUtils.getInstance().getIntentionExecuteRecord().
                setRecognizer(String.valueOf(initRecognitionType));
        String reportDeviceName = SecureIntentUtil.getSecureIntentString(params, "deviceName", "");
        OperationReportUtils.getInstance().setDeviceType(reportDeviceName != null ? reportDeviceName : "");
        OperationReportUtils.getInstance().setAppId(CommonDataUtil.getThirdPartyDeviceId());
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setApp(CommonDataUtil.getThirdPartyDeviceId());
    }

    /**
     * Interaction ids of 1 or less count as available without consulting the network check
     * provider.
     */
    private boolean isFirstRecogOrHiVoiceAvailable() {
        return BusinessFlowId.getInstance().getInteractionId() <= 1 || ModuleInstanceFactory.Commander.networkCheckProvider().isHiVoiceAvailable();
    }

    /**
     * True for every encoding except exactly "opus", including null and "pcm".
     */
    private boolean isLimitLength() {
        return !TextUtils.equals(audioEncoding, "opus");
    }

    /**
     * A null context returns false, so callers treat it as having the permission.
     */
    private boolean isMissingDevicePowerPermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean isMissingPermission =
            context.checkSelfPermission("android.permission.DEVICE_POWER")
                != PackageManager.PERMISSION_GRANTED;
        KitLog.info(TAG, "isMissingDevicePowerPermission:" + isMissingPermission);
        return isMissingPermission;
    }

    /**
     * Reads ext_init_if_necessary with default true; null params also give true. False disables
     * engine switching for that request.
     */
    private boolean isTryInitNecessary(Intent params) {
        return Optional.ofNullable(params)
            .map(temp -> SecureIntentUtil
                .getSecureIntentBoolean(temp, "ext_init_if_necessary",
                    true))
            .orElse(true);
    }

    /**
     * Removes the whitelist entry only when DEVICE_POWER is held and the SDK config asks for
     * whitelisting.
     */
    private void removePowerSaveWhitelistApp(Context context) {
        KitLog.debug(TAG, "removePowerSaveWhitelistApp");
        if (!isMissingDevicePowerPermission(context)
            && IAssistantConfig.getInstance().sdkConfig().isNeedAddPowerSaveWhitelist()) {
            SystemProxyFactory.getProxy().removePowerSaveWhitelistApp(context.getPackageName());
        }
    }

    /**
     * Sets report source type "2" only when client_context carries a System payload whose
     * continuousListening is true; a missing key or context leaves the source type untouched.
     */
    private void setContinuousSourceType(Intent intent) {
        if (intent.hasExtra("client_context") && Optional
            .ofNullable(SecureIntentUtil.getSecureIntentString(intent, "client_context"))
            .map(temp -> GsonUtils.toBean(temp, RecognizeContext.class))
            .map(context -> context.getContextsPayload("ClientContext", "System"))
            .map(temp -> temp.getPayload().getJsonObject())
            .filter(jsonObject -> jsonObject.has("continuousListening"))
            .map(jsonObject -> jsonObject.get("continuousListening"))
            .map(JsonElement::getAsBoolean)
            .orElse(Boolean.FALSE)) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .setSourceType("2");
        }
    }

    /**
     * Wraps the cached visible list, parsed as a JSON array, in an object under appVisibles and
     * caches it under sessionId plus interactionId. No cached info means no write; a parse failure
     * is only logged.
     */
    private void setVisibleInfo(Session session) {
        Optional.ofNullable(ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo())
            .ifPresent(visibles -> {
                try {
                    JSONArray jsonArray = new JSONArray(visibles);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appVisibles", jsonArray);
                    VisibleInfoCacheManager.getInstance()
                        .setAppVisibles(session.getSessionId() + session.getInteractionId(), jsonObject.toString());
                } catch (JSONException e) {
                    KitLog.error(TAG, "JSONException");
                }
            });
    }

    /**
     * Returns 0 to keep the current engine or the type to switch to. The expected type comes from
     * initParams; params only supply ext_init_if_necessary.
     */
    private int shouldSwitchAbilityWhenRecognize(Intent params) {
        if (!isTryInitNecessary(params)) {
            KitLog.info(TAG, "shouldSwitchAbility not init necessary");
            return 0;
        }
        // toc真机测试中，暂不切换识别器
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            return 0;
        }
        int expectAbilityType = getExpectAbilityType(initParams);
        KitLog.info(TAG, "shouldSwitchAbility expectType=" + expectAbilityType + " isDialogFinished=" + isDialogFinished);
        // 1.判断切换条件
        if (abilityProxy.getAbilityType() == expectAbilityType) {
            return 0;
        }
        // Mid-dialog only a switch to local type 1 is allowed. Example: dialog running on cloud
        // with the network lost gives expected type 1 and switches; dialog running on local with
        // the network back gives 2 and keeps local.
        if (!isDialogFinished && expectAbilityType != 1) {
            KitLog.debug(TAG, "network changed but flow status not in READYING, no need to init again.");
            return 0;
        }
        KitLog.debug(TAG, "network change to unavailable, or flow status is " + "READYING, need to init again.");
        // Flag tells onInit to clear the new engine's recognize state once.
        isNeedClearRecognizeState = true;
        return expectAbilityType;
    }

    /**
     * Destroys the current engine and re-initializes from initParams with the given type. Pending
     * requests are kept, so onInit replays them on the new engine.
     */
    private void reInit(int expectAbilityType) {
        KitLog.info(TAG, "reInit");
        // 清除当前识别器
        abilityProxy.destroy();
        // 重新初始化
        init(initParams, expectAbilityType);
    }

    /**
     * Called when a start request arrives before init succeeded. FAILED within INIT_INTERVAL
     * replays the stored error; FAILED later, or RUNNING and UNKNOWN older than INIT_TIME_OUT,
     * re-initialize with a freshly chosen type.
     */
    private void reInitIfNeeded() {
        if (initStatus == INIT_STATUS_FAILED) {
            KitLog.error(TAG, "checkInitState stop: init is failed.");
            if (initErrorInfo == null) {
                KitLog.info(TAG, "checkInitState,no init error?");
                initErrorInfo = new ErrorInfo(7, "initRecognitionEngine failed");
            }
            // Example: a failed init started at 10000 and a request at 10600 gives 600, so the
            // error is replayed; at 11200 gives 1200 and re-inits. A negative difference also
            // re-inits.
            long diff = System.currentTimeMillis() - initStartTime;
            if (diff >= 0 && diff <= INIT_INTERVAL) {
                KitLog.info(TAG, "checkInitState not init again when init interval " + "less than 1s");
                // The replayed error passes through onError, which keeps FAILED and discards the
                // pending request the caller just stored.
                recognizeListener.onError(initErrorInfo);
                return;
            }
            KitLog.info(TAG, "checkInitState init fail, again init");
            reInit(getExpectAbilityType(initParams));
        } else {
            // 初始化超时，重新初始化
            if (System.currentTimeMillis() - initStartTime > INIT_TIME_OUT) {
                KitLog.info(TAG, "checkInitState init time out, again init");
                reInit(getExpectAbilityType(initParams));
            } else {
                KitLog.error(TAG, "checkInitState: init is running.");
            }
        }
    }

    /**
     * Whitelists the app, then checks the network up to 24 times with 50 ms sleeps, about 1.2
     * seconds at most, returning once it is available. An interruption is logged and the loop
     * continues.
     */
    private void tryToFixNetworkIssue(Context context) {
        KitLog.warn(TAG, "Network is blocked by pg, try to fix now.");
        addPowerSaveWhitelistApp(context);

        long baseTime = System.currentTimeMillis();

        for (int i = 0; i < 24; ++i) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                KitLog.info(TAG, "Network ok, wait time: " + (System.currentTimeMillis() - baseTime) + "ms");
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "createCloudObservable::InterruptedException");
            }
        }
    }

    /**
     * Assumes the dialog continues and marks it finished only when some directive's header key is
     * UserInteraction.DialogFinished; a null message or directive list leaves it unfinished.
     * shouldSwitchAbilityWhenRecognize reads the result.
     */
    private void updateDialogState(VoiceKitMessage aiSpeakerResponse) {
        isDialogFinished = false;
        if (aiSpeakerResponse != null && aiSpeakerResponse.getDirectives() != null) {
            aiSpeakerResponse.getDirectives()
                .stream()
                .filter(response -> TextUtils
                    .equals(response.getHeaderKey(), "UserInteraction.DialogFinished"))
                .findFirst()
                .ifPresent(response -> isDialogFinished = true);
        }
        KitLog.info(TAG, "dialog finish state is " + isDialogFinished);
    }

    /**
     * With consent it stores the advertising id as oaid; an IOException or a null info leaves the
     * stored oaid unchanged. Without consent oaid is set to null.
     */
    private void updateOaid(boolean isNeedGetOaid) {
        AdvertisingIdClient.Info adInfo = null;
        if (isNeedGetOaid) {
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                    IAssistantConfig.getInstance().getAppContext());
            } catch (IOException e) {
                KitLog.error(TAG, "getAdvertisingIdInfo Exception: " + e.toString());
            }
            if (adInfo != null) {
                VoiceKitSdkContext.getInstance().update("oaid", adInfo.getId());
            }
        } else {
            VoiceKitSdkContext.getInstance().update("oaid", (String) null);
        }
    }

    /**
     * Discards pending starts and cached tasks, cancels the engine and records the cancel time.
     * Being posted, it runs after tasks already queued on the recognize thread.
     */
    @Override
    public void cancelRecognize() {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "Recognize call cancelRecognize");
            recognizeIntent = null;
            recognizeSession = null;
            textRecognizeRequest = null;
            cachedTaskManager.reset();
            if (abilityProxy != null) {
                abilityProxy.cancelRecognize();
            }
            OperationReportUtils.getInstance().getDelayTimeRecord()
                .setCancelRecognizeTime(System.currentTimeMillis());
        });
    }

    /**
     * Runs on the caller's thread and asks whichever engine is installed at that moment, the
     * placeholder before init.
     */
    @Override
    public boolean checkSupportSemanticalVad() {
        return abilityProxy.checkSupportSemanticalVad();
    }

    /**
     * Full teardown: resets init state, swaps in a placeholder engine, clears cached tasks,
     * recognize contexts and dialog flags, restores the placeholder callback, undoes whitelisting
     * and resets real-machine status. initParams survive, and registerCallback must run again to
     * receive results.
     */
    @Override
    public void destroy() {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "destroy all recognizer");
            initStatus = INIT_STATUS_UNKNOWN;
            initStartTime = 0L;
            initErrorInfo = null;
            isNeedClearRecognizeState = false;
            abilityProxy.destroy();
            abilityProxy = new PseudoRecognizeAbilityProxy();
            cachedTaskManager.reset();
            VoiceKitSdkContext.getInstance().clearRecognizeContexts();
            isFirstAsrReplied = false;
            isDialogFinished = true;
            recognizeAbilityCallBack = createPseudoAbilityConnectorCallBack();
            removePowerSaveWhitelistApp(IAssistantConfig.getInstance().getAppContext());
            RealMachineStatusManager.getInstance().reset();
        });
    }

    /**
     * Unlike destroy, it clears initParams but keeps the registered callback, the dialog flags and
     * the recognize contexts. It also unregisters the batch-aware subscription when the recognize
     * context holds subscribeCaInfo.
     */
    @Override
    public void destroyEngine() {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "destroy all recognizer");
            initStatus = INIT_STATUS_UNKNOWN;
            initStartTime = 0L;
            initErrorInfo = null;
            initParams = null;
            isNeedClearRecognizeState = false;
            abilityProxy.destroy();
            abilityProxy = new PseudoRecognizeAbilityProxy();
            cachedTaskManager.reset();
            removePowerSaveWhitelistApp(IAssistantConfig.getInstance().getAppContext());
            RealMachineStatusManager.getInstance().reset();
            VoiceKitSdkContext.getInstance()
                .getRecognizeContext("subscribeCaInfo", String.class)
                .ifPresent(caInfo -> ModuleInstanceFactory.Ability.externalDataService()
                    .unRegisterBatchAware(caInfo));
        });
    }

    /**
     * Reads the installed engine on the caller's thread; before init this is the placeholder's
     * type.
     */
    @Override
    public int getAbilityType() {
        return abilityProxy.getAbilityType();
    }

    @Override
    public String getHiVoiceAddress() {
        return abilityProxy.getHiVoiceAddress();
    }

    /**
     * Runs synchronously and only initializes the access token manager; no engine is created.
     */
    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector start");
        AccessTokenManager.getInstance().init();
    }

    /**
     * On the recognize thread it validates params, resets SDK recognize contexts and real-machine
     * state, stores the intent extras as recognize params, destroys the current engine and inits
     * the type chosen from these params. A non-empty subscribeCaInfo then registers a batch-aware
     * listener.
     */
    @Override
    public void initRecognizeEngine(Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "initEngine start");
            if (params == null) {
                KitLog.debug(TAG, "params is null!!");
                recognizeListener
                    .onError(new ErrorInfo(2, STRING_INVALID_PARAM));
                return;
            }

            //reset SdkContext
            VoiceKitSdkContext.getInstance().clearRecognizeContexts();
            RealMachineStatusManager.getInstance().reset();
            VoiceKitSdkContext.getInstance().setRecognizeParams(params.getExtras());
            initParams = params;
            abilityProxy.destroy();
            init(params, getExpectAbilityType(initParams));

            String subscribeCaInfo = SecureIntentUtil
                .getSecureIntentString(params, "subscribeCaInfo");
            KitLog.debug(TAG, "subscribeCaInfo:{}", subscribeCaInfo);
            if (!TextUtils.isEmpty(subscribeCaInfo)) {
                ModuleInstanceFactory.Ability.externalDataService()
                    .registerBatchAware(subscribeCaInfo, result -> {
                        // Each subscription result is stored as the requestNluCaInfo recognize
                        // param.
                        KitLog.debug(TAG, "processSubscribeCa result:{}", result);
                        VoiceKitSdkContext.getInstance()
                            .setRecognizeParam("requestNluCaInfo", result);
                    });
            }
        });
    }

    /**
     * Only SUCCESS counts; RUNNING and FAILED both return false.
     */
    @Override
    public boolean isInitEngineFinished() {
        return initStatus == INIT_STATUS_SUCCESS;
    }

    /**
     * Runs on the caller's thread: reports a timeout record with tip "1", then sends an empty-text
     * intermediate result typed messageVADTimeout.
     */
    @Override
    public void onEnergyDetectTimeout(Session session) {
        KitLog.info(TAG, "onEnergyDetectTimeout");
        OperationReportUtils.getInstance().getTimeOutRecord().setTips("1");
        OperationReportUtils.getInstance().reportTimeOutRecord();
        JsonObject displayAsr = new JsonObject();
        displayAsr.addProperty("text", "");
        displayAsr.addProperty("isFinish", false);
        displayAsr.addProperty("type", "messageVADTimeout");
        final AssistantMessage assistantMessage = AssistantMessage.builder(displayAsr, session).build();
        recognizeAbilityCallBack.onDataProcess(
            RecognizeAbilityMessageInterface.DataProcessCode.INTERMEDIATE_RESULT, assistantMessage);
    }

    /**
     * Runs on the caller's thread and forwards to the installed engine.
     */
    @Override
    public void onEnergyDetected(Session session) {
        KitLog.debug(TAG, "onEnergyDetected");
        abilityProxy.onEnergyDetected(session);
    }

    /**
     * Posted, so results produced by tasks already queued on the recognize thread still go to the
     * previous callback.
     */
    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack recognizeCallback) {
        AbilityConnectorThread.Recognize.THREAD.post(
                () -> recognizeAbilityCallBack = recognizeCallback);
    }

    /**
     * No init check: before init the call reaches the placeholder engine.
     */
    @Override
    public void resendNlu(Session session, String resendNluJson) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "resendNlu");
            abilityProxy.resendNlu(session, resendNluJson);
        });
    }

    /**
     * Builds a DM request named startRecognizeByFullDuplex from client_context contexts and events
     * plus cached visible info, and stores its JSON under the session's audio stream id. A null
     * session or stream id falls back to the current stream id.
     */
    @Override
    public void saveFullDuplexCurrentContext(Session session) {
        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.getSession().setMessageName("startRecognizeByFullDuplex").setReceiver("DM");
        String context = VoiceKitSdkContext.getInstance()
            .get("client_context", String.class)
            .orElse("");
        if (!TextUtils.isEmpty(context)) {
            RecognizeContext recognizeContext = GsonUtils
                .toBean(context, RecognizeContext.class);
            // Unparseable client_context still saves the request, just without contexts and
            // events.
            if (recognizeContext != null) {
                dialogRequestParam.addContexts(recognizeContext.getContexts());
                dialogRequestParam.addEvents(recognizeContext.getEvents());
            }
        }
        VisibleUtils.addVisibleInfoContext(dialogRequestParam,
            ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo());
        String audioStreamId = Optional.ofNullable(session)
            .map(Session::getAudioStreamId)
            .orElse(FullDuplex.stateManager().getCurrentAudioStreamId());
        FullDuplex.stateManager().saveAudioContextMap(audioStreamId,
            GsonUtils.toJson(dialogRequestParam));
    }

    /**
     * Before any init the event is dropped silently; while init is not successful it is cached
     * against the current engine without triggering a re-init; otherwise visible info is cached
     * and the event sent.
     */
    @Override
    public void sendFullDuplexAudioEvent(Session session) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "sendFullDuplexAudioEvent audio audioStreamId = "
                    + KitLog.getSecurityString(session.getAudioStreamId())
                    + ", interactionId = " + session.getInteractionId());
            if (initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "sendFullDuplexAudioEvent not call initRecognizeEngine yet");
                return;
            }
            // Reset before the status check, so even a cached audio event starts a fresh first-ASR
            // tracking.
            this.isFirstAsrReplied = false;
            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "sendFullDuplexAudioEvent cache audio task, expectAbilityType = "
                        + abilityProxy.getAbilityType());
                cachedTaskManager.addAudioEventTask(abilityProxy, session);
                return;
            }

            setVisibleInfo(session);
            abilityProxy.sendFullDuplexAudioEvent(session);
        });
    }

    /**
     * Unlike the audio event, a call before any init reports error 7. The full-duplex context is
     * saved first, so cached tasks replayed by onInit find it.
     */
    @Override
    public void sendFullDuplexRecognizeEvent(Session session, Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "sendFullDuplexRecognizeEvent post audioStreamId = "
                    + KitLog.getSecurityString(session.getAudioStreamId())
                    + ", interactionId = " + session.getInteractionId());
            if (initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "sendFullDuplexRecognizeEvent not call initRecognizeEngine yet");
                recognizeListener.onError(
                        new ErrorInfo(7, "not call initRecognizeEngine yet"));
                return;
            }

            saveFullDuplexCurrentContext(session);
            // Not-ready init caches the event and may re-init through reInitIfNeeded.
            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "sendFullDuplexRecognizeEvent checkInitState failed");
                cachedTaskManager.addRecognizeEventTask(abilityProxy, session);
                reInitIfNeeded();
                return;
            }

            int expectAbilityType = shouldSwitchAbilityWhenRecognize(params);
            // After a switch the task is cached against the newly created engine and runs when its
            // onInit arrives.
            if (expectAbilityType > 0) {
                reInit(expectAbilityType);
                cachedTaskManager.addRecognizeEventTask(abilityProxy, session);
                OperationReportUtils.getInstance().reportSwitchRecognizerEvent();
            } else {
                abilityProxy.sendFullDuplexRecognizeEvent(session);
            }
        });
    }

    /**
     * Dropped silently before any init. params must not be null because hasExtra is called on it.
     * Each call resets the encoding to pcm unless params specify one, then caches or sends.
     */
    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent body audioStreamId = "
                    + KitLog.getSecurityString(session.getAudioStreamId())
                    + ", interactionId = " + session.getInteractionId());
            if (initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent not call initRecognizeEngine yet");
                return;
            }
            audioEncoding = "pcm";
            if (params.hasExtra("audioEncoding")) {
                audioEncoding = SecureIntentUtil.getSecureIntentString(params,
                    "audioEncoding");
            }
            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent cache " + "streamBody task, expectAbilityType = " + abilityProxy.getAbilityType());
                cachedTaskManager.addStreamRequestTask(abilityProxy, session, params);
                return;
            }
            abilityProxy.sendFullDuplexStreamRequestBodyEvent(session, params);
        });
    }

    /**
     * Forwards directly with no init check or pending-state handling.
     */
    @Override
    public void startDialogProcess(Session session, String eventJson, Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "startDialogProcess");
            abilityProxy.startDialogProcess(session, eventJson, params);
        });
    }

    /**
     * The pending bundle is built before the status check, so an init in progress replays it. An
     * UNKNOWN status reaches reInitIfNeeded, whose zero initStartTime triggers re-init from
     * initParams.
     */
    @Override
    public void startNluAnalyze(Session session, String eventJson, Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "startNluAnalyze");
            textRecognizeRequest = new Bundle();
            textRecognizeRequest.putString("requestStr", eventJson);
            textRecognizeRequest.putParcelable("session", session);
            boolean isTextRecognize = Optional.ofNullable(params)
                .map(temp -> SecureIntentUtil
                    .getSecureIntentBoolean(temp, "isTextRecognize",
                        false))
                .orElse(false);
            textRecognizeRequest.putBoolean("isTextRecognize",
                isTextRecognize);
            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "startNluAnalyze checkInitState failed");
                reInitIfNeeded();
                return;
            }
            // On a switch the bundle waits for onInit; requestType is copied into it only on the
            // direct path below.
            int expectAbilityType = shouldSwitchAbilityWhenRecognize(params);
            if (expectAbilityType > 0) {
                reInit(expectAbilityType);
                OperationReportUtils.getInstance().reportSwitchRecognizerEvent();
            } else {
                if (params != null && params.hasExtra("requestType")) {
                    String reqType = SecureIntentUtil.getSecureIntentString(params,
                        "requestType");
                    textRecognizeRequest.putString("requestType", reqType);
                }
                doStartNluAnalyze(textRecognizeRequest);
            }
        });
    }

    /**
     * Before any init it reports error 7. params must not be null. startupMode defaults to 0 when
     * read. The request is stored as pending before the status check so onInit can start it.
     */
    @Override
    public void startRecognize(Session session, Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "startRecognize");
            if (initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "not call initRecognizeEngine yet");
                recognizeListener.onError(new ErrorInfo(7, "not call initRecognizeEngine yet"));
                return;
            }
            audioEncoding = "pcm";
            if (params.hasExtra("audioEncoding")) {
                audioEncoding = SecureIntentUtil
                        .getSecureIntentString(params, "audioEncoding");
            }
            if (params.hasExtra("startupMode")) {
                OperationReportUtils.getInstance().setStartUpMode(
                        SecureIntentUtil.getSecureIntentInt(params, "startupMode", 0));
            }
            recognizeIntent = params;
            recognizeSession = session;
            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "startRecognize checkInitState failed");
                reInitIfNeeded();
                return;
            }
            // A switch leaves the pending request for the new engine's onInit; otherwise
            // recognition starts now and the pending fields are cleared.
            int expectAbilityType = shouldSwitchAbilityWhenRecognize(params);
            if (expectAbilityType > 0) {
                reInit(expectAbilityType);
                OperationReportUtils.getInstance().reportSwitchRecognizerEvent();
            } else {
                doStartRecognize(recognizeSession, params);
            }
            // Reached only when init had succeeded; the early returns above skip the source-type
            // update.
            setContinuousSourceType(params);
        });
    }

    /**
     * Forwards directly with no init check.
     */
    @Override
    public void stopRecognize(Session session) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "Recognize call stopRecognize");
            abilityProxy.stopRecognize(session);
        });
    }

    /**
     * Delegates to the installed engine; while real-machine status is active,
     * shouldSwitchAbilityWhenRecognize keeps the current engine.
     */
    @Override
    public void switchRealMachineTestMode(
            boolean isRealMachineTestMode, Bundle bundle, RealMachineTestListener listener) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            if (abilityProxy != null) {
                KitLog.debug(TAG, "switchRealMachineTestMode start," +
                        " AbilityType=" + abilityProxy.getAbilityType());
                abilityProxy.switchRealMachineTestMode(isRealMachineTestMode, bundle, listener);
            }
        });
    }

    /**
     * Ignored until init succeeds. Otherwise it loads the saved request for the current audio
     * stream, re-saves the context with that session to refresh client contexts and visible info,
     * and resends the recognize event. No saved request means nothing is sent.
     */
    @Override
    public void updateSessionHotWords(String hotWord) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "updateSessionHotWords");
            if (initStatus != INIT_STATUS_SUCCESS) {
                return;
            }
            DialogRequestParam param = GsonUtils.toBean(FullDuplex.stateManager()
                .getContextByAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId()), DialogRequestParam.class);
            if (param == null) {
                return;
            }
            Session session = param.getSession();
            saveFullDuplexCurrentContext(session);
            abilityProxy.sendFullDuplexRecognizeEvent(session);
        });
    }

    /**
     * Runs on the caller's thread and copies each present switch into the SDK context; refusing
     * the experience plan also clears local free-wakeup data.
     */
    @Override
    public void updateSwitch(Intent params) {
        KitLog.debug(TAG, "Recognize updateSwitch");
        if (params == null) {
            KitLog.error(TAG, "params is null");
            return;
        }

        if (params.hasExtra("Constants.UserData.ExperiencePlan")) {
            boolean experiencePlanAgree = SecureIntentUtil.getSecureIntentBoolean(params,
                "Constants.UserData.ExperiencePlan", false);
            KitLog.info(TAG, "isExperiencePlanAgreement " + experiencePlanAgree);
            VoiceKitSdkContext.getInstance().update("isExperiencePlan", experiencePlanAgree);
            if (!experiencePlanAgree) {
                WakeFileUtil.clearLocalFreeWakeupData(IAssistantConfig.getInstance().getAppContext());
            }
        }

        if (params.hasExtra("advertisementSwitch")) {
            boolean advertisementSwitch = SecureIntentUtil.getSecureIntentBoolean(params,
                "advertisementSwitch", false);
            VoiceKitSdkContext.getInstance()
                .update("advertisementSwitch", advertisementSwitch);
        }

        if (params.hasExtra("userCharacteristicsRecommend")) {
            boolean userCharacteristicsRecommend = SecureIntentUtil.getSecureIntentBoolean(params,
                "userCharacteristicsRecommend", false);
            VoiceKitSdkContext.getInstance().update("userCharacteristicsRecommend",
                userCharacteristicsRecommend);
        }

        if (params.hasExtra("vtId")) {
            VoiceKitSdkContext.getInstance().update("vtId",
                SecureIntentUtil.getSecureIntentString(params, "vtId"));
        }
        // The OAID update and the engine's updateSwitch run on the tools thread pool, reading
        // abilityProxy when the task runs rather than on the recognize thread.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            if (params.hasExtra("advertisementSwitch")) {
                boolean isAdvertisementSwitchAgree = SecureIntentUtil.getSecureIntentBoolean(params,
                    "advertisementSwitch", false);
                KitLog.info(TAG, "isAdvertisementSwitchAgreement " + isAdvertisementSwitchAgree);
                updateOaid(isAdvertisementSwitchAgree);
            }
            abilityProxy.updateSwitch(params);
        });
    }

    /**
     * null or invalid JSON reports error 2. Valid input records a text request and its speech-end
     * time before delegating.
     */
    @Override
    public void updateVoiceContext(Session session, String context) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "updateVoiceContext");
            if (context == null || !GsonUtils.isJsonValid(context)) {
                recognizeListener.onError(new ErrorInfo(2, STRING_INVALID_PARAM));
                KitLog.error(TAG, "invalid input parameter: voiceContextJson");
                return;
            }
            OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                .setReqType("text")
                .setSpeechEndTime(System.currentTimeMillis());
            abilityProxy.updateVoiceContext(session, context);
        });
    }

    /**
     * The session is fixed on the caller's thread before posting: null builds a new one from the
     * current flow ids with a fresh message id, and an empty session id is filled in place on the
     * caller's object.
     */
    @Override
    public void updateVoiceEvent(Session session, String jsonData) {
        Session newSession = session;
        if (session == null) {
            newSession = new Session();
            newSession.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
            newSession.setDialogId(BusinessFlowId.getInstance().getDialogId());
            newSession.setSessionId(BusinessFlowId.getInstance().getSessionId());
            newSession.setMessageId(UuidUtils.getUuid());
        } else if (TextUtils.isEmpty(session.getSessionId())) {
            KitLog.error(TAG, "updateVoiceEvent invalid session");
            newSession.setSessionId(BusinessFlowId.getInstance().getSessionId());
        } else {
            KitLog.debug(TAG, "updateVoiceEvent valid session");
        }
        final Session finalSession = newSession;
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "updateVoiceEvent!!");
            // Invalid JSON reports error 2 through the listener instead of reaching the engine.
            if (jsonData == null || !GsonUtils.isJsonValid(jsonData)) {
                recognizeListener
                    .onError(new ErrorInfo(2, STRING_INVALID_PARAM));
                KitLog.error(TAG, "invalid input parameter: voiceEventJson");
                return;
            }
            abilityProxy.updateVoiceEvent(finalSession, jsonData);
        });
    }

    /**
     * Runs on IassistantThreadPool with zero delay rather than on the recognize thread, reading
     * abilityProxy when the task runs.
     */
    @Override
    public void uploadWakeupWords(String word, String correct) {
        IassistantThreadPool.getInstance().postDelayed(() -> {
            KitLog.debug(TAG, "uploadWakeupWords");
            abilityProxy.uploadWakeupWords(word, correct);
        }, 0);
    }

    /**
     * A null buffer, or any non-opus chunk not exactly 640 bytes, cancels recognition and reports
     * error 2; a 320-byte pcm chunk is rejected, while opus chunks of any length pass. Accepted
     * chunks also report their volume.
     */
    @Override
    public void writeAudio(byte[] buffer, int volume) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            if (buffer == null) {
                KitLog.warn(TAG, "buffer is null");
                abilityProxy.cancelRecognize();
                recognizeListener.onError(new ErrorInfo(2, "buffer invalid"));
                return;
            }
            if (isLimitLength() && buffer.length != BUFFER_LENGTH) {
                abilityProxy.cancelRecognize();
                recognizeListener.onError(new ErrorInfo(2, "buffer invalid"));
                return;
            }
            abilityProxy.writeAudio(buffer);
            recognizeListener.onVolumeGet(volume);
        });
    }

    /**
     * Receives callbacks from every engine. onError and onInit are posted to the recognize thread;
     * the other callbacks run on the thread the engine calls from.
     */
    public class AllRecognizeListener extends BaseRecognizeListener2 {
        private AllRecognizeListener() {
        }

        /**
         * Sets user-facing text per code and forwards with the engine type as error source. Code 1
         * gets network overtime; 17 and 100 get the same text plus a NETWORK_TIMEOUT command; 503
         * and 507001503 get network limit; 6 gets can-not-execute; 7 depends on engine type; 99
         * becomes code 1 with network-interrupt text.
         */
        private void handleErrorReally(ErrorInfo errorInfo, RecognizeAbilityMessageInterface.ErrorType errorType) {
            switch (errorInfo.getErrorCode()) {
                // onError 超时和断网 使用语音识别断网超时文案展示
                case 1:
                    errorInfo.setText(IAssistantConfig.getInstance()
                            .getString(R.string.brieftts_syscommon_network_overtime));
                    break;
                case 17:
                case 100:
                    errorInfo.setText(IAssistantConfig.getInstance()
                            .getString(R.string.brieftts_syscommon_network_overtime));
                    recognizeAbilityCallBack.onAssistantCommander(
                            RecognizeAbilityMessageInterface.AssistantCommanderCode.ASSISTANT_COMMANDER_NETWORK_TIMEOUT,
                            errorInfo);
                    break;
                case 503:
                case 507001503:
                    errorInfo.setText(IAssistantConfig.getInstance()
                            .getString(R.string.brieftts_syscommon_network_limit));
                    break;
                // onError 执行文本返回
                case 6:
                    errorInfo.setText(IAssistantConfig.getInstance().getString(
                        R.string.can_not_execute_text));
                    break;
                case 7:
                    // Error 7 shows the overtime text only when the installed engine is type 2,
                    // otherwise the can-not-execute text.
                    if (abilityProxy.getAbilityType() == 2) {
                        errorInfo.setText(IAssistantConfig.getInstance().getString(
                            R.string.brieftts_syscommon_network_overtime));
                    } else {
                        errorInfo.setText(IAssistantConfig.getInstance().getString(
                            R.string.can_not_execute_text));
                    }
                    break;
                case 99:
                    errorInfo.setErrorCode(1);
                    errorInfo.setText(IAssistantConfig.getInstance()
                            .getString(R.string.brieftts_syscommon_network_interrupt));
                    break;
                default:
                    // Only codes not listed above change the error type; their text is left as it
                    // was.
                    errorType = RecognizeAbilityMessageInterface.ErrorType.DATAPROCESS_RECOGNIZE_REQUEST_ERROR;
                    break;
            }
            errorInfo.setErrorSourceType(abilityProxy.getAbilityType());
            recognizeAbilityCallBack.onError(errorType, errorInfo);
            checkIfNeedReport(errorInfo);
        }

        /**
         * Reports the intention record only when the message's dialog id matches the record's, the
         * record is not yet flagged finished and the message marks the dialog finished. A null
         * message yields "" and false, so nothing is reported.
         */
        private void reportIntentionExecuteRecord(VoiceKitMessage voiceKitMessage) {
            String dialogId = Optional.ofNullable(voiceKitMessage)
                .map(VoiceKitMessage::getSession)
                .map(session -> String.valueOf(session.getDialogId()))
                .orElse("");
            boolean dialogFinished = Optional.ofNullable(voiceKitMessage)
                .map(VoiceKitMessage::isDialogFinished)
                .orElse(Boolean.FALSE);
            if (TextUtils.equals(dialogId, OperationReportUtils.getInstance().getIntentionExecuteRecord()
                    .getDialogId()) && !OperationReportUtils.getInstance().getIntentionExecuteRecord().isDialogFinishedFlag() && dialogFinished) {
                OperationReportUtils.getInstance().getIntentionExecuteRecord().setEndTime(
                        String.valueOf(System.currentTimeMillis()));
                boolean netWorkAvailable = NetworkUtil.isNetworkAvailable(
                        IAssistantConfig.getInstance().getAppContext());
                // Network type is stored as "1" when available and "0" otherwise.
                OperationReportUtils.getInstance().getIntentionExecuteRecord().setNetType(
                        netWorkAvailable ? "1" : "0");
                OperationReportUtils.getInstance().reportIntentionExecuteRecord();
            }
        }

        @Override
        public void onAsrWaiting(Session session) {
            KitLog.debug(TAG, "onAsrWaiting");
            handleAsrTimeout(session);
        }

        @Override
        public void onDmWaiting(Session session) {
            KitLog.debug(TAG, "onDmWaiting");
            // The bare session, not an AssistantMessage, is the payload.
            recognizeAbilityCallBack.onIntentionHandler(
                    RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_DM_WAITING_RESULT,
                    session);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // Any error while status is not SUCCESS, parameter errors included, is treated as an
            // init failure, as is code 16 at any time. Pending starts and cached tasks are then
            // discarded so a later successful init does not replay them.
            AbilityConnectorThread.Recognize.THREAD.post(() -> {
                KitLog.error(TAG, "Recognize onError oriErrorCode=" + errorInfo.getOriErrorCode()
                    + " errorMsg=" + errorInfo.getErrorMsg()
                    + ", voiceKitErrorCode: " + errorInfo.getErrorCode());
                RecognizeAbilityMessageInterface.ErrorType errorType = RecognizeAbilityMessageInterface.ErrorType.
                        DATAPROCESS_RECOGNIZE_ERROR;
                // 初始化时报错，需要重新初始化
                if (initStatus != INIT_STATUS_SUCCESS || errorInfo
                    .getErrorCode() == 16) {
                    KitLog.error(TAG, "Recognize INIT_STATUS_FAILED");
                    initStatus = INIT_STATUS_FAILED;
                    initErrorInfo = errorInfo;
                    if (recognizeIntent != null || textRecognizeRequest != null) {
                        // recognizeIntent不执行再次开启识别
                        KitLog.info(TAG, "onError startRecognize was wait");
                        recognizeIntent = null;
                        textRecognizeRequest = null;
                    }
                    // 初始化失败后清空，所有任务都不执行
                    cachedTaskManager.reset();
                }
                AllRecognizeListener.this.handleErrorReally(errorInfo, errorType);
            });
        }

        @Override
        public void onEventResult(VoiceKitMessage voiceKitMessage) {
            KitLog.debug(TAG, "onEventResult!!");
            // ActiveVoiceInteraction results are cached in the business flow cache before being
            // forwarded.
            if (voiceKitMessage.getVoicePayload("System", "ActiveVoiceInteraction") != null) {
                KitLog.info(TAG, "onEventResult-ActiveVoiceInteraction");
                // 缓存意图执行上下文.
                VoiceBusinessFlowCache.getInstance().cache(voiceKitMessage);
            }
            // The current error code is copied into the original-error field before forwarding.
            voiceKitMessage.setOriErrorCode(voiceKitMessage.getErrorCode());
            recognizeAbilityCallBack.onIntentionHandler(
                RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_EVENT_RESULT, voiceKitMessage);
        }

        @Override
        public void onHiaiAsrResult(Session sessionId, String hiAiAsrResult) {
            KitLog.debug(TAG, "onHiaiAsrResult");
            // A null result is dropped; otherwise the raw text goes out as LAST_RESULT.
            if (hiAiAsrResult != null) {
                final AssistantMessage assistantMessage = AssistantMessage
                    .builder(hiAiAsrResult, sessionId).build();
                recognizeAbilityCallBack
                    .onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.LAST_RESULT,
                        assistantMessage);
            }
        }

        @Override
        public void onHiaiNluNoIntentsResult(String hiaiNluNoIntents) {
            KitLog.debug(TAG, "onHiaiNluNoIntentsResult");
            // A null string is dropped; otherwise the raw string is forwarded.
            Optional.ofNullable(hiaiNluNoIntents).ifPresent(nluNoIntents ->
                    recognizeAbilityCallBack.onIntentionUnderstand(
                        RecognizeAbilityMessageInterface.IntentionUnderstandCode.INTENTION_UNDERSTAND_NO_INTENTS_RESULT,
                        nluNoIntents));
        }

        @Override
        public void onHiaiNluResult(String hiaiNluResultJson) {
            KitLog.debug(TAG, "onHiaiNluResult");
            // The raw JSON is the payload, and its session comes from parsing it as NluResult; an
            // empty string gives a null session.
            if (hiaiNluResultJson != null) {
                final AssistantMessage assistantMessage = AssistantMessage
                    .builder(hiaiNluResultJson,
                        Optional.ofNullable(hiaiNluResultJson).filter(json -> !TextUtils.isEmpty(json))
                            .map(json -> GsonUtils.toBean(hiaiNluResultJson, NluResult.class))
                            .map(NluResult::getSession)
                            .orElse(null)).build();
                recognizeAbilityCallBack.onIntentionUnderstand(
                    RecognizeAbilityMessageInterface.IntentionUnderstandCode.INTENTION_UNDERSTAND_RESULT,
                    assistantMessage);
            }
        }

        @Override
        public void onInit() {
            AbilityConnectorThread.Recognize.THREAD.post(() -> {
                // Only an init still RUNNING succeeds, so a late onInit after a failure or destroy
                // is ignored.
                if (initStatus != INIT_STATUS_RUNNING) {
                    KitLog.warn(TAG,
                            "ignore onInit initRecognizeEngine success, for initStatus =" + initStatus);
                    return;
                }
                KitLog.info(TAG, "Recognize onInit initRecognizeEngine success");
                // Order after success: notify upstream, run cached tasks, clear recognize state
                // after an engine switch, then start a pending recognition and a pending NLU
                // request.
                initStatus = INIT_STATUS_SUCCESS;
                initErrorInfo = null;
                recognizeAbilityCallBack.onInit();

                if (cachedTaskManager.hasTasks()) {
                    cachedTaskManager.executeTasksWithAbility(abilityProxy);
                }
                if (isNeedClearRecognizeState) {
                    abilityProxy.clearRecognizeState();
                    isNeedClearRecognizeState = false;
                }
                Optional.ofNullable(recognizeIntent)
                        .ifPresent(intent -> doStartRecognize(recognizeSession, new Intent(intent)));
                if (textRecognizeRequest != null) {
                    doStartNluAnalyze(textRecognizeRequest);
                } else {
                    KitLog.info(TAG, "do not switch recognizer");
                }
            });
        }

        @Override
        public void onPartialResult(VoiceKitMessage voiceKitMessage) {
            // Not posted: partial handling runs on the engine's calling thread.
            handlePartialResult(voiceKitMessage);
        }

        @Override
        public void onResult(VoiceKitMessage voiceKitMessage) {
            // Every non-null result is cached and its error code copied into the original-error
            // field first.
            if (voiceKitMessage == null) {
                KitLog.warn(TAG, "Recognize onResult voiceResponse is null");
                return;
            }
            KitLog.info(TAG, "onResult");
            VoiceBusinessFlowCache.getInstance().cache(voiceKitMessage);
            voiceKitMessage.setOriErrorCode(voiceKitMessage.getErrorCode());

            // An update-voice-context reply with no directives only reports the intention record;
            // it is not forwarded and the dialog state stays as it was.
            if ("updateVoiceContext".equals(voiceKitMessage.getEventType())
                || "updateVoiceContextRsp"
                    .equals(voiceKitMessage.getSession().getMessageName())) {
                KitLog.info(TAG, "onResult updateVoiceContextRsp");
                List<HeaderPayload> directives = voiceKitMessage.getDirectives();
                if (directives == null || directives.isEmpty()) {
                    KitLog.warn(TAG, "onResult: invalid updateVoiceContextRsp");
                    reportIntentionExecuteRecord(voiceKitMessage);
                    return;
                }
                updateDialogState(voiceKitMessage);
                recognizeAbilityCallBack
                    .onIntentionHandler(
                        RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT,
                        voiceKitMessage);
                return;
            }
            updateDialogState(voiceKitMessage);
            // Directive names are copied before the callback runs; the reports below use this copy
            // and the updated dialog state.
            ArrayList<String> directiveList = new ArrayList<>(voiceKitMessage.getDirectiveNames());
            recognizeAbilityCallBack.onIntentionHandler(
                RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_RESULT, voiceKitMessage);

            OperationReportUtils.getInstance().reportBusinessFlowRecognizeRecord(voiceKitMessage, isDialogFinished, directiveList);
            OperationReportUtils.getInstance().reportCallFault(voiceKitMessage);
            OperationReportUtils.getInstance().reportNluMaintenanceData(voiceKitMessage);
        }

        @Override
        public void onSpeechEnd(Session session) {
            KitLog.debug(TAG, "onSpeechEnd");
            // Full-duplex sessions signal the VAD endpoint; others and a null session signal
            // STOP_ACQUISITION.
            if (session != null && session.isFullDuplexMode()) {
                recognizeAbilityCallBack.onDataProcess(
                    RecognizeAbilityMessageInterface.DataProcessCode.FULLDUPLEX_VAD_ENDPOINT, session);
            } else {
                recognizeAbilityCallBack
                    .onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.STOP_ACQUISITION,
                        session);
            }
            OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                .setSpeechEndTime(System.currentTimeMillis());
            // Speech end always updates the NLU collection, but delay records are written only
            // after a first ASR in this recognition.
            if (!isFirstAsrReplied) {
                return;
            }
            if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance()
                .getRecordTypeRecord()
                .getRecordType())) {
                OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setSpeechEndTime(System.currentTimeMillis());
            } else {
                OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setInterruptRecordSpeechEndTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onSpeechStart(Session session) {
            KitLog.debug(TAG, "onSpeechStart");
            // 语音有效字节到达，取消显示录音文案计时
            ModuleInstanceFactory.Ability.visible().cancelRecordTimer();

            // Called for its effect; the returned value is not used here.
            ModuleInstanceFactory.Ability.visible().getVisibleInfo();
            if (session != null && session.isFullDuplexMode()) {
                recognizeAbilityCallBack.onDataProcess(
                    RecognizeAbilityMessageInterface.DataProcessCode.FULLDUPLEX_VAD_FRONTPOINT, session);
            } else {
                // Non-full-duplex sessions send VALID_DATA_ACQUIRED with a null payload.
                recognizeAbilityCallBack.onDataProcess(
                    RecognizeAbilityMessageInterface.DataProcessCode.VALID_DATA_ACQUIRED, null);
            }
            if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance()
                .getRecordTypeRecord()
                .getRecordType())) {
                OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setSpeechStartTime(System.currentTimeMillis());
            } else {
                OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setInterruptRecordSpeechStartTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onUploadWakeupResult(int errorCode) {
            KitLog.info(TAG, "onUploadWakeupResult " + errorCode);
            // The engine's error code is forwarded as a raw int.
            recognizeAbilityCallBack
                    .onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.UPLOAD_WAKEUP_RESULT,
                            errorCode);
        }

        @Override
        public void onVolumeGet(int volume) {
            // Volume events reach upstream only when the SDK config enables volume callbacks.
            if (IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback()) {
                handleVolumeGet(volume);
            } else {
                KitLog.debug(TAG, "skip handleVolumeGet");
            }
        }
    }
}
