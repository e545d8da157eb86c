/*
 * Wraps a bound TTS plugin service (TTSAPIMulService) as a local speech ability. initEngine binds
 * the service; when the bind-success event reaches AbilityTtsCallback.onEvent, initTtsEngine calls
 * doInit with an intent carrying credentials, mode, language, device and tone data, and reports
 * the result through listener.onInit. On one platform branch, textToSpeak passes the whole text to
 * the engine. On the other, it builds a SpeakTask2 queue of text segments and SSML audio URLs and
 * plays them one at a time: text through the engine, audio through a MediaPlayer. Engine finish
 * callbacks drive that queue by posting a message to a private handler thread. When multiInstance
 * is set, the stop, release and speaking-state calls pass extraIntent to address this task's
 * engine instance.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiai.tts.sdk.TTSAPIMulService;
import com.huawei.hiai.tts.sdk.TtsCallback;
import com.huawei.hiai.tts.sdk.bean.VoiceResResult;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.TtsFaultReporter;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.hiassistant.platform.base.util.voice.CheckFeatureUtil;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 本地tts能力，包括系统tts或者tts服务
 */
public class LocalTtsAbility extends BaseTtsAbility {
    private static final String TAG = "LocalTtsAbility";

    /**
     * Passed to listener.onInit for every failed init, whether doInit failed or the bind event
     * reported failure; a successful init reports 0 instead.
     */
    private static final int INIT_FAIL_AUDIO_DEVICE_NOT_CONNECT = 1;
    /**
     * Message id handled on the private handler thread: it stops the engine and plays the next
     * queued SpeakTask2 item.
     */
    private static final int MSG_SPEAK_ALL_FINISH = 17;
    /**
     * Event type under method id 1008 that means a tone resource download has started; handleEvent
     * maps it to notifyDownloadStart.
     */
    private static final int EVENT_DOWNLOAD_START = 100;

    private Context context;
    /**
     * Request intent kept from initEngine; buildInitIntent reads ttsMode and language from it when
     * the engine is initialised later.
     */
    private Intent engineIntent;
    private TtsListenerInterface listener;
    private AbilityTtsCallback callback;
    private TTSAPIMulService ttsService;
    /**
     * Set on every initEngine by isMultiInstanceSupported. It chooses between the intent-taking
     * and plain variants of stop, release and isSpeaking.
     */
    private boolean multiInstance;
    private String packageName;
    /**
     * Built only when multi-instance is supported and both taskName and packageName are non-empty.
     * Its extras are merged into the init and speak intents and passed to the per-instance engine
     * calls.
     */
    private Intent extraIntent;
    /**
     * Queue used on the non-speakTask platform branch. It is replaced only when it is null or
     * drained, and stays null after an SSML parse that yields no task.
     */
    private SpeakTask2 speakTask;
    /**
     * True only after doInit returned 100; cleared by rebind and destroy. isSpeaking and
     * textToSpeak treat false as "engine unavailable".
     */
    private AtomicBoolean initSuccess;
    /**
     * False from the start of initEngine or a rebind until doInit has returned, so isInitFinish
     * lets callers wait for the deferred init.
     */
    private AtomicBoolean initFinish;
    /**
     * Tone chosen by putToneColor during init; it is reported with onSpeechStart and with
     * onTtsStart for audio items.
     */
    private int toneColor;
    private AudioManager audioManager;
    /**
     * Recreated on each initTtsEngine and nulled in destroy; every focus request and abandon in
     * this class uses it together with audioManager.
     */
    private AudioFocusLogger focusListener;
    private HandlerThread handlerThread;
    /**
     * Stays null if the handler thread yields no looper; onSpeechFinish then finishes the task at
     * once instead of advancing the queue.
     */
    private Handler handler;

    /**
     * 为true时记录上报信息
     */
    private boolean reportEnabled = true;

    /**
     * tts 初始化
     *
     * @param context 上下文
     * @param listener tts相关方法回调
     */
    public LocalTtsAbility(Context context, TtsListenerInterface listener) {
        KitLog.debug(TAG, "Enter LocalTtsAbility");

        extraIntent = null;
        toneColor = CommonDataUtil.getDefaultToneColor();
        initSuccess = new AtomicBoolean(false);
        initFinish = new AtomicBoolean(false);
        // 默认只支持一个tts引擎
        multiInstance = false;

        // With a null context, listener, callback and handler all stay null, so a later initEngine
        // stops at its listener check.
        if (context == null) {
            KitLog.warn(TAG, "need context not null! ");
            return;
        }

        this.context = context;
        this.listener = listener;
        this.callback = new AbilityTtsCallback();

        // The handler thread is started here, before any engine callback can post
        // MSG_SPEAK_ALL_FINISH.
        initHandler();
    }

    private boolean isSsmlText(Intent intent) {
        // Only an exact, case-sensitive "ssml" textType routes the text through the XML parser;
        // any other value is spoken as plain text.
        return "ssml".equals(SecureIntentUtil.getSecureIntentString(intent, "textType"));
    }

    private boolean isMultiInstanceSupported() {
        // Both conditions are required: the app-side capability from the base class, and a tts
        // plugin version code at or above the shown threshold.
        if (!isSupportMultiInstance()) {
            KitLog.info(TAG, "app no support multi");
            return false;
        }
        if (PluginUtil.getHiAiPluginVersionCode(context, "tts") < 1000032234) {
            KitLog.info(TAG, "tts no support multi");
            return false;
        }
        KitLog.info(TAG, "support multi");
        return true;
    }

