/*
 * Captures audio from the microphone or from the app and routes each chunk to one of three places:
 * recognition, a cache kept between turns, or wakeup. The choice depends on a bit set of active
 * modes held in audioState. Requests arrive through start, startByFullduplex and startByWakeUp.
 * start builds a recognize-context JSON from the intent and then runs a text, NLU or audio flow.
 * Recording posts a message so that a dedicated HandlerThread loops, reading 640-byte chunks every
 * 10 ms while isRecording stays true. Stop and cancel clear mode bits, and the microphone stops
 * only once no bit remains. Every outcome leaves through the CallBack given to init, so init must
 * run before any start call.
 */
package com.huawei.hiassistant.voice.dataacquisition;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.commonrejection.CommonRejection;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.DataAcquisitionInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RecognizerIntent;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.FixedLinkedBlockingDeque;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KeyguardUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.LocationUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.platform.base.util.common.HeadsetScoManager;
import com.huawei.hiassistant.platform.base.util.voice.AecStateUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.SpeechCheck;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleUtils;
import com.huawei.hiassistant.voice.common.util.CountDown;
import com.huawei.hiassistant.voice.common.util.PermissionUtil2;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Public entry points are the overridden methods near the end; all private helpers share the
 * mutable fields below, which are read by the acquisition HandlerThread and written by callers of
 * the public methods.
 */
public class AudioAcquisition implements DataAcquisitionInterface {

    private static final String TAG = "AudioAcquisition";

    /**
     * These names and the namespace identify which context entries of a RecognizeContext hold the
     * client context and the ASR settings.
     */
    private static final String NAMESPACE_SYSTEM = "System";

    private static final String NAME_CLIENT_CONTEXT = "ClientContext";

    private static final String NAME_ASR_SETTINGS_PARAMETER = "ASRSettingsParameter";

    /**
     * Largest positive 16-bit sample value, used as the reference level inside the logarithm in
     * calculateVolume.
     */
    private static final double MAX_INT = 32767.0;

    /**
     * Multiplier applied to log10 in calculateVolume, so the result scales like a decibel value
     * before being clamped to 0..100.
     */
    private static final int MICRO_PA = 20;

    /**
     * Sentinel for lastVolume; no clamped volume equals -1, so the first computed volume is always
     * logged.
     */
    private static final int INVALID_VOLUME = -1;

    /**
     * Default total recording limit in milliseconds; startAudioRecord overwrites recordTimeoutTime
     * from the intent extra "recordTime", falling back to this value.
     */
    private static final int AUDIO_RECORDING_TIMEOUT = 20000;

    /**
     * Milliseconds after startTime that may pass without any non-zero chunk before
     * checkRecordTimeOut reports a timeout.
     */
    private static final int NO_RECORD_DATA_TIMEOUT = 3000;

    /**
     * Delay in milliseconds before speechCheckStart begins watching volume.
     */
    private static final long SPEECH_CHECK_DELAY = 500L;

    /**
     * Once watching, the time in milliseconds without detected speech before onEnergyDetectTimeout
     * fires.
     */
    private static final long NO_SPEECH_TIMEOUT = 2500L;

    /**
     * The four FLAG values are distinct bits OR-ed into audioState; for example, a full-duplex
     * recognition sets 0x1 | 0x4 = 0x5, and adding wakeup gives 0x7.
     */
    private static final int FLAG_IS_RECOGNIZING = 0x1;

    private static final int FLAG_IS_WAKEUP = 0x1 << 1;

    private static final int FLAG_IS_FULLDUPLEX = 0x1 << 2;

    private static final int FLAG_IS_COMMON_REJECTION = 0x1 << 3;

    // audioData local buffer size
    private static final int DATA_BUFFER_SIZE = 640;

    /**
     * Handler message code that makes AudioAcquisitionHandler run the blocking read loop on the
     * acquisition thread.
     */
    private static final int AUDIO_ACQUISITION_START = 1;

    // acquisition gap:10ms
    private static final int ACQUISITION_GAP = 10;

    // the max-count of retry starting audio record
    private static final int WAIT_RETRY_RECORD_TIMES = 10;

    // duration time during two retry
    private static final int WAIT_RETRY_RECORD_PERIOD = 20;

    /**
     * Maximum wait in milliseconds for the login-status query in fillLoginStatus; if it has not
     * answered by then, the field is left out.
     */
    private static final int GET_LOGINSTATUS_TIMEOUT = 5000;

    /**
     * Upper bound on the UTF-8 byte length of a text request: 1024 * 1024 = 1,048,576 bytes.
     */
    private static final long TEXT_RECOGNIZE_LEN_LIMIT = 1024 * 1024;

    /**
     * Holds chunks read while full duplex or common rejection is active without recognizing. It is
     * drained into recognition once the recognizing bit is set, and cleared at each start unless
     * the intent sets continueFrontVad. It is created with capacity 100.
     */
    private FixedLinkedBlockingDeque<AudioDataMessage> processCacheAudioDataQueue = new FixedLinkedBlockingDeque<>(100);

    /**
     * Receives a copy of each chunk processed during full-duplex recognition. It is replayed once
     * at the next start, before any new data, because hasReadInstantCached is reset there. It is
     * created with capacity 5.
     */
    private FixedLinkedBlockingDeque<AudioDataMessage> instantCacheAudioDataQueue = new FixedLinkedBlockingDeque<>(5);

    /**
     * Session of the latest start request. It is passed to onResult and onError, and
     * acquisitionThread compares it against the session recording started for.
     */
    private volatile Session currentSession;

    /**
     * Stays null if the thread's looper could not be obtained; startRecord then posts nothing and
     * no read loop runs.
     */
    private Handler audioAcquisitionHandler;

    // audio record real timeout
    private int recordTimeoutTime = AUDIO_RECORDING_TIMEOUT;

    /**
     * Chunks accepted by handleRecordData, held until the recognize engine reports init finished.
     * Iteration in processRecordBuffData works on a snapshot of this copy-on-write list, so a
     * concurrent clear from resetAudioState does not break it.
     */
    private final List<AudioDataMessage> cacheAudioLists = new CopyOnWriteArrayList<>();

    /**
     * Each method of this placeholder only logs an error; init replaces it with the real callback.
     */
    private DataAcquisitionInterface.CallBack acquisitionCallback = new DataAcquisitionCallBackImpl();

    // record true if communicate with app, only used in interactive mode
    private boolean isAppRecord;

    // record true if communicate with app, only used in wakeup mode
    private boolean isAppSelfWakeupRecord;

    /**
     * Keeps acquisitionThread looping. stopRecord, release, externalCancel or externalStop clear
     * it once audioState drops to zero.
     */
    private volatile boolean isRecording;

    // Used in interactive mode to indicate if recorder is in recording state
    private volatile boolean isRecognizeRecording;

    /**
     * Becomes true at the first non-zero chunk after a start. Until then, checkRecordTimeOut
     * applies the shorter no-data limit.
     */
    private volatile boolean hasRecordData = false;

    /**
     * Monotonic base time (SystemClock.elapsedRealtime) for both timeouts, reset on each
     * successful start.
     */
    private volatile long startTime;

    /**
     * Ensures the instant cache is replayed only once per start; startAudioRecord and
     * startByFullduplex set it back to false.
     */
    private volatile boolean hasReadInstantCached;

    private HandlerThread audioAcquisitionThread = null;

    private SpeechCheck speechCheck = new SpeechCheck();

    private CountDown countDown = new CountDown();

    /**
     * Last logged volume, used only so that repeated equal volumes are not logged again.
     */
    private int lastVolume = INVALID_VOLUME;

    /**
     * Bit set of active modes built from the FLAG constants. Zero means nothing needs audio, and
     * stopAudioIfNeeded stops the microphone only in that case.
     */
    private int audioState;

    private AudioRecordImpl audioRecordImpl = new AudioRecordImpl();

    /**
     * The thread is started immediately, so each instance owns one running thread until release
     * quits it.
     */
    public AudioAcquisition() {
        audioAcquisitionThread = new HandlerThread("AcquisitionThread");
        audioAcquisitionThread.start();
        Looper threadLooper = audioAcquisitionThread.getLooper();
        if (threadLooper == null) {
            KitLog.error(TAG, "Get looper returns null while init");
        } else {
            audioAcquisitionHandler = new AudioAcquisitionHandler(threadLooper);
        }
    }

    /**
     * Runs on the acquisition thread for the whole recording and returns only when isRecording
     * turns false, a session check fails, or readRecordData returns false on a read error or
     * timeout.
     */
    private void acquisitionThread(Session session) {
        KitLog.info(TAG, " acquisitionThread start");
        while (isRecording) {
            // In full-duplex or common-rejection mode the loop keeps running across turns.
            // Otherwise it stops as soon as currentSession is null or carries a different
            // interaction id than the session recording started for.
            if ((audioState & (FLAG_IS_FULLDUPLEX | FLAG_IS_COMMON_REJECTION)) == 0) {
                if (session == null) {
                    KitLog.info(TAG, "acquisitionThread session is null");
                    break;
                }
                if (currentSession == null) {
                    KitLog.info(TAG, "acquisitionThread currentSession is null");
                    break;
                }
                if (currentSession.getInteractionId() != session.getInteractionId()) {
                    KitLog.info(TAG, "acquisitionThread session is different with currentSession");
                    break;
                }
            }
            if (!readRecordData()) {
                break;
            }
            // A 10 ms pause between reads; each read asks for 640 bytes.
            SystemClock.sleep(ACQUISITION_GAP);
        }
        KitLog.debug(TAG, " acquisitionThread finish");
    }