    private void initHandler() {
        KitLog.debug(TAG, "initHandler");
        handlerThread = new HandlerThread("LocalTtsAbility");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // Without a looper the method returns and handler stays null; message-driven queue
        // advancing is then unavailable.
        if (looper == null) {
            KitLog.warn(TAG, "handlerThread looper is null");
            return;
        }
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                int msgWhat = msg.what;
                KitLog.info(TAG, "handleMessage msg.what = " + msgWhat);
                switch (msgWhat) {
                    case MSG_SPEAK_ALL_FINISH:
                        // Runs on the handler thread: the engine session is stopped before the
                        // next item is polled, so the next doSpeak or MediaPlayer start begins
                        // from an idle engine.
                        stopSpeak();
                        if (speakTask != null) {
                            speakTask.playNext();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 初始化tts引擎
     *
     * @param intent 请求信息
     */
    @Override
    public void initEngine(Intent intent) {
        super.initEngine(intent);
        KitLog.info(TAG, "enter initEngine");
        engineIntent = intent;
        if (listener == null) {
            KitLog.error(TAG, "BaseTtsListener can't be null");
            return;
        }
        // A previous service is released (if bound) and destroyed before a new one is created, so
        // a repeated initEngine does not keep the old binding alive.
        if (ttsService != null) {
            if (ttsService.isBind()) {
                releaseEngine();
            }
            ttsService.destroy();
        }
        multiInstance = isMultiInstanceSupported();
        packageName = SecureIntentUtil.getSecureIntentString(engineIntent, "packageName");
        String taskName = SecureIntentUtil.getSecureIntentString(engineIntent, "taskName");
        // All three conditions must hold; otherwise extraIntent is not built here and the engine
        // calls take their non-intent form.
        if (!TextUtils.isEmpty(taskName) && !TextUtils.isEmpty(packageName) && multiInstance) {
            extraIntent = new Intent();
            extraIntent.putExtra("taskName", taskName);
            extraIntent.putExtra("packageName", packageName);
        }
        // Reset before binding so isInitFinish reports false until initTtsEngine has run doInit on
        // the new service.
        initFinish.set(false);
        ttsService = new TTSAPIMulService(context, callback, -1);
        // If the new service is not yet bound, init is deferred until handleEvent sees method 1000
        // with event 10; otherwise it runs immediately.
        if (!ttsService.isBind()) {
            ttsService.bindTtsService();
        } else {
            initTtsEngine();
        }
    }

    private void initTtsEngine() {
        // If initOnAppStart fails, neither initFinish nor listener.onInit is updated, so callers
        // waiting on the init flag keep waiting.
        if (!ttsService.initOnAppStart()) {
            KitLog.info(TAG, "initOnAppStart failed");
            return;
        }
        // Any engine instance left from an earlier init is released before doInit creates the new
        // one.
        releaseEngine();
        focusListener = new AudioFocusLogger();
        audioManager = context.getSystemService(AudioManager.class);
        Intent ttsIntent = buildInitIntent();
        final int errorCode = ttsService.doInit(ttsIntent);
        initFinish.set(true);
        // Only a result of exactly 100 counts as success; every other code leaves initSuccess
        // false and reports INIT_FAIL_AUDIO_DEVICE_NOT_CONNECT.
        initSuccess.set(errorCode == 100);
        KitLog.debug(TAG, "initEngine result :{},errorCode {}", initSuccess.get(), errorCode);
        listener.onInit(initSuccess.get() ? 0 : INIT_FAIL_AUDIO_DEVICE_NOT_CONNECT);
    }

    private void stopSpeak() {
        if (ttsService == null) {
            KitLog.warn(TAG, "[stop]ttsService not exist!");
            return;
        }

        // In multi-instance mode the stop is addressed to this instance through extraIntent;
        // otherwise the engine-wide stop is used. releaseEngine and isEngineSpeaking follow the
        // same rule.
        if (multiInstance) {
            ttsService.doSpeakStop(extraIntent);
        } else {
            ttsService.doSpeakStop();
        }
    }

    private void releaseEngine() {
        if (ttsService == null) {
            KitLog.warn(TAG, "[release]ttsService not exist!");
            return;
        }

        if (multiInstance) {
            ttsService.doRelease(extraIntent);
        } else {
            ttsService.doRelease();
        }
    }

    private boolean isEngineSpeaking() {
        if (ttsService == null) {
            KitLog.warn(TAG, "[isSpeaking]ttsService not exist!");
            return false;
        }

        if (multiInstance) {
            return ttsService.isSpeaking(extraIntent);
        } else {
            return ttsService.isSpeaking();
        }
    }

    private void clearSpeakTask() {
        // Only the queue and the playing/started flags are cleared; a live MediaPlayer is left for
        // stopPlayback or destroyPlayer to release.
        if (speakTask != null) {
            speakTask.reset();
        }
    }

    private Intent buildInitIntent() {
        Intent intent = new Intent();
        // Picks one of two credential pairs. In each pair a non-empty decrypted value is used;
        // otherwise authAk/authSk from VoiceKitSdkContext is used, and an empty string if that is
        // absent too.
        if (!PropertyUtil.isGreaterThanEmuiEleven() || DeviceUtil.isOversea()) {
            final String authAk = WhiteboxCipher.decrypt4Aes("0Q9NwvGPgSkj5ITd7qffuA==lYQwEWvdSYM8F_sd9Zl7Sfn7QgjPE15QZvpF-DhJ4Bj05FxDQUPi4UtsAOQX8ao-");
            final String authSk = WhiteboxCipher.decrypt4Aes("R210k-nREruLdeeSSJE25A==fCyrmN5_Gn0y3SzxTjuUhaD0sFoQEssbPaSZp8NlKFnSekChng5NGJr6sANQROif");
            intent.putExtra("ak", TextUtils.isEmpty(authAk) ? VoiceKitSdkContext.getInstance()
                .get("authAk", String.class).orElse("") : authAk);
            intent.putExtra("sk", TextUtils.isEmpty(authSk) ? VoiceKitSdkContext.getInstance()
                .get("authSk", String.class).orElse("") : authSk);
        } else {
            final String authAk = WhiteboxCipher.decrypt4Aes("MVoRwwG8BDEzFdlatPp7Ow==gDxLTq3x1LpDF9t3BrVZCOoZgupVapVGQEjOKadTpfQ35-v5RB3o0CVopguQ7n-z");
            final String authSk = WhiteboxCipher.decrypt4Aes("I7kTC399wkVtOGYT1T7_mA==BugPf_w-3QEbfInn1KC52a3ouICn4w7LeLbEyOt9UyXaUH0Fa7iSw0EkBJ9ctGlF");
            intent.putExtra("ak", TextUtils.isEmpty(authAk) ? VoiceKitSdkContext.getInstance()
                    .get("authAk", String.class).orElse("") : authAk);
            intent.putExtra("sk", TextUtils.isEmpty(authSk) ? VoiceKitSdkContext.getInstance()
                    .get("authSk", String.class).orElse("") : authSk);
        }
        // 优先使用用户配置的，否则用默认值
        int ttsMode = getTtsMode(engineIntent);
        // For example, with no ttsMode extra an overseas device sends 0 and any other device sends
        // 1.
        intent.putExtra("ttsMode", ttsMode);
        String language = getLanguage(engineIntent);
        // The mode and language are recorded in the fault report only when reporting is enabled.
        recordInitInfo(ttsMode, language);
        if (!TextUtils.isEmpty(language)) {
            KitLog.info(TAG, "language is " + language);
            intent.putExtra("language", language);
        } else {
            KitLog.warn(TAG, "language is empty");
        }
        intent.putExtra("deviceId", DeviceUtil.getCompatUdid());
        putToneColor(intent);
        intent.putExtra("osVersion", Build.VERSION.RELEASE);
        intent.putExtra("romVersion", Build.DISPLAY);
        intent.putExtra("deviceName", DeviceUtil.getDeviceModel());
        String deviceCategory = getDeviceCategory();
        // deviceCategory and deviceType are mutually exclusive: the category is sent when
        // available, and the type only when the category is empty.
        if (TextUtils.isEmpty(deviceCategory)) {
            intent.putExtra("deviceType", getDeviceType());
        } else {
            intent.putExtra("deviceCategory", deviceCategory);
        }
        String asUrl = getAsUrl(context);
        if (TextUtils.isEmpty(asUrl)) {
            KitLog.warn(TAG, "asUrl is empty");
        } else {
            intent.putExtra("asUrl", asUrl);
        }
        intent.putExtra("appName", context.getPackageName());
        // Merged last, so taskName and packageName reach the plugin's init only in the
        // multi-instance case.
        if (extraIntent != null) {
            intent.putExtras(extraIntent);
        }
        return intent;
    }

    private void putToneColor(Intent intent) {
        // A saved tone is sent only if its resource exists; otherwise the default is used. For
        // example, saved tone 5 without an installed "tts_china_5_resid_group" falls back to
        // CommonDataUtil's default, and toneColor follows whatever speaker was sent.
        int saveToneColor = VoiceKitSdkContext.getInstance().get("toneColor", Integer.class)
                .orElse(Constants.Tts.DEFAULT_TONE_COLOR);
        if (isTtsToneEngineExist(saveToneColor)) {
            intent.putExtra("speaker", saveToneColor);
            toneColor = saveToneColor;
        } else {
            intent.putExtra("speaker", CommonDataUtil.getDefaultToneColor());
            toneColor = CommonDataUtil.getDefaultToneColor();
        }
    }

    /**
     * 停止当前播报
     */
    @Override
    public void cancel() {
        KitLog.info(TAG, "enter cancel");
        // isSpeaking is false before a successful init. With a task, stopPlayback stops both
        // engine and player and abandons focus; without one, the same is done directly.
        if (isSpeaking()) {
            if (speakTask != null) {
                speakTask.stopPlayback();
            } else {
                stopSpeak();
                abandonAudioFocus(audioManager, focusListener);
            }
        } else if (speakTask != null && speakTask.mediaPlayer != null) {
            // An audio item still preparing does not count as speaking; its player is released
            // here so that onPrepared never starts it.
            speakTask.stopPlayback();
        }
        // The queue is cleared in every branch, so later finish callbacks find nothing left to
        // play.
        clearSpeakTask();
    }

    /**
     * 释放tts引擎
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "enter destroy");
        // Cleared first so isSpeaking and textToSpeak treat the ability as unavailable from here
        // on.
        initSuccess.set(false);
        if (speakTask != null) {
            // Only the MediaPlayer is released here; the queue itself is left as it is.
            speakTask.destroyPlayer();
        }
        if (ttsService != null) {
            // An unbound service is only logged; release and destroy are called only while it is
            // still bound.
            if (!ttsService.isBind()) {
                KitLog.error(TAG, "tts service has destroyed");
            } else {
                releaseEngine();
                ttsService.destroy();
            }
        }
        abandonAudioFocus(audioManager, focusListener);
        focusListener = null;
        if (handlerThread != null) {
            // After quit, messages sent to handler are no longer processed, so queued items stop
            // advancing.
            handlerThread.quit();
        }
    }

    /**
     * 获取本地TTS初始化是否完成
     *
     * @return 初始化是否完成
     */
    @Override
    public boolean isInitFinish() {
        return initFinish.get();
    }

    /**
     * 获取本地TTS初始化是否成功
     *
     * @return 初始化是否成功
     */
    @Override
    public boolean isInitSuccess() {
        return initSuccess.get();
    }

    /**
     * 获取tts播放状态
     *
     * @return 是否正在播放
     */
    @Override
    public boolean isSpeaking() {
        KitLog.info(TAG, "enter isSpeaking");
        if (!initSuccess.get()) {
            KitLog.warn(TAG, "not init");
            return false;
        }
        // With a task present, either an active MediaPlayer item or a speaking engine counts as
        // speaking.
        if (speakTask != null) {
            return speakTask.isSpeakingNow();
        }
        return isEngineSpeaking();
    }

    /**
     * 播放音频
     *
     * @param text 播放内容
     * @param utteranceId 播放id
     * @param intent 请求信息
     */
    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent) {
        KitLog.debug(TAG, "enter textToSpeak text :" + text + " utteranceId " + utteranceId);
        if (reportEnabled)  {
            // Records the offline marker in the operation report before any availability check, so
            // failed calls are marked too.
            final int OFFLINE = 1;
            OperationReportUtils.getInstance().getTtsRecord().setOda(String.valueOf(OFFLINE));
        }
        // A missing service or a failed init is reported to the listener as error code 2 with this
        // utterance's id.
        if (ttsService == null || !initSuccess.get()) {
            KitLog.warn(TAG, "ttsService is null");
            Optional.ofNullable(listener).ifPresent(listener -> notifyNotAvailable(utteranceId, listener));
            return;
        }

        ttsService.setIsSaveTtsData(SecureIntentUtil.getSecureIntentBoolean(intent,
                "isSaveTtsData", false));
        // A streamType extra in the request always wins; otherwise the base class stream type is
        // used with reporting enabled and STREAM_MUSIC without it.
        int currentStreamType = reportEnabled
            ? SecureIntentUtil.getSecureIntentInt(intent, "streamType", getStreamType())
            : SecureIntentUtil.getSecureIntentInt(intent, "streamType", AudioManager.STREAM_MUSIC);
        Intent speakIntent = buildSpeakIntent(intent, utteranceId, currentStreamType);
        if (reportEnabled) {
            OperationReportUtils.getInstance().getTtsRecord().setToneColor(Constants.Tts.DEFAULT_TONE_COLOR).setTts("local");
        }
        // On this branch the whole text, SSML included, goes to the engine in a single doSpeak,
        // with audio focus requested first.
        if (PropertyUtil.isGreaterThanEmuiEleven()) {
            requestAudioFocus(audioManager, focusListener, currentStreamType);
            final int errorCode = ttsService.doSpeak(text, speakIntent);
            KitLog.info(TAG, "doSpeak result :" + (errorCode == 100));
            // reportSpeakError notifies the listener only when reporting is disabled and the
            // result is not 100.
            this.reportSpeakError(errorCode, "speak fail", utteranceId);
        } else {
            // A new task is parsed only when there is none or its queue is drained. Otherwise the
            // existing queue continues with this call's utteranceId, stream type and speak intent.
            if (speakTask == null || speakTask.queueIsEmpty()) {
                speakTask = parseSpeakTask(text, intent, utteranceId);
            }
            // Null here means SSML parsing produced no task; on parser errors the listener has
            // already been notified.
            if (speakTask != null) {
                speakTask.setUtteranceId(utteranceId);
                speakTask.setStreamType(SecureIntentUtil.getSecureIntentInt(intent, "streamType", currentStreamType));
                speakTask.setSpeakIntent(speakIntent);
                // Starts the first item. Each later item is started by the engine's onSpeechFinish
                // through the handler, or by MediaPlayer completion.
                speakTask.playNext();
            }
        }
    }

    /**
     * 下载tts音色引擎
     *
     * @param toneTypes 音色类型
     */
    @Override
    public void downloadTtsToneEngine(int[] toneTypes) {
        KitLog.info(TAG, "downloadTtsToneEngine");
        if (toneTypes == null) {
            KitLog.warn(TAG, "toneTypes null");
            return;
        }
        if (ttsService == null) {
            KitLog.warn(TAG, "ttsService is null");
            return;
        }
        // One tone uses the single-target download. Any other length, an empty array included,
        // goes through the list form: for example {3, 7} becomes "tts_china_3_resid_group" and
        // "tts_china_7_resid_group".
        if (toneTypes.length == 1) {
            KitLog.debug(TAG, "only download one Tts Tone Engine : " + toneTypes[0]);
            String resId = buildToneGroupKey(toneTypes[0]);
            ttsService.downloadTargetEngine(resId);
        } else {
            List<String> toneTypeList = new ArrayList<>();
            for (int i = 0; i < toneTypes.length; i++) {
                KitLog.debug(TAG, "downloadTtsToneEngine : " + toneTypes[i]);
                String resId = buildToneGroupKey(toneTypes[i]);
                toneTypeList.add(resId);
            }
            ttsService.downloadTargetEngines(toneTypeList);
        }
    }

    /**
     * tts plugin被强行杀死时，重新绑定
     */
    @Override
    public void reBindTtsService() {
        if (ttsService != null) {
            KitLog.info(TAG, "ttsService, TTS_PLUGIN_ON_BIND_DISCONNECTED unBind");
            // Both flags are cleared so callers wait again; the bind-success event then reruns
            // initTtsEngine through handleEvent.
            initFinish.set(false);
            initSuccess.set(false);
            ttsService.bindTtsService();
        }
    }

    /**
     * 判断tts音色引擎是否存在
     *
     * @param toneType 音色类型
     * @return 引擎是否存在
     */
    @Override
    public boolean isTtsToneEngineExist(int toneType) {
        KitLog.info(TAG, "enter isTtsToneEngineExist");
        boolean ttsToneEngineExist = false;
        // The preset tone counts as present even before a service exists. Any other tone reads
        // false without a service, and otherwise follows isEngineExist.
        if (toneType == Constants.Tts.DEFAULT_TONE_COLOR) {
            KitLog.info(TAG, "toneColor is preset no need check exist");
            return true;
        }
        if (ttsService != null) {
            String resId = buildToneGroupKey(toneType);
            ttsToneEngineExist = ttsService.isEngineExist(resId);
        }
        KitLog.debug(TAG, "{} isTtsToneEngineExist : {}", toneType, ttsToneEngineExist);
        return ttsToneEngineExist;
    }

    private String buildToneGroupKey(int toneType) {
        // For example, tone 2 yields "tts_china_2_resid_group"; the download and existence checks
        // use the same key.
        return "tts_china_" + toneType + "_resid_group";
    }

    /**
     * 预触发tts合成播报引擎
     */
    @Override
    public void prepare() {
        KitLog.info(TAG, "enter prepare");
        if (ttsService != null) {
            // extraIntent is passed as is, so it is null unless the multi-instance conditions held
            // at init.
            ttsService.prepare(extraIntent);
        }
    }

    /**
     * 获取tts service绑定状态
     *
     * @return 是否绑定系统TTS服务
     */
    @Override
    public boolean isTtsBind() {
        if (ttsService == null) {
            KitLog.warn(TAG, "ttsService is null");
            return false;
        }
        return ttsService.isBind();
    }

    private static void notifyNotAvailable(String utteranceId, TtsListenerInterface listener) {
        // Unavailability is reported with error code 2, the same code used for parse and playback
        // errors.
        listener.onTtsError(2, "tts is not available", utteranceId);
    }

    private void notifyError(String errorCode, String utteranceId) {
        if (listener != null) {
            listener.onTtsError(2, errorCode, utteranceId);
        }
    }

    private SpeakTask2 parseSpeakTask(String text, Intent intent, String utteranceId) {
        KitLog.debug(TAG, "parseSpeakTask");
        SpeakTask2 task;
        // Plain text becomes a one-item queue holding the whole string; SSML is split into text
        // and audio items.
        if (isSsmlText(intent)) {
            task = parseSsmlTask(text, utteranceId);
        } else {
            task = new SpeakTask2();
            task.enqueue(text);
        }
        return task;
    }

    private int getTtsMode(Intent intent) {
        // 按是否海外选择默认模式，intent中配置的ttsMode优先
        int resultTtsMode = DeviceUtil.isOversea() ? 0 : 1;
        // An intent ttsMode overrides the region default. For example, an overseas default of 0
        // with ttsMode 1 in the extras gives 1.
        if (intent != null && intent.getExtras() != null) {
            resultTtsMode = intent.getExtras().getInt("ttsMode", resultTtsMode);
        }

        KitLog.info(TAG, "localTtsMode is " + resultTtsMode);
        return resultTtsMode;
    }

    /**
     * The flag is stored before init runs, so recordInitInfo and later speak calls already see the
     * caller's reporting choice.
     */
    @Override
    public void initEngine(Intent intent, boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        this.initEngine(intent);
    }

    private void recordInitInfo(int engineType, String language) {
        if (reportEnabled) {
            TtsFaultReporter.getInstance().getFaultRecord().setEngineType(engineType);
            TtsFaultReporter.getInstance().getFaultRecord().setInitLanguage(language);
        }
    }

    /**
     * 解析ssml类型的文本，包含文本内容和audio标签
     *
     * @param text ssml内容
     * @param utteranceId 播放id
     * @return 解析得到的播放任务
     */
    private SpeakTask2 parseSsmlTask(String text, String utteranceId) {
        // Walks the XML events, building a queue in document order. For example, "<speak>Hi<audio
        // src=' u '/>bye</speak>" gives "Hi", an AudioSourceItem("u") and "bye". A later speak tag
        // replaces the task, dropping the items gathered before it.
        XmlPullParser parser = null;
        SpeakTask2 speakTask = null;
        try (InputStream inputStream = new ByteArrayInputStream(text.getBytes("UTF-8"))) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events, but the name is used only for START_TAG.
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        Optional<SpeakTask2> optional = parseSsmlTag(nodeName, parser, speakTask);
                        // An empty result drops the current task, for example an audio tag outside
                        // any speak tag. Text is then ignored until another speak tag starts a
                        // task.
                        speakTask = optional.orElse(null);
                        break;
                    case XmlPullParser.TEXT:
                        String ttsText = parser.getText();
                        // Text before any speak tag is dropped. Whitespace-only text between tags
                        // is non-empty and is therefore queued.
                        if (speakTask != null && !TextUtils.isEmpty(ttsText)) {
                            speakTask.enqueue(ttsText);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (UnsupportedEncodingException exception) {
            KitLog.error(TAG, "[parseSsmlSpeakTask] UnsupportedEncodingException!");
            notifyError("UnsupportedEncodingException", utteranceId);
        } catch (XmlPullParserException exception) {
            KitLog.error(TAG, "[parseSsmlSpeakTask] XmlPullParserException!");
            notifyError("XmlPullParserException", utteranceId);
        } catch (IOException exception) {
            KitLog.error(TAG, "[parseSsmlSpeakTask] IOException!");
            notifyError("IOException", utteranceId);
        }
        return speakTask;
    }

    private Optional<SpeakTask2> parseSsmlTag(String tagName, XmlPullParser parser,
                                              SpeakTask2 speakTask) {
        // Every speak tag starts a fresh, empty task, whether or not one already exists.
        if ("speak".equals(tagName)) {
            return Optional.of(new SpeakTask2());
        }
        if ("audio".equals(tagName)) {
            String src = parser.getAttributeValue(null, "src");
            KitLog.debug(TAG, "[parseSsmlSpeakTask] src: {}", src);
            // An audio tag whose src is blank after trimming is skipped but keeps the task. A
            // missing src or no current task returns empty and discards the task.
            if (speakTask != null && src != null) {
                src = src.trim();
                if (!TextUtils.isEmpty(src)) {
                    AudioSourceItem item = new AudioSourceItem(src);
                    speakTask.enqueue(item);
                }
            } else {
                KitLog.warn(TAG, "[parseSsmlSpeakTask] speakTask or src is null!");
                return Optional.empty();
            }
        } else {
            // Any other tag only logs; the task is kept, and text inside such tags is still
            // queued.
            KitLog.warn(TAG, "[parseSsmlSpeakTask] tagName is error!");
        }
        return Optional.ofNullable(speakTask);
    }

    /**
     * SpeakTask包含文本内容和音频url内容
     */
    public class SpeakTask2 {
        /**
         * Holds String text segments and AudioSourceItem entries in document order; each playNext
         * call removes one.
         */
        private final Queue<Object> queue;
        private MediaPlayer mediaPlayer;
        /**
         * True only between onPrepared starting a MediaPlayer item and completion, error or stop.
         */
        private boolean playing;
        private String utteranceId;
        /**
         * Ensures the start notification is sent once per task; set by onPrepared or the engine's
         * onSpeechStart and cleared by reset.
         */
        private boolean started;
        /**
         * Set by stopPlayback so that a later playNext on an empty queue does not report a finish;
         * cleared when another item is polled.
         */
        private boolean stopped;
        private Intent speakIntent;
        private int streamType;

        private SpeakTask2() {
            queue = new LinkedList<>();
        }

        public void setStreamType(int streamType) {
            this.streamType = streamType;
        }

        public void setUtteranceId(String utteranceId) {
            this.utteranceId = utteranceId;
        }

        public void reset() {
            queue.clear();
            playing = false;
            started = false;
        }

        public void enqueue(Object object) {
            try {
                this.queue.offer(object);
            } catch (IllegalArgumentException exception) {
                KitLog.error(TAG, "IllegalArgumentException!");
            }
        }

        private void playAudio(AudioSourceItem item) {
            mediaPlayer = new MediaPlayer();
            // 设置音频流类型
            mediaPlayer.setAudioStreamType(streamType);
            try {
                mediaPlayer.setDataSource(item.getSrc());
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        KitLog.debug(TAG, "onPrepared");
                        // Start, the playing flag and a single onTtsStart per task all happen only
                        // once the asynchronous prepare completes.
                        mediaPlayer.start();
                        playing = true;
                        if (!started) {
                            started = true;
                            if (listener != null) {
                                listener.onTtsStart(utteranceId, toneColor);
                            }
                        }
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        KitLog.debug(TAG, "onCompletion");
                        // The finished player is released and nulled before playNext, so the next
                        // audio item creates a new player and an empty queue reports the finish.
                        playing = false;
                        mediaPlayer.release();
                        mediaPlayer = null;
                        playNext();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        KitLog.debug(TAG, "onError what: " + what + ", extra: " + extra);
                        handlePlayError();
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call onCompletion for this player.
                        return true;
                    }
                });
            } catch (IllegalArgumentException exception) {
                // A rejected data source takes the same error path as a playback error, which
                // drops the rest of the queue.
                KitLog.error(TAG, "[playAudio] IllegalArgumentException!");
                handlePlayError();
            } catch (IOException exception) {
                KitLog.error(TAG, "[playAudio] IOException!");
                handlePlayError();
            }
        }

        private void handlePlayError() {
            // Any playback error releases the player, clears the whole queue, abandons focus and
            // reports error code 2, so the remaining items are not played.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playing = false;
            clearSpeakTask();
            abandonAudioFocus(audioManager, focusListener);
            if (listener != null) {
                listener.onTtsError(2, "MediaPlayer play error", utteranceId);
            }
        }

        public void playNext() {
            // Removes exactly one item per call; the next call comes from the engine finish path
            // or from MediaPlayer completion.
            Object obj = queue.poll();
            if (obj != null) {
                stopped = false;
                // Focus is requested again for every item, text and audio alike.
                requestAudioFocus(audioManager, focusListener, streamType);
                if (obj instanceof String) {
                    if (ttsService != null) {
                        // Text is preprocessed and sent with the stored speakIntent; the engine's
                        // onSpeechFinish later triggers the next item.
                        final int doSpeakRet = ttsService.doSpeak(preprocessText((String) obj), speakIntent);
                        KitLog.debug(TAG, "doSpeak result :" + (doSpeakRet == 100));
                        reportSpeakError(doSpeakRet, "speak fail", utteranceId);
                    } else {
                        KitLog.warn(TAG, "[doSpeak] ttsService not exist!");
                        listener.onTtsError(1, "TTS service is null", utteranceId);
                    }
                } else if (obj instanceof AudioSourceItem) {
                    KitLog.debug(TAG, "Speak audio");
                    playAudio((AudioSourceItem) obj);
                } else {
                    KitLog.warn(TAG, "unsupported Tag!");
                }
            } else {
                // An empty queue reports the finish only if the task was not stopped; after a stop
                // the finish stays unreported, since cancel has already ended playback.
                if (!stopped) {
                    KitLog.info(TAG, "[doSpeak] speakTask is empty!");
                    reset();
                    onSpeechFinish(utteranceId, listener, audioManager, focusListener);
                } else {
                    KitLog.warn(TAG, "[doSpeak] speakTask is stopped!");
                }
            }
        }

        public void stopPlayback() {
            KitLog.debug(TAG, "SpeakTask stop");
            stopped = true;
            // stop is called only while playing, which is set once onPrepared has started the
            // player. The player is released in any state, so a pending prepare never starts.
            if (mediaPlayer != null) {
                if (playing) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playing = false;
            // Besides the player, the engine is stopped and focus is abandoned, so text and audio
            // playback both end.
            stopSpeak();
            abandonAudioFocus(audioManager, focusListener);
        }

        public void destroyPlayer() {
            // Unlike stopPlayback, this leaves the stopped flag, the playing flag and the engine
            // alone; destroy deals with the engine itself.
            KitLog.debug(TAG, "SpeakTask destroy");
            if (mediaPlayer != null) {
                if (playing) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            abandonAudioFocus(audioManager, focusListener);
        }

        public boolean isSpeakingNow() {
            // The engine is queried on every call, even while a MediaPlayer item is playing.
            boolean speaking = isEngineSpeaking();
            return playing || speaking;
        }

        @Override
        public String toString() {
            // Lists only the items still pending; polled items are no longer in the queue.
            StringBuilder speakDetail = new StringBuilder(0);
            for (Object obj : queue) {
                if (obj instanceof String) {
                    speakDetail.append((String) obj).append(" ");
                } else if (obj instanceof AudioSourceItem) {
                    speakDetail.append(((AudioSourceItem) obj).getSrc()).append(" ");
                } else {
                    KitLog.warn(TAG, "other type");
                }
            }

            return "SpeakTask{"
                    + "speakDetail=" + speakDetail.toString()
                    + ", streamType=" + streamType
                    + '}';
        }

        public void setSpeakIntent(Intent speakIntent) {
            this.speakIntent = speakIntent;
        }

        public void setStarted(boolean started) {
            // Set by the engine's onSpeechStart so that a later audio item's onPrepared does not
            // send a second start notification for the same task.
            this.started = started;
        }

        public boolean isStarted() {
            return started;
        }

        public boolean queueIsEmpty() {
            return queue.isEmpty();
        }

        private String preprocessText(String text) {
            String after = text;
            // Only the first matching rule is applied: "WLAN and SIM" becomes "w lan and SIM",
            // leaving SIM unchanged.
            if (!TextUtils.isEmpty(text)) {
                if (text.contains("WLAN")) {
                    after = text.replace("WLAN", "w lan");
                } else if (text.contains("SIM")) {
                    after = text.replace("SIM", "sim");
                } else {
                    KitLog.debug(TAG, "text not contains special content,so no need process it.");
                }
            }
            // Pause tags are stripped on every path, whether or not a replacement was made.
            after = stripPauseTags(after);
            KitLog.debug(TAG, "after process,Text:{}", after);
            return after;
        }

        /**
         * 把暂停标签替换成逗号
         *
         * @param text 请求文本
         * @return 过滤后的文本
         */
        private String stripPauseTags(String text) {
            // For example, "a[p500]b[n1]c" becomes "a,b,c". The n form matches a single digit
            // only, so "[n12]" stays as it is.
            return TextUtils.isEmpty(text) ? text : text.replaceAll("(\\[p\\d+\\])|(\\[n\\d\\])", ",");
        }
    }

    /**
     * Audio Source Tag in TTS speak
     */
    public static class AudioSourceItem {
        /**
         * When built by parseSsmlTag this is the trimmed, non-empty src attribute, passed straight
         * to MediaPlayer.setDataSource.
         */
        private String src;

        public AudioSourceItem(String src) {
            this.src = src;
        }

        public String getSrc() {
            return src;
        }
    }

    /**
     * 处理TTS回调
     */
    public class AbilityTtsCallback extends TtsCallback {
        private AbilityTtsCallback() {
        }

        @Override
        public void onFinish(String utteranceId) {
            // Data callbacks are forwarded to the base-class handlers together with the current
            // listener.
            LocalTtsAbility.this.onTtsDataFinish(utteranceId, listener);
        }

        @Override
        public void onProgress(String utteranceId, byte[] buffer, int progress) {
            LocalTtsAbility.this.onTtsDataProgress(utteranceId, buffer, progress, listener);
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            // Marking the task started here keeps onPrepared from sending a duplicate start for
            // audio items of the same task.
            if (speakTask != null && !speakTask.isStarted()) {
                speakTask.setStarted(true);
            }
            // Reports the tone chosen at init by putToneColor, not any per-speak speaker.
            int saveToneColor = toneColor;
            KitLog.debug(TAG, "toneColor : " + saveToneColor + " utteranceId : " + utteranceId);
            LocalTtsAbility.this.onSpeechStart(utteranceId, saveToneColor, listener);
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            LocalTtsAbility.this.onSpeechProgressChanged(utteranceId, progress, listener);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            // Event handling is posted to the shared TTS callback thread, so initTtsEngine and
            // download handling run there rather than on the thread that delivered onEvent.
            AbilityConnectorThread.TtsCallback.THREAD.post(() -> dispatchEventBundle(eventType, params));
        }

        private void dispatchEventBundle(int eventType, Bundle params) {
            KitLog.info(TAG, "eventType is " + eventType);
            if (params != null) {
                // The bundle gets this class's loader so that parcelables such as VoiceResResult
                // can be read. A missing method_id becomes -1, which handleEvent ignores.
                params.setClassLoader(getClass().getClassLoader());
                int methodId = params.getInt("method_id", -1);
                KitLog.info(TAG, "onEvent, methodId = " + methodId);
                LocalTtsAbility.this.handleEvent(methodId, eventType, params);
            }
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            KitLog.info(TAG, "enter onSpeechFinish");
            if (speakTask != null) {
                // While items remain, the finish is deferred to the handler thread and not
                // reported, so the listener hears a finish only after the last item. Without a
                // handler, the task is reset and the finish is reported at once.
                if (!speakTask.queueIsEmpty() && handler != null) {
                    Message msg = handler.obtainMessage(MSG_SPEAK_ALL_FINISH);
                    msg.sendToTarget();
                    return;
                } else {
                    speakTask.reset();
                }
            }
            LocalTtsAbility.this.onSpeechFinish(utteranceId, listener, audioManager, focusListener);
        }

        @Override
        public void onError(String utteranceId, String errorCode) {
            // Engine errors go straight to the base handler with the focus objects; the queue is
            // not cleared here.
            LocalTtsAbility.this.onError(listener, utteranceId, errorCode, audioManager, focusListener);
        }
    }

    private void reportSpeakError(int errorCode, String errorCodeInfo, String utteranceId) {
        // Only with reporting disabled does a non-100 result reach the listener, as error code 2
        // with the given text.
        if (!reportEnabled && listener != null && errorCode != 100) {
            listener.onTtsError(2, errorCodeInfo, utteranceId);
        }
    }

    private void handleEvent(int methodId, int eventType, Bundle params) {
        switch (methodId) {
            // 服务绑定事件
            case 1000:
                if (eventType == 10) {
                    KitLog.info(TAG, "doEventWithMethodId, bindTtsService success.");
                    initTtsEngine();
                } else if (eventType == 13) {
                    KitLog.info(TAG, "tts plugin download start");
                } else if (eventType == 12) {
                    KitLog.info(TAG, "doEventWithMethodId, TTS_PLUGIN_ON_BIND_DISCONNECTED.");
                } else {
                    KitLog.info(TAG, "doEventWithMethodId, bindTtsService failed, error code = " + eventType);
                    if (listener != null) {
                        listener.onInit(INIT_FAIL_AUDIO_DEVICE_NOT_CONNECT);
                    }
                }
                break;
            // 音色资源下载事件
            case 1008:
                // Event types 1 and -2 go to handleDownloadResult; any other type except the start
                // event reports a download failure.
                if (eventType == EVENT_DOWNLOAD_START) {
                    KitLog.info(TAG, "start download");
                    Optional.ofNullable(listener)
                        .ifPresent(listener -> notifyDownloadStart(listener));
                } else if (eventType == 1 || eventType == -2) {
                    KitLog.info(TAG, "download success");
                    handleDownloadResult(params);
                } else {
                    KitLog.error(TAG, "download error");
                    Optional.ofNullable(listener)
                        .ifPresent(listener -> notifyDownloadFail(listener));
                }
                break;
            default:
                break;
        }
    }

    private Intent buildSpeakIntent(Intent intent, String utteranceId, int currentStreamType) {
        Intent speakIntent = new Intent();
        // A new session is serialised for every speak request.
        speakIntent.putExtra("session", GsonUtils.toJson(CommonDataUtil.createSession()));
        String textType = SecureIntentUtil.getSecureIntentString(intent, "textType");
        KitLog.info(TAG, "currentStreamType is " + currentStreamType + "; and textType is " + textType);
        speakIntent.putExtra("streamType", currentStreamType);
        // textType is forwarded only when present, so the plugin sees "ssml" only when the caller
        // set it.
        if(!TextUtils.isEmpty(textType)) {
            speakIntent.putExtra("textType", textType);
        }

        String language = getLanguage(intent);
        if (reportEnabled) {
            TtsFaultReporter.getInstance().getFaultRecord().setSpeakLanguage(language);
        }
        if (!TextUtils.isEmpty(language)) {
            KitLog.info(TAG, "language is " + language);
            speakIntent.putExtra("language", language);
        } else {
            KitLog.warn(TAG, "language is empty");
        }

        // audioDeviceType is forwarded only when the extra exists and reads as something other
        // than -1.
        if (intent.hasExtra("audioDeviceType")) {
            int audioDeviceTypeValue =
                SecureIntentUtil.getSecureIntentInt(intent, "audioDeviceType", -1);
            KitLog.info(TAG, "audioDeviceType:" + audioDeviceTypeValue);
            if (audioDeviceTypeValue != -1) {
                speakIntent.putExtra("audioDeviceType", audioDeviceTypeValue);
            }
        }
        speakIntent.putExtra("utteranceId", utteranceId);
        if (extraIntent != null) {
            speakIntent.putExtras(extraIntent);
        }
        // Only in multi-instance mode with reporting disabled is a per-speak speaker sent, taken
        // from the request's toneColor with 0 as its default.
        if (multiInstance && !reportEnabled) {
            int toneColor = SecureIntentUtil.getSecureIntentInt(intent, "toneColor", 0);
            speakIntent.putExtra("speaker", toneColor);
        }
        // Speed, volume and pitch are copied from the request by
        // SecureIntentUtil.transferIntExtra.
        SecureIntentUtil.transferIntExtra(intent, speakIntent, "speed");
        SecureIntentUtil.transferIntExtra(intent, speakIntent, "volume");
        SecureIntentUtil.transferIntExtra(intent, speakIntent, "pitch");
        checkCompressRate(speakIntent, intent);
        return speakIntent;
    }

    private void checkCompressRate(Intent speakIntent, Intent intent) {
        // The plugin is queried for the feature on every speak; compressRate is forwarded only
        // when the feature is supported and the request carries the extra.
        Bundle featureBundle = new Bundle();
        featureBundle.putStringArray("featureNames", new String[] {"supportCompressRate"});
        Bundle checkFeatureBack = CheckFeatureUtil.checkFeatures("TTS", featureBundle);
        boolean isCompressRateSupport =
                checkFeatureBack.getBoolean("supportCompressRate", false);
        KitLog.debug(TAG, "feature supportCompressRate: {}", isCompressRateSupport);
        if (!isCompressRateSupport) {
            return;
        }
        Optional.ofNullable(intent).filter(LocalTtsAbility::hasCompressRate)
            .ifPresent(boundIntent -> putCompressRate(speakIntent, boundIntent));
    }

    private static boolean hasCompressRate(Intent intent) {
        return intent.hasExtra("compressRate");
    }

    private static void putCompressRate(Intent speakIntent, Intent intent) {
        int format = SecureIntentUtil.getSecureIntentInt(
                intent, "compressRate", 24);
        KitLog.info(TAG, "compressRate: " + format);
        speakIntent.putExtra("compressRate", format);
    }

    private static void notifyDownloadStart(TtsListenerInterface listener) {
        // The download callbacks use code 1 for start, 0 for a success report and 2 for failure or
        // a missing resId.
        listener.onDownloadTtsToneEngine(1, "start download");
    }

    private static void notifyDownloadResult(StringBuilder sb, TtsListenerInterface listener) {
        listener.onDownloadTtsToneEngine(0, sb.toString());
    }

    private static void notifyDownloadSuccess(String resId, TtsListenerInterface listener) {
        listener.onDownloadTtsToneEngine(0, resId);
    }

    private static void notifyNoResId(TtsListenerInterface listener) {
        listener.onDownloadTtsToneEngine(2, "no resId");
    }

    private static void notifyDownloadFail(TtsListenerInterface listener) {
        listener.onDownloadTtsToneEngine(2, "fail");
    }

    private void handleDownloadResult(Bundle params) {
        // params is never null here, because dispatchEventBundle only dispatches non-null bundles.
        String resId = params.getString("res_id");
        ArrayList<VoiceResResult> resResultList = params.getParcelableArrayList("res_result");
        // A non-empty result list takes priority over res_id. For example, two results give
        // "resultCode = 0,resId = a.resultCode = 1,resId = b." reported with code 0 whatever each
        // result code is.
        if (resResultList != null && resResultList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (VoiceResResult result : resResultList) {
                sb.append("resultCode = ");
                sb.append(result.getResultCode());
                sb.append(",resId = ");
                sb.append(result.getResId());
                sb.append(".");
            }
            KitLog.debug(TAG, "multi tts plugin download result : {}", sb.toString());
            Optional.ofNullable(listener).ifPresent(listener -> notifyDownloadResult(sb, listener));
        } else if (!TextUtils.isEmpty(resId)) {
            KitLog.debug(TAG, "tts plugin download success, resId : {}", resId);
            Optional.ofNullable(listener).ifPresent(listener -> notifyDownloadSuccess(resId, listener));
        } else {
            KitLog.debug(TAG, "tts plugin download fail");
            Optional.ofNullable(listener).ifPresent(listener -> notifyNoResId(listener));
        }
    }
}