    /**
     * Reinterprets bytes as 16-bit little-endian samples, two bytes per short. For example, 640
     * bytes yield 320 shorts, and an odd trailing byte is dropped by the >> 1.
     */
    private short[] byteArray2ShortArray(byte[] data) {
        short[] shortsArr = new short[data.length >> 1];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortsArr);
        return shortsArr;
    }

    /**
     * Stores the intent's dataType among the recognize parameters, where removeVoiceKitSdkContext
     * clears it at the next start.
     */
    private void cacheDataType(String dataType) {
        VoiceKitSdkContext.getInstance().setRecognizeParam("dataType", dataType);
    }

    /**
     * Returns 0 when volume callbacks are disabled or the buffer is empty. Otherwise each sample's
     * square is divided by the byte length (integer division) and summed, then 20 * log10(sum /
     * 32767) is clamped to 0..100. Example: 640 bytes with every sample 1000 gives 1,000,000 / 640
     * = 1562 per sample; 320 * 1562 = 499,840; 499,840 / 32767 ≈ 15.25; log10 ≈ 1.183; times 20 ≈
     * 23.7, so the result is 23.
     */
    private int calculateVolume(byte[] buffer) {
        if (!IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback()) {
            KitLog.debug(TAG, "skip calculateVolume");
            return 0;
        }
        if (buffer == null || buffer.length == 0) {
            KitLog.error(TAG, "buffer is empty");
            return 0;
        }
        short[] shorts = byteArray2ShortArray(buffer);
        int bufferIndex = 0;
        int size = buffer.length;
        for (short shortBufferIndex : shorts) {
            bufferIndex += (shortBufferIndex * shortBufferIndex) / size;
        }
        // An all-silent buffer gives a sum of 0, log10(0) is negative infinity, and the first
        // branch below clamps it to 0.
        double volume = MICRO_PA * Math.log10(bufferIndex / MAX_INT);
        int doutVol = 0;
        if (volume < 0) {
            doutVol = 0;
        } else if (volume > 100) {
            doutVol = 100;
        } else {
            doutVol = (int) volume;
        }
        if (doutVol != lastVolume) {
            lastVolume = doutVol;
            KitLog.debug(TAG, "calculateVolume::{}", doutVol);
        }
        return doutVol;
    }

    /**
     * Stops both the pending delayed start and any running speech check; called on every stop,
     * cancel and new non-full-duplex start through resetAudioState.
     */
    private void cancelSpeechCheck() {
        KitLog.debug(TAG, "speechCheck: cancel");
        if (countDown != null) {
            countDown.cancel();
        }
        if (speechCheck != null) {
            speechCheck.stop();
        }
    }

    /**
     * Runtime permission check for RECORD_AUDIO; recording is refused with an error when it fails,
     * and init skips AudioRecord setup.
     */
    private boolean checkRecordAudioPermission() {
        return IAssistantConfig.getInstance().getAppContext()
           .checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Full-duplex mode never times out. Otherwise, with startTime 0: at 3001 ms with no non-zero
     * data it returns true; once data has arrived, it returns true only after recordTimeoutTime,
     * which is 20001 ms by default.
     */
    private boolean checkRecordTimeOut(boolean isReceiveRecordData) {
        if ((audioState & FLAG_IS_FULLDUPLEX) != 0) {
            return false;
        }
        // timeout is not checked in full duplex mode
        final long now = SystemClock.elapsedRealtime();
        if (!isReceiveRecordData && (now - startTime > NO_RECORD_DATA_TIMEOUT)) {
            KitLog.warn(TAG, "onRecordError error : no data time out.");
            return true;
        }
        if (now - startTime > recordTimeoutTime) {
            KitLog.warn(TAG, "onRecordError AudioRecording 20s timeout");
            return true;
        }
        return false;
    }

    /**
     * Disables semantic VAD in the ASR settings payload and, if subVadEndTimems is present, copies
     * it as an integer into vadendtimems. For example, "800" becomes vadendtimems 800. Nothing
     * changes if the settings entry is missing.
     */
    private void closeSemanticalVadMode(RecognizeContext recognizeContext) {
        KitLog.info(TAG, "closeSemanticalVadMode");
        Optional.ofNullable(recognizeContext)
                .map(content -> content.getContextsPayload(NAME_ASR_SETTINGS_PARAMETER, NAMESPACE_SYSTEM))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .ifPresent(object -> {
                    object.addProperty("svad", false);
                    Optional.ofNullable(object.get("subVadEndTimems"))
                            .map(JsonElement::getAsString)
                            .map(Integer::valueOf)
                            .ifPresent(timem -> object.addProperty("vadendtimems", timem));
                });
    }

    /**
     * Applies only when the intent asks to continue front VAD and the interaction is already in
     * common-rejection mode. The calculator's next front time then replaces vadfonttimems, but
     * only if it exceeds the minimum.
     */
    private void dealCommonRejectionBusiness(RecognizeContext recognizeContext, Session session, Intent intent) {
        InteractionIdInfo interactionIdInfo = Optional.ofNullable(session).map(temp ->
                InteractionIdInfo.build(temp.getSessionId(), temp.getInteractionId())).orElse(null);
        boolean isStartByCommonRejection = SecureIntentUtil.getSecureIntentBoolean(intent, "continueFrontVad", false) &&
                CommonRejection.Helper.stateManager().isCommonRejectionMode(interactionIdInfo);
        if (isStartByCommonRejection) {
            // use calculated vad front time during common rejection
            final long nextVadFrontTime = CommonRejection.Helper.calculator().calculateNextVadFrontTime();
            if (nextVadFrontTime > CommonRejection.Constants.MIN_VAD_FRONT_TIME) {
                updateVadFrontTime(recognizeContext, nextVadFrontTime);
            }
        }
    }

    /**
     * Semantic VAD stays on only if the context asks for it and the recognize ability reports
     * support for it; an unsupported request is rewritten by closeSemanticalVadMode.
     */
    private void dealSemanticalVad(RecognizeContext recognizeContext) {
        boolean isSemanticalVadMode = extractSvadValue(recognizeContext);
        KitLog.info(TAG, "dealSemanticalVad isSemanticalVadMode= " + isSemanticalVadMode);
        if (isSemanticalVadMode) {
            boolean isSupportSemanticalVad = ModuleInstanceFactory.Ability.recognize().checkSupportSemanticalVad();
            if (!isSupportSemanticalVad) {
                KitLog.error(TAG, "dealSemanticalVad isSupportSemanticalVad= " + isSupportSemanticalVad);
                closeSemanticalVadMode(recognizeContext);
            }
        }
    }

    /**
     * Cancel path for app-supplied audio. It clears the recognition-related bits but keeps the
     * wakeup bit. The recording flag drops only when no bit is left, and the app is told through
     * stopRecord rather than onRecordEnd.
     */
    private void externalCancel() {
        if (isRecognizeRecording) {
            KitLog.debug(TAG, "externalCancel before , audioState={}", audioState);
            audioState &= ~(FLAG_IS_FULLDUPLEX | FLAG_IS_COMMON_REJECTION | FLAG_IS_RECOGNIZING);
            isRecognizeRecording = false;
            if (audioState == 0) {
                isRecording = false;
            }
            // cancel is reported as record stop
            acquisitionCallback.stopRecord();
            processCacheAudioDataQueue.clear();
            instantCacheAudioDataQueue.clear();
            OperationReportUtils.getInstance().reportRecordTypeRecord();
            OperationReportUtils.getInstance().reportEndRecord();
        }
    }

    /**
     * Stop path for app-supplied audio. It always calls onStop, with true only when recognition
     * was active. It returns that same value so stop can report it.
     */
    private boolean externalStop(Session session) {
        if (isRecognizeRecording) {
            KitLog.info(TAG, "externalStop stop Recording start");
            acquisitionCallback.onStop(session, true);
            // clear the recognize flag
            audioState &= ~FLAG_IS_RECOGNIZING;
            KitLog.debug(TAG, "startAudioIfNeeded state = {}", audioState);
            stopRecognizeRecord();
            if (audioState == 0) {
                isRecording = false;
                OperationReportUtils.getInstance().reportRecordTypeRecord();
                OperationReportUtils.getInstance().reportEndRecord();
            }
            return true;
        } else {
            KitLog.info(TAG, "externalStop audio Recording has stopped.");
            acquisitionCallback.onStop(session, false);
        }
        return false;
    }

    /**
     * Returns the ClientContext payload in place, so edits to its JSON change the context; a new
     * empty Payload is returned when the context or the entry is missing.
     */
    private Payload extractClientContextPayload(RecognizeContext recognizeContext) {
        Payload clientContextPayload = new Payload();
        if (recognizeContext == null) {
            return clientContextPayload;
        }
        HeaderPayload headerPayload = recognizeContext.getContextsPayload(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
        if (headerPayload == null) {
            return clientContextPayload;
        }
        return headerPayload.getPayload();
    }

    /**
     * Sets common-rejection state for this interaction, but only for non-full-duplex sessions with
     * a recognize ability type of 2. An explicit isSupportRejection wins. Without it, any
     * rejectionMode other than "NO_REJECTION" enables the mode. With neither key, the mode is off.
     */
    private void extractCommonRejectionFields(RecognizeContext contextObj, Session session) {
        // if full duplex mode, do not use common rejection
        // check is support common rejection ability
        if (session.isFullDuplexMode() || ModuleInstanceFactory.Ability.recognize().getAbilityType() != 2) {
            return;
        }
        Optional<Boolean> isSupportRejectionOptional = extractIsSupportRejection(contextObj);
        boolean isCommonRejectionMode = isSupportRejectionOptional.isPresent() ?
                isSupportRejectionOptional.get() : extractRejectionMode(contextObj)
                .map(mode -> !TextUtils.equals(mode, "NO_REJECTION")).orElse(false);
        KitLog.info(TAG, "extractCommonRejectionFields, isSupportRejeciton exist = " + isSupportRejectionOptional.isPresent()
                + " ,isCommonRejectionMode=" + isCommonRejectionMode);
        if (isCommonRejectionMode) {
            CommonRejection.Helper.stateManager().setRejectionMode(
                    InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()), isCommonRejectionMode);
            // The front VAD time comes from vadfonttimems, defaulting to 10000 when absent.
            CommonRejection.Helper.calculator().setVadFrontTime(extractVadFontTime(contextObj));
        }
    }

    /**
     * Empty when the client context has no isSupportRejection key, letting the caller fall back to
     * rejectionMode.
     */
    private Optional<Boolean> extractIsSupportRejection(RecognizeContext recognizeContext) {
        return Optional.ofNullable(extractClientContextPayload(recognizeContext))
                .map(Payload::getJsonObject)
                .map(object -> object.get("isSupportRejection"))
                .map(JsonElement::getAsBoolean);
    }

    private Optional<String> extractRejectionMode(RecognizeContext recognizeContext) {
        return Optional.ofNullable(extractClientContextPayload(recognizeContext))
                .map(Payload::getJsonObject)
                .map(object -> object.get("rejectionMode"))
                .map(JsonElement::getAsString);
    }

    /**
     * Reads svad from the ASR settings; a missing context, entry or key counts as false.
     */
    private boolean extractSvadValue(RecognizeContext recognizeContext) {
        return Optional.ofNullable(recognizeContext)
                .map(contents -> contents.getContextsPayload(NAME_ASR_SETTINGS_PARAMETER, NAMESPACE_SYSTEM))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .map(object -> object.get("svad"))
                .map(JsonElement::getAsBoolean)
                .orElse(false);
    }

    /**
     * Parses vadfonttimems (string or number) from the ASR settings and returns 10000 when it is
     * absent.
     */
    private int extractVadFontTime(RecognizeContext recognizeContext) {
        return Optional.ofNullable(recognizeContext)
                .map(contents -> contents.getContextsPayload(NAME_ASR_SETTINGS_PARAMETER, NAMESPACE_SYSTEM))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .map(object -> object.get("vadfonttimems"))
                .map(JsonElement::getAsString)
                .map(Integer::valueOf)
                .orElse(10000);
    }

    /**
     * Copies every entry of the JSON object stored as "requestNluCaInfo" into the client context,
     * replacing keys of the same name. Non-string or empty values add nothing.
     */
    private static void fillCaModelParams(JsonObject object) {
        Optional.ofNullable(VoiceKitSdkContext.getInstance().get("requestNluCaInfo"))
                .filter(content -> content instanceof String)
                .map(String::valueOf)
                .filter(content -> !TextUtils.isEmpty(content))
                .map(content -> GsonUtils.toBean(content, JsonObject.class)).orElse(new JsonObject())
                .entrySet().forEach(entry -> {
            if (entry != null && entry.getKey() != null) {
                object.add(entry.getKey(), entry.getValue());
            }
        });
    }

    /**
     * Example: outside full duplex, an incoming firstDialog=false still becomes true if no
     * effective business flow has occurred yet; in full duplex the state manager's answer replaces
     * any incoming value.
     */
    private void fillFirstDialog(Session session, JsonObject object) {
        // if the next flow is full duplex dialog, check if the session is first dialog
        // otherwise, check if an effective business flow has occurred
        boolean needMarkDialog = session.isFullDuplexMode() ?
                FullDuplex.stateManager().isFirstDialog(
                        InteractionIdInfo.build(session.getSessionId(), session.getInteractionId())) :
                Optional.ofNullable(object.get("firstDialog")).map(JsonElement::getAsBoolean).orElse(false) ||
                        !VoiceBusinessFlowCache.getInstance().isOccurredEffectiveBusiness();
        object.addProperty("firstDialog", needMarkDialog);
    }

    /**
     * Empty or missing values are skipped, so existing homeId or versionType keys in the context
     * are left unchanged.
     */
    private void fillHomeIdAndVersionType(JsonObject object) {
        String homeId = VoiceKitSdkContext.getInstance().get("homeId", String.class).orElse("");
        String versionType = VoiceKitSdkContext.getInstance().get("versionType", String.class).orElse("");
        if (!TextUtils.isEmpty(homeId)) {
            object.addProperty("homeId", homeId);
        }
        if (!TextUtils.isEmpty(versionType)) {
            object.addProperty("versionType", versionType);
        }
    }

    /**
     * Marks the request as an interrupt whenever the intent carries interrupt info. The
     * interrupted TTS text is added as speaker information only while a Bluetooth headset is
     * connected.
     */
    private void fillInterruptParam(Intent intent, JsonObject obj) {
        InterruptTtsInfo ttsInfo = SecureIntentUtil.getSecureIntentParcelable(intent, "interruptInfo", InterruptTtsInfo.class);
        if (ttsInfo != null) {
            obj.addProperty("interrupt", Boolean.TRUE);
            if (HeadsetScoManager.getInstance().isBluetoothConnected()) {
                JsonObject speakerInfo = new JsonObject();
                speakerInfo.addProperty("scenario", "bluetooth");
                speakerInfo.addProperty("speakerText", ttsInfo.getTts());
                obj.add("speakerInformation", speakerInfo);
            }
        }
    }

    /**
     * A value already supplied by the caller takes precedence over the locally queried
     * location-service state.
     */
    private void fillLocationServiceOn(JsonObject object) {
        if (!object.has("isLocationServiceOn")) {
            KitLog.warn(TAG, "voice context has no isLocationServiceOn");
            object.addProperty("isLocationServiceOn", LocationUtil.getInstance()
                    .isLocationServiceOn(IAssistantConfig.getInstance().getAppContext()));
        }
    }

    /**
     * Skipped entirely when HMS is not needed. Otherwise the intent extra "loginStatus" wins.
     * Without it, the status is queried on the shared thread pool while this thread blocks.
     */
    private void fillLoginStatus(Intent intent, JsonObject object) {
        // check login status
        if (!IAssistantConfig.getInstance().sdkConfig().isNeedHms()) {
            KitLog.warn(TAG, "fillLoginStatus ignore, do not need hms.");
            return;
        }
        Boolean isLogin = null;
        if (intent.hasExtra("loginStatus")) {
            isLogin = SecureIntentUtil.getSecureIntentBoolean(intent, "loginStatus", false);
        } else {
            AtomicReference<Boolean> resultRef = new AtomicReference<>();
            CountDownLatch loginLatch = new CountDownLatch(1);
            ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
                resultRef.set(HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(
                        IAssistantConfig.getInstance().getAppContext()));
                loginLatch.countDown();
            });
            try {
                // Blocks the caller for at most 5000 ms. On timeout or interruption the reference
                // stays null and no loginStatus is written.
                loginLatch.await(GET_LOGINSTATUS_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "fillLoginStatus await error");
            }
            isLogin = resultRef.get() != null ? resultRef.get() : null;
        }
        if (isLogin != null) {
            object.addProperty("loginStatus", isLogin);
        }
    }

    /**
     * Parses the intent's client_context JSON, or starts from an empty context. It fills in the
     * client-context payload and adds it if missing, appends a permission payload and
     * visible-window info, then serializes the result. The elapsed time is logged.
     */
    private String fillRecognizeContextString(Intent intent, Session session) {
        String extVoiceContext = SecureIntentUtil.getSecureIntentString(intent, "client_context");
        KitLog.debug(TAG, "extVoiceContext is {}", extVoiceContext);
        long startTime = System.currentTimeMillis();

        // get hiai version
        PackageManager manager = IAssistantConfig.getInstance().getAppContext().getPackageManager();
        int versionCode = 0;
        try {
            // versionCode stays 0 when the package is not installed, and is reported that way as
            // HiAiVersion.
            PackageInfo info = manager.getPackageInfo("com.huawei.hiai", 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "NameNotFoundException");
        }
        RecognizeContext recognizeContext = Optional.ofNullable(extVoiceContext).map(content -> GsonUtils.toBean(content, RecognizeContext.class)).orElse(new RecognizeContext());

        Payload clientContextPayload = generatePayload(recognizeContext, intent, session, versionCode);
        // When the context already had a ClientContext entry, generatePayload edited that entry's
        // JSON in place, so only a missing entry needs the new payload added.
        if (recognizeContext.getContextsPayload(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM) == null) {
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM));
            headerPayload.setPayload(clientContextPayload);
            recognizeContext.getContexts().add(headerPayload);
        }
        // Appended on every call, after the client context.
        recognizeContext.getContexts().add(PermissionUtil2.buildPermissionPayload());
        modifyRecognizeContext(recognizeContext);
        String result = GsonUtils.toJson(recognizeContext);
        KitLog.debug(TAG, "recognizeContext is {}", result);
        long endTime = System.currentTimeMillis();
        KitLog.info(TAG, "recognizeContext cost " + (endTime - startTime));
        return result;
    }

    /**
     * Full-duplex variant without a no-speech timeout or delay; speech onset is reported through
     * onEnergyDetected for the given session.
     */
    private void fullDuplexSpeechCheckStart(final Session session) {
        if (speechCheck == null) {
            return;
        }
        KitLog.info(TAG, "fullDuplexSpeechCheckStart: start, session =" + session.getSecureInfo());
        speechCheck.start();
        speechCheck.setSpeechListener(() -> {
            KitLog.debug(TAG, "fullDuplexSpeechCheckStart: speech start");
            ModuleInstanceFactory.Ability.recognize().onEnergyDetected(session);
        });
     }

    /**
     * The order matters: extractCommonRejectionFields sets the rejection state that
     * dealCommonRejectionBusiness then reads, and both may rewrite the ASR settings before
     * dealSemanticalVad reads svad. The remaining steps overwrite or add keys in the
     * client-context JSON.
     */
    private Payload generatePayload(RecognizeContext recognizeContext, Intent intent, Session session, int versionCode) {
        // extract common rejection fields: isSupportRejection and rejectionMode
        extractCommonRejectionFields(recognizeContext, session);
        // set vad front time in common rejection mode
        dealCommonRejectionBusiness(recognizeContext, session, intent);
        // if not support semanticalVad, set to false
        dealSemanticalVad(recognizeContext);
        Payload clientContextPayload = extractClientContextPayload(recognizeContext);
        JsonObject object = clientContextPayload.getJsonObject();
        fillLocationServiceOn(object);
        IAssistantConfig sdkConfig = IAssistantConfig.getInstance();
        object.addProperty("isNetworkAvailable", NetworkUtil.isNetworkAvailable(sdkConfig.getAppContext()));
        object.addProperty("HiAiVersion", String.valueOf(versionCode));
        object.addProperty("isDebugOn", IAssistantConfig.getInstance().isLogDebug());
        if (IAssistantConfig.getInstance().sdkConfig().isNeedSsid()) {
            object.addProperty("wifiSsid", NetworkUtil.getWifiSsid());
        }
        // Like isLocationServiceOn, a caller-supplied screenLockerStatus is kept as is.
        if (!object.has("screenLockerStatus")) {
            object.addProperty("screenLockerStatus", KeyguardUtil.isKeyguardLocked());
        }
        fillLoginStatus(intent, object);
        Optional.ofNullable(VoiceKitSdkContext.getInstance().get("isSupportFullScene")).ifPresent(content ->
                object.addProperty("isSupportFullScene", String.valueOf(content)));
        fillInterruptParam(intent, object);
        fillCaModelParams(object);
        fillFirstDialog(session, object);
        fillHomeIdAndVersionType(object);
        object.addProperty("isTtsSpeaking", ModuleInstanceFactory.Ability.tts().isSpeaking());
        clientContextPayload.setJsonObject(object);
        return clientContextPayload;
    }

    /**
     * Only during full-duplex recognition; the chunk is still processed normally by the caller
     * after being copied here.
     */
    private void handleInstantCachedIfNeeded(AudioDataMessage audioData) {
        // in full-duplex recognizing state, keep the latest audio in the instant cache
        if ((audioState & FLAG_IS_FULLDUPLEX) != 0 && (audioState & FLAG_IS_RECOGNIZING) != 0) {
            instantCacheAudioDataQueue.offer(audioData);
        }
    }

    /**
     * Runs when recognizing together with full duplex or common rejection, so audio captured
     * before recognition began is sent before the new chunk.
     */
    private void handleProcessCachedIfNeeded() {
        // full duplex or common rejection while recognizing: read from cache before new data
        if ((audioState & (FLAG_IS_FULLDUPLEX | FLAG_IS_COMMON_REJECTION)) != 0 &&  (audioState & FLAG_IS_RECOGNIZING) != 0
                    && processCacheAudioDataQueue.size() != 0) {
            processCachedAudioData();
        }
    }

    /**
     * Zero-filled chunks, when filtering is on, are dropped and do not set hasRecordData. Others
     * get a volume, feed speech detection and are queued. Queued chunks go out through onResult
     * only once the recognize engine has finished init. A false return means timeout and ends the
     * read loop.
     */
    private boolean handleRecordData(AudioDataMessage audioData) {
        if (IAssistantConfig.getInstance().sdkConfig().isFilterZeroData() && isZeroData(audioData.getBuffers())) {
            KitLog.info(TAG, "onRecordData --zero data");
        } else {
            hasRecordData = true;
            int volume = calculateVolume(audioData.getBuffers());
            audioData.setVolume(volume);
            if (speechCheck != null) {
                speechCheck.checkVolume(volume);
            }
            cacheAudioLists.add(audioData);
        }
        // Checked even for dropped zero chunks, so 3 s of pure silence ends recording with
        // ACQUISITION_TIMEOUT.
        if (checkRecordTimeOut(hasRecordData)) {
            ErrorInfo errorInfo = new ErrorInfo(3, "record timeout");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_TIMEOUT, errorInfo);
            return false;
        }
        if (ModuleInstanceFactory.Ability.recognize().isInitEngineFinished()) {
            processRecordBuffData();
        }
        return true;
    }

    /**
     * Pre-recognition path: chunks are only cached here, with no volume, timeout or callback;
     * always returns true.
     */
    private boolean handleRecordDataToCache(AudioDataMessage audioData) {
        if (IAssistantConfig.getInstance().sdkConfig().isFilterZeroData() && isZeroData(audioData.getBuffers())) {
            KitLog.info(TAG, "handleRecordDataToCache onRecordData --zero data");
        } else {
            processCacheAudioDataQueue.offer(audioData);
        }
        return true;
    }

    /**
     * Wakeup path: each non-zero chunk goes straight to onWakeupResult, with no caching or
     * timeout.
     */
    private boolean handleRecordDataToWakeup(AudioDataMessage audioData) {
        // wakeup path: only return audio data
        if (IAssistantConfig.getInstance().sdkConfig().isFilterZeroData() && isZeroData(audioData.getBuffers())) {
            KitLog.info(TAG, "handleRecordDataToWakeup onRecordData --zero data");
        } else {
            acquisitionCallback.onWakeupResult(audioData);
        }
        return true;
    }

    /**
     * Replays the instant cache once per start during full-duplex recognition. Each replayed chunk
     * goes through handleRecordData, so it counts toward hasRecordData and timeouts.
     */
    private void handleVadCachedIfNeeded() {
        // in full-duplex recognizing state, read from instant cache before new data
        if ((audioState & FLAG_IS_FULLDUPLEX) != 0 && (audioState & FLAG_IS_RECOGNIZING) != 0
                && !hasReadInstantCached) {
            KitLog.info(TAG, "handleInstantCachedIfNeeded size = " + instantCacheAudioDataQueue.size());
            while (!instantCacheAudioDataQueue.isEmpty()) {
                AudioDataMessage data = instantCacheAudioDataQueue.poll();
                if (data != null) {
                    handleRecordData(data);
                }
            }
            hasReadInstantCached = true;
            KitLog.debug(TAG, "handleInstantCachedIfNeeded read finish");
        }
    }

    /**
     * Cancel path for microphone audio. It clears all recognition-related bits, which stops
     * AudioRecord only if wakeup is not also active. It then switches AEC off and reports
     * onRecordEnd.
     */
    private void innerCancel() {
        if (!isRecognizeRecording) {
            KitLog.info(TAG, "audio Recording has canceled.");
            return;
        }
        KitLog.info(TAG, "cancel Recording start");
        isRecognizeRecording = false;
        // cancel is reported as record end
        stopAudioIfNeeded(FLAG_IS_RECOGNIZING | FLAG_IS_FULLDUPLEX | FLAG_IS_COMMON_REJECTION);
        AecStateUtil.tryUpdateAecState(false);
        acquisitionCallback.onRecordEnd();
        processCacheAudioDataQueue.clear();
        instantCacheAudioDataQueue.clear();
        KitLog.debug(TAG, "cancel Recording end");
    }

    /**
     * Stop path for microphone audio. It returns false and reports onStop(false) when recognition
     * was not recording. Otherwise it clears the recognizing bit, so full-duplex or
     * common-rejection caching can continue.
     */
    private boolean innerStop(Session session) {
        if (!isRecognizeRecording) {
            KitLog.info(TAG, "innerStop audio Recording has stopped.");
            acquisitionCallback.onStop(session, false);
            return false;
        }
        KitLog.info(TAG, "innerStop stop Recording start");
        acquisitionCallback.onStop(session, true);
        // clear the recognize flag
        stopAudioIfNeeded(FLAG_IS_RECOGNIZING);
        stopRecognizeRecord();
        KitLog.debug(TAG, "innerStop stop Recording end");
        return true;
    }

    /**
     * True for a full-duplex session whose intent carries neither text nor a dataType, meaning the
     * next turn continues with audio.
     */
    private boolean isAudioFullDuplexRecognize(Session session, Intent intent) {
        // full duplex with audio mode
        return intent != null && session != null && session.isFullDuplexMode() && !intent.hasExtra("text") &&
                !intent.hasExtra("dataType");
    }

    /**
     * Checks run in order. Self record means no AEC. Full duplex, common rejection or interrupt
     * info means AEC. Otherwise the client context's isOpenAsrAec decides, defaulting to false.
     */
    private boolean isNeedTurnOnAec(Intent intent, Session session) {
        // if self record, no need to open aec
        if (intent != null && SecureIntentUtil.getSecureIntentBoolean(intent,"self_record", false)) {
            return false;
        }
        // if full duplex, no need to judge clientContext.
        if (session != null && session.isFullDuplexMode()) {
            return true;
        }
        if (session != null && CommonRejection.Helper.stateManager().isCommonRejectionMode(
                InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()))) {
            return true;
        }
        if (intent.hasExtra("interruptInfo")) {
            return true;
        }
        if (TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(intent, "client_context"))) {
            KitLog.info(TAG, "[aec feature]EXT_VOICE_CONTEXT is empty");
            return false;
        }
        return Optional.ofNullable(extractClientContextPayload(GsonUtils.toBean(SecureIntentUtil.getSecureIntentString(intent,
                "client_context"), RecognizeContext.class)))
                .map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get("isOpenAsrAec"))
                .map(JsonElement::getAsBoolean)
                .orElse(false);
    }

    /**
     * An empty array counts as all zero.
     */
    private boolean isZeroData(byte[] data) {
        for (byte d : data) {
            if (d != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0x5 for full duplex and 0x9 for common rejection, otherwise 0x1. Full duplex takes
     * precedence, and a null message or header gives 0x1.
     */
    private int judgeRecordState(AssistantMessage<?> msg) {
        // judge full-duplex dialog
        boolean isFullDuplex = Optional.ofNullable(msg).map(AssistantMessage::getHeader).map(Session::isFullDuplexMode).orElse(false);
        // judge common rejection flag
        boolean isCommonRejection = Optional.ofNullable(msg).map(AssistantMessage::getHeader).map(session ->
                InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()))
                .map(interactionId -> CommonRejection.Helper.stateManager().isCommonRejectionMode(interactionId)).orElse(false);
        return isFullDuplex ? (FLAG_IS_RECOGNIZING | FLAG_IS_FULLDUPLEX) : (
                isCommonRejection ? (FLAG_IS_RECOGNIZING | FLAG_IS_COMMON_REJECTION) : FLAG_IS_RECOGNIZING);
    }

    /**
     * Ensures exactly one current VisibleInfo/UserWindow entry: adds one if absent, otherwise
     * refreshes its payload.
     */
    private void modifyRecognizeContext(RecognizeContext recognizeContext) {
        // 1. visible
        HeaderPayload visibleHeaderPayload = BaseUtils.parseHeaderPayload(recognizeContext.getContexts(),
                "VisibleInfo", "UserWindow");
        if (visibleHeaderPayload == null) {
            recognizeContext.getContexts().add(VisibleUtils.createVisibleHeaderPayload());
        } else {
            visibleHeaderPayload.setPayload(VisibleUtils.createVisiblePayload());
        }
    }

    /**
     * Lightweight context handling used for continued full-duplex audio: only the semantic VAD
     * check is applied before re-serializing.
     */
    private String preprocessAsrContext(String extVoiceContext) {
        KitLog.debug(TAG, "preprocessAsrContext extVoiceContext is {}", extVoiceContext);
        RecognizeContext recognizeContext = Optional.ofNullable(extVoiceContext)
                .map(content -> GsonUtils.toBean(content, RecognizeContext.class))
                .orElse(new RecognizeContext());
        dealSemanticalVad(recognizeContext);
        String result = GsonUtils.toJson(recognizeContext);
        KitLog.debug(TAG, "preprocessAsrContext recognizeContext is {}", result);
        return result;
    }

    /**
     * Drains the process cache in order through handleRecordData; return values are ignored, so a
     * timeout during replay does not stop the drain.
     */
    private void processCachedAudioData() {
        KitLog.info(TAG, "cacheAudioDataQueue size = " + processCacheAudioDataQueue.size());
        while (!processCacheAudioDataQueue.isEmpty()) {
            AudioDataMessage data = processCacheAudioDataQueue.poll();
            if (data != null) {
                handleRecordData(data);
            }
        }
        KitLog.debug(TAG, "cacheAudioDataQueue read finish");
    }

    /**
     * Sends every queued chunk to onResult under currentSession and then empties the queue.
     */
    private void processRecordBuffData() {
        if (!cacheAudioLists.isEmpty()) {
            for (AudioDataMessage message : cacheAudioLists) {
                acquisitionCallback.onResult(currentSession, message);
            }
            cacheAudioLists.clear();
        }
    }

    /**
     * Each call first replays caches and then reads one 640-byte chunk. A negative read reports
     * ACQUISITION_ERROR and returns false, which ends the loop. A zero-length read is skipped.
     */
    private boolean readRecordData() {
        // in full-duplex recognizing state, read from instant cache before new data
        handleVadCachedIfNeeded();
        // full duplex or common rejection while recognizing: read from cache before new data
        handleProcessCachedIfNeeded();
        byte[] tmpBuffer = new byte[DATA_BUFFER_SIZE];
        int rs = audioRecordImpl.readAudio(tmpBuffer);
        AudioDataMessage audioData = new AudioDataMessage();
        audioData.setBuffers(tmpBuffer);
        audioData.setSize(rs);
        if (rs < 0) {
            KitLog.error(TAG, "onRecordError error : " + rs);
            ErrorInfo errorInfo = new ErrorInfo(3, "record read error");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ERROR, errorInfo);
            return false;
        } else if (rs > 0) {
            handleInstantCachedIfNeeded(audioData);
            // Routing priority is recognizing, then full duplex, then common rejection, then
            // wakeup; for example, audioState 0x6 (full duplex plus wakeup) sends the chunk to the
            // cache, not to wakeup.
            if ((audioState & FLAG_IS_RECOGNIZING) != 0) {
                return handleRecordData(audioData);
            } else if ((audioState & FLAG_IS_FULLDUPLEX) != 0) {
                return handleRecordDataToCache(audioData);
            } else if ((audioState & FLAG_IS_COMMON_REJECTION) != 0) {
                return handleRecordDataToCache(audioData);
            } else if ((audioState & FLAG_IS_WAKEUP) != 0) {
                return handleRecordDataToWakeup(audioData);
            } else {
                KitLog.debug(TAG, "ERROR");
            }
        } else {
            KitLog.debug(TAG, "readRecordData read 0 count");
        }
        return true;
    }

    /**
     * Clears the context keys of the previous request so that a new start cannot pick them up.
     */
    private void removeVoiceKitSdkContext() {
        VoiceKitSdkContext.getInstance().removeRecognizeContext("client_context");
        VoiceKitSdkContext.getInstance().removeRecognizeContext("app_context");
        VoiceKitSdkContext.getInstance().removeRecognizeContext("dataType");
    }

    /**
     * Record type priority is common rejection, then the intent's recordType, then OTHER.
     * Interrupt starts only record the interrupt start time. Other starts reset the delay record
     * and take their start time from the VAD end timestamp under common rejection, or from now.
     */
    private void reportStartAudioRecord(String typemsg, boolean isCommonRejection) {
         // 1. record start type
        if (isCommonRejection) {
            OperationReportUtils.getInstance().getRecordTypeRecord().setRecordType(RecordStartType.COMMON_REJECTION.getType());
        } else if (typemsg != null) {
            OperationReportUtils.getInstance().getRecordTypeRecord().setRecordType(typemsg);
            KitLog.debug(TAG, "current record type is " + typemsg);
        } else {
            OperationReportUtils.getInstance().getRecordTypeRecord().setRecordType(RecordStartType.OTHER.getType());
        }
        if (!RecordStartType.INTERRUPT.getType().equals(typemsg)) {
            // 2. record request time for report and cache
        OperationReportUtils.getInstance().reportDelayTimeRecord();
        OperationReportUtils.getInstance().getDelayTimeRecord().resetCache();
        OperationReportUtils.getInstance().getDelayTimeRecord().setInteraction(String.valueOf(
                BusinessFlowId.getInstance().getInteractionId())).
                setRecordStartTime(isCommonRejection ? CommonRejection.Helper.calculator().getVadEndTimestamp() : System.currentTimeMillis());
        } else {
            // for interrupt scenario: record the interrupt record start time
            OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Drops pending chunks and stops speech checking. Used before each stop, cancel, release and
     * non-full-duplex start.
     */
    private void resetAudioState() {
        cacheAudioLists.clear();
        cancelSpeechCheck();
        lastVolume = INVALID_VOLUME;
    }

    /**
     * Unlike resetAudioState it keeps cacheAudioLists, so chunks awaiting the engine survive a new
     * full-duplex turn.
     */
    private void resetFullDuplexAudioState() {
        cancelSpeechCheck();
        lastVolume = INVALID_VOLUME;
    }

    /**
     * Only full-duplex sessions save their context with the recognize ability.
     */
    private void saveContextIfNeeded(AssistantMessage<?> msg) {
        Optional.ofNullable(msg).map(AssistantMessage::getHeader).filter(Session::isFullDuplexMode).ifPresent(session ->
                ModuleInstanceFactory.Ability.recognize().saveFullDuplexCurrentContext(session));
    }

    /**
     * Marks when VAD ended for a common-rejection interaction; reportStartAudioRecord later uses
     * this as the record start time.
     */
    private void setVadEndTimestampIfCommonRejection(Session session) {
        InteractionIdInfo sessionIdInfo = Optional.ofNullable(session).map(temp ->
            InteractionIdInfo.build(session.getSessionId(), session.getInteractionId())).orElse(null);
        if (CommonRejection.Helper.stateManager().isCommonRejectionMode(sessionIdInfo)) {
            CommonRejection.Helper.calculator().setVadEndTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * After 500 ms, starts volume-based speech detection. The session gets onEnergyDetected when
     * speech starts, or onEnergyDetectTimeout if none is heard within 2500 ms.
     */
    private void speechCheckStart(final Session session) {
        if (countDown == null) {
            return;
        }
        countDown.startCountDown(() -> {
            if (speechCheck == null) {
                return;
            }
            KitLog.info(TAG, "speechCheck: start");
            speechCheck.startWithTimeout(() -> {
                KitLog.debug(TAG, "speechCheck: speech timeout");
                ModuleInstanceFactory.Ability.recognize().onEnergyDetectTimeout(session);
            }, NO_SPEECH_TIMEOUT);
            speechCheck.setSpeechListener(() -> {
                KitLog.debug(TAG, "speechCheck: speech start");
                ModuleInstanceFactory.Ability.recognize().onEnergyDetected(session);
            });
        }, SPEECH_CHECK_DELAY);
    }

    /**
     * ORs in the requested bits and starts the microphone through startRecord. startRecord returns
     * true immediately when already recording, so a second mode joins the running recording. A
     * null message returns false.
     */
    private boolean startAudioIfNeeded(int recordState, AssistantMessage<?> msg) {
        audioState |= recordState;
        KitLog.debug(TAG, "startAudioIfNeeded state = {} ,flag = {}", audioState, recordState);
        if (audioState != 0) {
            return Optional.ofNullable(msg).map(temp -> startRecord(temp.getHeader()))
                    .orElse(false);
        }
        return true;
    }

    /**
     * Starts an audio turn: records, then either drives the full-duplex event sequence or a plain
     * recognize call, and reports onStart with the record outcome.
     */
    private void startAudioProcess(Intent intent, AssistantMessage<?> msg) {
        Session msgSession = msg.getHeader();
        // judge whether send recognize for multi-turn
        if (msgSession.isFullDuplexMode() && isRecognizeRecording) {
            KitLog.debug(TAG, "startAudioProcess，post audioStreamId={}", msg.getHeader().getAudioStreamId());
            String recognizeContext = fillRecognizeContextString(intent, msg.getHeader());
            VoiceKitSdkContext.getInstance().setRecognizeParam("client_context", recognizeContext);
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexRecognizeEvent(msg.getHeader(), intent);
            return;
        }
        // start record
        boolean isStartRecordSuccess = startAudioRecord(intent, msg);
        if (isStartRecordSuccess) {
            OperationReportUtils.getInstance().reportStartRecord();
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setStartTime(
                    String.valueOf(System.currentTimeMillis()));
        }
        // Full-duplex order: audio event, optional speech check, stream request body, onStart,
        // then a rebuilt client context followed by the recognize event.
        if (msgSession.isFullDuplexMode()) {
            KitLog.debug(TAG, "startAudioProcess，start audio and post audioStreamId={}", msgSession.getAudioStreamId());
            currentSession = msg.getHeader();
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexAudioEvent(msgSession);
            // set speech check timeout for recognize
            if (IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback() &&
                    VoiceKitSdkContext.getInstance().getRecognizeContext("cloudBusinessRespTimeout", Integer.class).isPresent()) {
                resetFullDuplexAudioState();
                fullDuplexSpeechCheckStart(msg.getHeader());
            }
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexStreamRequestBodyEvent(msg.getHeader(), intent);
            acquisitionCallback.onStart(msg.getHeader(), isStartRecordSuccess);
            String recognizeContext = fillRecognizeContextString(intent, msg.getHeader());
            VoiceKitSdkContext.getInstance().setRecognizeParam("client_context", recognizeContext);
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexRecognizeEvent(msg.getHeader(), intent);
        } else {
            // start recognize with the intent
            ModuleInstanceFactory.Ability.recognize().startRecognize(msg.getHeader(), intent);
            if (IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback()) {
                speechCheckStart(msg.getHeader());
            }
            acquisitionCallback.onStart(msg.getHeader(), isStartRecordSuccess);
        }
    }

    /**
     * Prepares and starts recording for a turn. It returns false when microphone start fails;
     * app-supplied audio always returns true.
     */
    private boolean startAudioRecord(Intent intent, AssistantMessage<?> msg) {
        // 1. judge is local or self record
        isAppRecord = SecureIntentUtil.getSecureIntentBoolean(intent,"self_record", false);
        // 2. judge record time
        recordTimeoutTime = SecureIntentUtil.getSecureIntentInt(intent, "recordTime", AUDIO_RECORDING_TIMEOUT);
        // 3. send record type if exists
        // send operation report if not interrupt case
        boolean isContinueFrontVad = SecureIntentUtil.getSecureIntentBoolean(intent, "continueFrontVad", false);
        KitLog.info(TAG, "continueFrontVad is " + isContinueFrontVad);
        // Without continueFrontVad, audio cached before this turn is discarded.
        if (!isContinueFrontVad) {
            processCacheAudioDataQueue.clear();
        }
        String typeMsg = SecureIntentUtil.getSecureIntentString(intent, "recordType");
        boolean isCommonRejection = isContinueFrontVad && CommonRejection.Helper.stateManager().isCommonRejectionMode(InteractionIdInfo.build(msg));
        reportStartAudioRecord(typeMsg, isCommonRejection);

        boolean isStartSuccess = true;
        KitLog.info(TAG, "isAppRecord is " + isAppRecord);
        hasRecordData = false;
        hasReadInstantCached = false;
        int recordState = judgeRecordState(msg);
        // The value from before this start tells a first start, which gets onRecordStart, apart
        // from a restart inside an ongoing recording.
        boolean isRecognizeRecording = this.isRecognizeRecording;
        KitLog.info(TAG, "startAudioRecord recordState=" + recordState);
        if (!isAppRecord) {
            isStartSuccess = startAudioIfNeeded(recordState, msg);
            if (isStartSuccess) {
                this.isRecognizeRecording = true;
                if (!isRecognizeRecording) {
                    startTime = SystemClock.elapsedRealtime();
                    acquisitionCallback.onRecordStart();
                } else {
                    //reset start time value ,and to judge asr record time out if had send recognize
                    startTime = SystemClock.elapsedRealtime();
                }
            }
        } else {
            // The app is asked to start supplying audio only if it was not already doing so; the
            // bits and timer are set without touching AudioRecord.
            if (!isRecognizeRecording) {
                acquisitionCallback.startRecord();
            }
            audioState |= recordState;
            this.isRecognizeRecording = true;
            isRecording = true;
            startTime = SystemClock.elapsedRealtime();
        }
        // set common rejection record start time
        if (CommonRejection.Helper.stateManager().isCommonRejectionMode(InteractionIdInfo.build(msg))) {
            CommonRejection.Helper.calculator().setStartTimestamp(System.currentTimeMillis());
        }
        // set intention speech start time
        OperationReportUtils.getInstance().getOperationNluIntentionCollect().setSpeechStartTime(System.currentTimeMillis());
        return isStartSuccess;
    }

    /**
     * The NLU request is reported as an instant start and stop, then its intent, carrying
     * client_context, is handed on as the NLU result.
     */
    private void startNluDataProcess(Intent intent, AssistantMessage<?> msg) {
        acquisitionCallback.onStart(msg.getHeader(), true);
        acquisitionCallback.onStop(msg.getHeader(), true);
        acquisitionCallback.onNluResult(msg.getHeader(), intent);
    }

    /**
     * The client context is built before the flow is chosen, so every flow, including text and
     * NLU, leaves it in the recognize parameters.
     */
    private void startRecognize(AssistantMessage<?> msg, Intent intent) {
        String clientContext;
        // continue audio multi-turn dialog, replace extAppContext with the new
        if (isAudioFullDuplexRecognize(msg.getHeader(), intent)) {
            clientContext = preprocessAsrContext(SecureIntentUtil.getSecureIntentString(intent,
                        "client_context"));
            VoiceKitSdkContext.getInstance().setRecognizeParam("app_context", clientContext);
        } else {
            clientContext = fillRecognizeContextString(intent, msg.getHeader());
            VoiceKitSdkContext.getInstance().setRecognizeParam("client_context", clientContext);
        }

        if (intent.hasExtra("speechAccent")) {
            VoiceKitSdkContext.getInstance().setRecognizeParam("speechAccent",
                    SecureIntentUtil.getSecureIntentString(intent, "speechAccent"));
        }

        cacheDataType(SecureIntentUtil.getSecureIntentString(intent, "dataType"));
        // Flow choice by priority: dataType "COMMAND" and the NLU data type come first, then a
        // text extra, and anything else is audio.
        if (TextUtils.equals(SecureIntentUtil.getSecureIntentString(intent, "dataType"), "COMMAND")) {
            startTextProcess(intent, msg);
        } else if (TextUtils.equals(SecureIntentUtil.getSecureIntentString(intent, "dataType"), RecognizerIntent.NLU_DATA_TYPE)) {
            intent.putExtra("client_context", clientContext);
            startNluDataProcess(intent, msg);
        } else if (intent.hasExtra("text")) {
            String dataInfo = SecureIntentUtil.getSecureIntentString(intent, "text");
            if (dataInfo != null) {
                try {
                    // Example: 1,048,577 UTF-8 bytes exceeds 1024 * 1024 and ends with
                    // ACQUISITION_ILLEGAL_INPUT; a multi-byte character counts as all its bytes.
                    int textLength = dataInfo.getBytes("UTF-8").length;
                    if (textLength > TEXT_RECOGNIZE_LEN_LIMIT) {
                        KitLog.warn(TAG, "text is too long");
                        ErrorInfo errorInfo = new ErrorInfo(2, "text is too long");
                        acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ILLEGAL_INPUT, errorInfo);
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    KitLog.error(TAG, "UnsupportedEncodingException");
                }
            }
            startTextProcess(intent, msg);
        } else {
            // AEC is enabled here; the stop and cancel paths switch it off again.
            if (isNeedTurnOnAec(intent, Optional.ofNullable(msg).map(AssistantMessage::getHeader).orElse(null))) {
                AecStateUtil.tryUpdateAecState(true);
            }
            startAudioProcess(intent, msg);
            // 标记来源为语音数据
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().setReqType("voice");
        }
    }

    /**
     * Starts the microphone and posts the read loop for the session. It returns true at once if
     * already recording. It reports ACQUISITION_NO_PERMISSION without permission, and
     * ACQUISITION_ERROR when AudioRecord cannot reach the recording state.
     */
    private boolean startRecord(final Session session) {
        KitLog.info(TAG, "start Recording begin");
        boolean isRecording = this.isRecording;
        if (isRecording) {
            KitLog.error(TAG, "start already in recording");
            return isRecording;
        }
        if (!checkRecordAudioPermission()) {
            KitLog.error(TAG, "no record permission");
            ErrorInfo errorInfo = new ErrorInfo(4, "no record permission");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_NO_PERMISSION, errorInfo);
            return false;
        }
        this.isRecording = tryToStartRecording();

        if (!this.isRecording) {
            KitLog.error(TAG, "start record failed");
            ErrorInfo errorInfo = new ErrorInfo(18, "start record failed");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ERROR, errorInfo);
            return false;
        }
        startTime = SystemClock.elapsedRealtime();
        if (audioAcquisitionHandler != null) {
            // Handing the loop to the acquisition thread keeps this caller from blocking on reads.
            audioAcquisitionHandler.obtainMessage(AUDIO_ACQUISITION_START, session).sendToTarget();
        }
        KitLog.info(TAG, "startRecording end");
        return this.isRecording;
    }

    /**
     * Text is reported as an instant start and stop; for full duplex the context is saved before
     * the intent is delivered as the result.
     */
    private void startTextProcess(Intent intent, AssistantMessage<?> msg) {
        acquisitionCallback.onStart(msg.getHeader(), true);
        acquisitionCallback.onStop(msg.getHeader(), true);
        // save fullduplex context here for voice-text
        saveContextIfNeeded(msg);
        acquisitionCallback.onResult(msg.getHeader(), intent);
    }

    /**
     * Clears the given bits and stops the microphone only when none remain, so clearing
     * FLAG_IS_WAKEUP while recognizing keeps recording.
     */
    private void stopAudioIfNeeded(int state) {
        audioState &= ~state;
        KitLog.debug(TAG, "stopAudioIfNeeded state = {} ,flag = {}", audioState, state);
        if (audioState == 0) {
            stopRecord();
        }
    }

    /**
     * Ends the recognition side only after the recognizing, full-duplex and common-rejection bits
     * are all cleared. App-supplied audio gets stopRecord; microphone audio gets AEC off and
     * onRecordEnd.
     */
    private void stopRecognizeRecord() {
        if ((audioState & (FLAG_IS_RECOGNIZING | FLAG_IS_FULLDUPLEX | FLAG_IS_COMMON_REJECTION)) == 0) {
            isRecognizeRecording = false;
            if (isAppRecord) {
                acquisitionCallback.stopRecord();
            } else {
                AecStateUtil.tryUpdateAecState(false);
                acquisitionCallback.onRecordEnd();
            }
        }
    }

    /**
     * Records the end time in the interrupt or normal slot matching the current record type,
     * reports, and then sets isRecording false, which ends the read loop before AudioRecord is
     * stopped.
     */
    private void stopRecord() {
        // set record operation report
        if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance().getRecordTypeRecord().getRecordType())) {
            OperationReportUtils.getInstance().getDelayTimeRecord().setRecordEndTime(System.currentTimeMillis());
        } else {
            OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordEndTime(System.currentTimeMillis());
        }
        OperationReportUtils.getInstance().reportRecordTypeRecord();
        // report end record information
        OperationReportUtils.getInstance().reportEndRecord();
        isRecording = false;
        // stop audio
        audioRecordImpl.stopRecord();
    }

    /**
     * Creates the AudioRecord lazily. After starting, it polls for the recording state up to 10
     * times, 20 ms apart, calling start again each time. That gives roughly 200 ms before
     * returning false.
     */
    private boolean tryToStartRecording() {
        if (audioRecordImpl.getAudioRecord() == null) {
            audioRecordImpl.initAudioRecord();
        }
        try {
            AudioRecord audioRecord = audioRecordImpl.getAudioRecord();
            if (audioRecord != null) {
                KitLog.info(TAG, "tryToStartRecording start");
                audioRecordImpl.startRecord();
                int retry = 0;
                // Gives time for recording to begin before starting thread
                while (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    if (retry >= WAIT_RETRY_RECORD_TIMES) {
                        KitLog.error(TAG, "tryToStartRecording: timeout");
                        return false;
                    }
                    SystemClock.sleep(WAIT_RETRY_RECORD_PERIOD);
                    retry++;
                    KitLog.debug(TAG, "tryToStartRecording: {}", retry);
                    audioRecordImpl.startRecord();
                }
                KitLog.info(TAG, "tryToStartRecording end");
                return true;
            }
            KitLog.warn(TAG, "audioRecorder is null");
            return false;
        } catch (IllegalStateException e) {
            KitLog.error(TAG, "startRecording IllegalStateException");
            return false;
        }
    }

    /**
     * Writes the new front time as a string; nothing happens when the ASR settings entry is
     * missing.
     */
    private void updateVadFrontTime(RecognizeContext recognizeContext, long nextVadFrontTime) {
        KitLog.info(TAG, "updateVadFrontTime, new vad front time = " + nextVadFrontTime);
        Optional.ofNullable(recognizeContext)
                .map(contents -> contents.getContextsPayload(NAME_ASR_SETTINGS_PARAMETER, NAMESPACE_SYSTEM))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .ifPresent(object -> object.addProperty("vadfonttimems", String.valueOf(nextVadFrontTime)));
    }

    /**
     * Speech checking and pending chunks are reset first; onCancel is always delivered, even when
     * nothing was recording.
     */
    @Override
    public void cancel(Session session, boolean isBtnTouch) {
        resetAudioState();
        if (isAppRecord) {
            externalCancel();
        } else {
            innerCancel();
        }
        acquisitionCallback.onCancel(session, isBtnTouch);
    }

    /**
     * A null callback is ignored and the placeholder stays in place. AudioRecord setup happens
     * only with record permission; otherwise tryToStartRecording creates it later.
     */
    @Override
    public void init(CallBack callback) {
        if (callback == null) {
            KitLog.error(TAG, "acquisitionCallback is null");
            return;
        }
        acquisitionCallback = callback;
        if (checkRecordAudioPermission()) {
            audioRecordImpl.init(IAssistantConfig.getInstance().getAppContext());
        }
    }

    /**
     * The intent extra tells the receiver whether to keep the interaction id: false only for a
     * continued full-duplex audio turn while recording is active.
     */
    @Override
    public void judgeUpdateInteractionId(AssistantMessage<?> msg) {
        KitLog.info(TAG, "judgeUpdateInteractionId");
        if (msg == null || msg.getHeader() == null) {
            return;
        }
        Intent intent = msg.getBody(Intent.class).orElse(new Intent());
        if (isAudioFullDuplexRecognize(msg.getHeader(), intent) && isRecognizeRecording) {
            intent.putExtra("fullduplex_need_update_id", false);
        } else {
            intent.putExtra("fullduplex_need_update_id", true);
        }
        acquisitionCallback.onJudgeUpdateIdResult(msg);
    }

    /**
     * Releases AudioRecord, zeroes all state, and quits the thread; the instance cannot record
     * again afterwards, because the handler and thread are not recreated.
     */
    @Override
    public void release() {
        KitLog.debug(TAG, "release");
        audioRecordImpl.releaseAudioRecord();
        isRecording = false;
        isRecognizeRecording = false;
        audioState = 0;
        processCacheAudioDataQueue.clear();
        instantCacheAudioDataQueue.clear();
        if (audioAcquisitionHandler != null) {
            audioAcquisitionHandler.removeCallbacksAndMessages(null);
            audioAcquisitionHandler = null;
        }
        if (audioAcquisitionThread != null) {
            audioAcquisitionThread.quit();
            audioAcquisitionThread = null;
        }
        resetAudioState();
    }

    /**
     * Entry point for a new request. It resets non-full-duplex state, rejects a client_context
     * that is not valid JSON with ACQUISITION_ILLEGAL_INPUT, clears earlier context keys and
     * dispatches through startRecognize. A non-Intent body is only logged.
     */
    @Override
    public void start(AssistantMessage<?> msg) {
        KitLog.info(TAG, "start acquisition begin");
        if (msg == null) {
            return;
        }
        // Full-duplex turns keep chunks awaiting the engine and any running speech check.
        if (msg.getHeader() != null && !msg.getHeader().isFullDuplexMode()) {
            resetAudioState();
        }

        currentSession = msg.getHeader();
        if (msg.getBody() instanceof Intent) {
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().reset();
            Intent intent = (Intent) msg.getBody();
            if (intent.hasExtra("client_context")) {
                boolean voiceContextValid = GsonUtils.isJsonValid(SecureIntentUtil.getSecureIntentString(intent,
                        "client_context"));
                if (!voiceContextValid) {
                    ErrorInfo errorInfo = new ErrorInfo(2, "invalid input parameter.");
                    acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ILLEGAL_INPUT, errorInfo);
                    KitLog.error(TAG, "invalid input parameter: EXT_VOICE_CONTEXT");
                    return;
                }
            }

            removeVoiceKitSdkContext();

            //report speech info
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setSpeechAccent(
                    VoiceKitSdkContext.getInstance().get("speechAccent", String.class).orElse("mandarin")
            );

            startRecognize(msg, intent);
        } else {
            KitLog.warn(TAG, "error msg body is not intent " + msg.getType() + " msgName->" + MessageSparse.getName(msg.getType()));
        }
    }

    /**
     * Starts the final ASR turn of a full-duplex dialog: it reuses the stored app_context after
     * the semantic VAD check and sets the recognizing and full-duplex bits.
     */
    @Override
    public void startByFullduplex(AssistantMessage<?> msg) {
        KitLog.info(TAG, "final Asr start acquisition begin");
        if (msg == null || msg.getHeader() == null) {
            return;
        }
        KitLog.debug(TAG, "sendFullDuplexAudioEvent, lastAsr send audio event audioStreamId = {}", msg.getHeader().getAudioStreamId());
        currentSession = msg.getHeader();
        String extVoiceContext = VoiceKitSdkContext.getInstance().getRecognizeContext("app_context", String.class).orElse("");
        VoiceKitSdkContext.getInstance().setRecognizeParam("app_context", preprocessAsrContext(extVoiceContext));
        ModuleInstanceFactory.Ability.recognize().sendFullDuplexAudioEvent(msg.getHeader());
        hasReadInstantCached = false;
        boolean isStartSuccess = true;
        // With app-supplied audio only the bits change; the app is expected to be supplying audio
        // already.
        if (!isAppRecord) {
            isStartSuccess = startAudioIfNeeded(FLAG_IS_RECOGNIZING | FLAG_IS_FULLDUPLEX, msg);
        } else {
            audioState |= FLAG_IS_RECOGNIZING | FLAG_IS_FULLDUPLEX;
        }
        if (IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback() &&
                VoiceKitSdkContext.getInstance().getRecognizeContext("cloudBusinessRespTimeout", Integer.class).isPresent()) {
            resetFullDuplexAudioState();
            fullDuplexSpeechCheckStart(msg.getHeader());
        }

        // report speech info
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setStartTime(String.valueOf(System.currentTimeMillis()));
        acquisitionCallback.onStart(msg.getHeader(), isStartSuccess);
    }

    /**
     * With "wakeup_self_record" the app supplies wakeup audio and only the bit and callback
     * change; otherwise the microphone starts or is shared with the wakeup bit.
     */
    @Override
    public void startByWakeUp(AssistantMessage<?> msg) {
        KitLog.info(TAG, "WakeUp start acquisition begin");
        if (msg == null) {
            return;
        }
        currentSession = msg.getHeader();
        if (msg.getBody() instanceof Intent) {
            Intent intent = (Intent) msg.getBody();
            isAppSelfWakeupRecord = SecureIntentUtil.getSecureIntentBoolean(intent, "wakeup_self_record", false);
            KitLog.debug(TAG, "isAppSelfWakeupRecord ：{}", isAppSelfWakeupRecord);
            if (isAppSelfWakeupRecord) {
                audioState |= FLAG_IS_WAKEUP;
                KitLog.debug(TAG, "startByWakeUp state = {}", audioState);
                isRecording = true;
                acquisitionCallback.startFreeWakeupRecord();
            } else {
                startAudioIfNeeded(FLAG_IS_WAKEUP, msg);
            }
        }
    }

    /**
     * The VAD end time is stamped before stopping so that a following common-rejection turn can
     * start from it.
     */
    @Override
    public boolean stop(Session session) {
        resetAudioState();
        setVadEndTimestampIfCommonRejection(session);
        if (isAppRecord) {
            return externalStop(session);
        } else {
            return innerStop(session);
        }
    }

    @Override
    public void stopByFullduplex(AssistantMessage<?> msg) {
        KitLog.info(TAG, "vad stop acquisition begin");
        if (msg == null) {
            return;
        }
        stop(msg.getHeader());
    }

    /**
     * The app-supplied path ends its wakeup recording only when no other bit keeps isRecording
     * needed; the microphone path stops AudioRecord under the same condition.
     */
    @Override
    public void stopByWakeUp(AssistantMessage<?> msg) {
        KitLog.info(TAG, "freeWakeUp stop acquisition begin");
        if (isAppSelfWakeupRecord) {
            audioState &= ~FLAG_IS_WAKEUP;
            KitLog.debug(TAG, "stopByWakeUp state = {}", audioState);
            if (audioState == 0) {
                isRecording = false;
                acquisitionCallback.stopFreeWakeupRecord();
            }
        } else {
            stopAudioIfNeeded(FLAG_IS_WAKEUP);
        }
    }

    @Override
    public void stopSpeechCheck() {
        KitLog.info(TAG, "stopSpeechCheck");
        cancelSpeechCheck();
    }

    /**
     * Feeds one app-supplied chunk through the same cache replay and routing as readRecordData,
     * but return values are ignored, so a timeout here only reports an error.
     */
    @Override
    public void writeAudio(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        // in full-duplex recognizing state, read from instant cache before new data
        handleVadCachedIfNeeded();
        // full duplex or common rejection while recognizing: read from cache before new data
        handleProcessCachedIfNeeded();
        // A message without a byte[] body becomes an empty array and is treated as a zero-length
        // read.
        byte[] audioData = msg.getBody(byte[].class).orElse(new byte[0]);
        AudioDataMessage audioDataMessage = new AudioDataMessage();
        int size = audioData.length;
        audioDataMessage.setBuffers(audioData);
        audioDataMessage.setSize(size);
        if (size < 0) {
            KitLog.error(TAG, "onRecordError error : " + size);
        } else if (size > 0) {
            handleInstantCachedIfNeeded(audioDataMessage);
            if ((audioState & FLAG_IS_RECOGNIZING) != 0) {
                handleRecordData(audioDataMessage);
            } else if ((audioState & FLAG_IS_FULLDUPLEX) != 0) {
                handleRecordDataToCache(audioDataMessage);
            } else if ((audioState & FLAG_IS_COMMON_REJECTION) != 0) {
                handleRecordDataToCache(audioDataMessage);
            } else if ((audioState & FLAG_IS_WAKEUP) != 0) {
                handleRecordDataToWakeup(audioDataMessage);
            } else {
                KitLog.debug(TAG, "ERROR");
            }
        } else {
            KitLog.debug(TAG, "readRecordData read 0 count");
        }
    }

    /**
     * Runs on the acquisition thread's looper; handling the start message blocks that thread for
     * the whole recording.
     */
    public class AudioAcquisitionHandler extends Handler {
        public AudioAcquisitionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AUDIO_ACQUISITION_START) {
                // A message object that is not a Session yields null, and acquisitionThread then
                // exits at once outside full-duplex and common-rejection modes.
                Session session = BaseUtils.getTargetInstance(
                        msg.obj, Session.class).orElse(null);
                acquisitionThread(session);
            }
        }
    }

    /**
     * Placeholder used until init supplies a callback; each method only logs an error.
     */
    public class DataAcquisitionCallBackImpl implements DataAcquisitionInterface.CallBack {

        private DataAcquisitionCallBackImpl() {}

        @Override
        public void onCancel(Session session, boolean isBtnTouch) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onCancel call");
        }

        @Override
        public void onError(Session session, ErrorType errorType, ErrorInfo errorInfo) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onError call");
        }

        @Override
        public void onJudgeUpdateIdResult(AssistantMessage<?> msg) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onJudgeUpdateIdResult call");
        }

        @Override
        public <T> void onNluResult(Session session, T nlpData) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onNluResult call");
        }

        @Override
        public void onRecordEnd() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onRecordEnd call");
        }

        @Override
        public void onRecordStart() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onRecordStart call");
        }

        @Override
        public void onResult(Session session, Object data) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onResult call");
        }

        @Override
        public void onStart(Session session, boolean isStartRecordSuccess) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onStart call");
        }

        @Override
        public void onStop(Session session, boolean isStopRecordSuccess) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onStop call");
        }

        @Override
        public <T> void onWakeupResult(T wakeupResult) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onWakeupResult call");
        }

        @Override
        public void startFreeWakeupRecord() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method startFreeWakeupRecord call");
        }

        @Override
        public void startRecord() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method startRecord call");
        }

        @Override
        public void stopFreeWakeupRecord() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method stopFreeWakeupRecord call");
        }

        @Override
        public void stopRecord() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method stopRecord call");
        }
    }
}
