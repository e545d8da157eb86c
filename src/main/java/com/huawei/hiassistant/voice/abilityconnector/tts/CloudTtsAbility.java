/*
 * Adapts a cloud text-to-speech SDK manager to the base TTS ability. initEngine builds init
 * parameters from the caller's intent and device data, creates the manager with an inner callback,
 * and reports the init result to the listener. textToSpeak checks that init succeeded, records the
 * utterance's tone color, builds a per-request intent, requests audio focus and hands the text to
 * the manager. SDK callbacks pass through TtsCloudCallback into base-class helpers along with the
 * shared listener, audioManager and focusHelper. initEngine must run before prepare or textToSpeak
 * do any work; destroy clears both flags and releases the manager.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.TtsFaultReporter;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.hiassistant.voice.common.util.CommonUtil;
import com.huawei.kit.tts.interfaces.IHwTTsCallback;
import com.huawei.kit.tts.sdk.TTSCloudManager;

import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudTtsAbility extends BaseTtsAbility {
    /**
     * Set false when initEngine starts and true once doInit returns, whatever the result; destroy
     * clears it again.
     */
    private AtomicBoolean initFinish;
    /**
     * Holds at most one entry, because saveToneColor clears the map before each put; onSpeechStart
     * reads it by the utterance id the SDK reports.
     */
    private HashMap<String, Integer> toneColors;
    private TTSCloudManager cloudManager;
    private TtsListenerInterface listener;
    /**
     * True only when doInit returned 100; prepare, isSpeaking and textToSpeak all check it first.
     */
    private AtomicBoolean initSuccess;
    private AudioManager audioManager;
    private AudioFocusLogger focusHelper;
    private Context context;

    /**
     * Reports error code 2 for the given utterance when speech is requested before a successful
     * init.
     */
    private static void notifyTtsUnavailable(String utteranceId, TtsListenerInterface listener) {
        listener.onTtsError(
                2, "tts is not available", utteranceId);
    }

    /**
     * With a null context the constructor returns early and leaves listener null too, so
     * initEngine later stops at its listener check and the engine never initializes.
     */
    public CloudTtsAbility(Context context, TtsListenerInterface listener) {
        this.toneColors = new HashMap<>();
        this.initSuccess = new AtomicBoolean(false);
        this.initFinish = new AtomicBoolean(false);
        KitLog.debug("CloudTtsAbility", "CloudTtsAbility");
        if (context == null) {
            KitLog.warn("CloudTtsAbility", "context is null");
            return;
        }
        this.context = context;
        this.listener = listener;
        TtsFaultReporter.getInstance()
                .getFaultRecord()
                .setEngineType(3);
    }

    @Override
    public void initEngine(Intent intent) {
        super.initEngine(intent);
        KitLog.info("CloudTtsAbility", "enter initEngine");
        if (listener == null) {
            KitLog.warn("CloudTtsAbility", "mTtsListener is null");
            return;
        }
        // Cleared first so isInitFinish reports false while a re-init is running.
        initFinish.set(false);
        focusHelper = new AudioFocusLogger();
        // "audio" is the AUDIO_SERVICE name; if the service is not an AudioManager the field keeps
        // its old value, which is null on a first init, and the focus helpers receive that value.
        Object systemService = context.getSystemService("audio");
        if (systemService instanceof AudioManager) {
            audioManager = (AudioManager) systemService;
        }

        cloudManager = new TTSCloudManager(context, new TtsCloudCallback());
        KitLog.info("CloudTtsAbility", "ttsCloud version:" + cloudManager.getVersion());
        int errorCode = cloudManager.doInit(buildInitParams(intent));
        // 100 is the SDK success code, the same value textToSpeak checks on speakResult.
        initSuccess.set(errorCode == 100);
        KitLog.debug(
                "CloudTtsAbility",
                "initEngine result :{},errorCode {}",
                initSuccess.get(),
                errorCode);
        initFinish.set(true);
        // The listener gets 0 on success and 1 on failure.
        listener.onInit(!initSuccess.get() ? 1 : 0);
    }

    @Override
    public void prepare() {
        KitLog.info("CloudTtsAbility", "enter prepare");
        if (!initSuccess.get()) {
            return;
        }
        // Skipped without any listener notice when init failed.
        cloudManager.prepare(null);
    }

    @Override
    public boolean isInitSuccess() {
        return initSuccess.get();
    }

    @Override
    public boolean isInitFinish() {
        return initFinish.get();
    }

    @Override
    public boolean isSpeaking() {
        KitLog.info("CloudTtsAbility", "enter isSpeaking");
        if (!initSuccess.get()) {
            KitLog.warn("CloudTtsAbility", "not init");
            return false;
        }
        return cloudManager != null && cloudManager.isSpeaking();
    }

    @Override
    public void cancel() {
        KitLog.info("CloudTtsAbility", "enter cancel");
        if (cloudManager != null) {
            // Runs even before init; audio focus is abandoned whether or not a manager exists.
            cloudManager.doSpeakStop();
        }
        abandonAudioFocus(audioManager, focusHelper);
    }

    @Override
    public void destroy() {
        KitLog.info("CloudTtsAbility", "enter destroy");
        // Flags are cleared before release, so later prepare, isSpeaking and textToSpeak calls
        // return early.
        initSuccess.set(false);
        initFinish.set(false);
        abandonAudioFocus(audioManager, focusHelper);
        // SDK callbacks that arrive after this point pass a null focusHelper to the base helpers.
        focusHelper = null;
        if (cloudManager != null) {
            cloudManager.doRelease();
        }
    }

    @Override
    public void reBindTtsService() {
    }

    @Override
    public boolean isTtsToneEngineExist(int toneEngine) {
        // Always true; the cloud engine has no local tone engine to check.
        return true;
    }

    @Override
    public void downloadTtsToneEngine(int[] engines) {
    }

    @Override
    public boolean isTtsBind() {
        // Always true; no service binding is needed, which matches the empty reBindTtsService.
        return true;
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent) {
        KitLog.info("CloudTtsAbility", "enter textToSpeak " + initSuccess);
        // Recorded before the init check, so rejected requests are reported as well.
        OperationReportUtils.getInstance().getTtsRecord().setOda("0");
        if (!initSuccess.get()) {
            KitLog.warn("CloudTtsAbility", "not init");
            Optional.ofNullable(listener)
                    .ifPresent(ttsListenerInterface -> notifyTtsUnavailable(utteranceId, ttsListenerInterface));
            return;
        }
        // Substitutes an empty intent so extras lookups have a target; saveToneColor still gets
        // the original, possibly null, intent.
        final Intent realIntent = (intent == null) ? new Intent() : intent;
        saveToneColor(utteranceId, intent);
        OperationReportUtils.getInstance().getTtsRecord().setTts("cloud");
        // Defaults to getStreamType(); the same value goes into the speak intent and the focus
        // request.
        int currentStreamType = SecureIntentUtil
                .getSecureIntentInt(realIntent, "streamType",
                        getStreamType());
        Intent speakIntent = buildSpeakIntent(realIntent, utteranceId, currentStreamType);
        // Focus is taken before doSpeak; onSpeechFinish and onError hand it back through the base
        // class.
        requestAudioFocus(audioManager, focusHelper, currentStreamType);
        int speakResult = cloudManager.doSpeak(text, speakIntent);
        // A non-100 result is only logged here; failures after the call arrive through onError.
        KitLog.info("CloudTtsAbility", "speakResult :" + (speakResult == 100));
    }

    /**
     * Bridges SDK events to the base-class helpers with the shared listener; onStart and onEvent
     * are ignored.
     */
    public class TtsCloudCallback implements IHwTTsCallback {
        private TtsCloudCallback() {
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            // Example: if the map holds "u2" because a newer request cleared "u1", a late start
            // for "u1" uses DEFAULT_TONE_COLOR.
            int toneColor = Optional.ofNullable(toneColors.get(utteranceId))
                    .orElse(Constants.Tts.DEFAULT_TONE_COLOR);
            CloudTtsAbility.this.onSpeechStart(utteranceId, toneColor, listener);
        }

        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            CloudTtsAbility.this.onSpeechProgressChanged(utteranceId, progress, listener);
        }

        @Override
        public void onProgress(String utteranceId, byte[] audio, int range) {
            // Raw audio chunks go to the base data helper, separate from the speech progress
            // above.
            onTtsDataProgress(utteranceId, audio, range, listener);
        }

        @Override
        public void onPhonemeProgress(
                String utteranceId, String phoneme, int begin, String end) {
            KitLog.debug("CloudTtsAbility", "onPhonemeProgress");
            CloudTtsAbility.this.onPhonemeProgress(utteranceId, phoneme, begin, end, listener);
        }

        @Override
        public void onPhonemeFinish(String utteranceId, String end) {
            KitLog.debug("CloudTtsAbility", "onPhonemeFinish");
            CloudTtsAbility.this.onPhonemeFinish(utteranceId, end, listener);
        }

        @Override
        public void onFinish(String utteranceId) {
            onTtsDataFinish(utteranceId, listener);
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            // audioManager and focusHelper are passed so the base class can abandon focus when
            // speech ends.
            CloudTtsAbility.this.onSpeechFinish(utteranceId, listener, audioManager, focusHelper);
        }

        @Override
        public void onEvent(int code, Bundle bundle) {
        }

        @Override
        public void onError(String utteranceId, String errMsg) {
            CloudTtsAbility.this.onError(listener, utteranceId, errMsg, audioManager, focusHelper);
        }
    }

    /**
     * Builds the intent for doInit from the caller's intent, device properties and the package
     * name.
     */
    private Intent buildInitParams(Intent intent) {
        Intent initParams = new Intent();

        String language = getLanguage(intent);
        // Recorded for fault reports even when the language is empty.
        TtsFaultReporter.getInstance().getFaultRecord().setInitLanguage(language);
        if (!TextUtils.isEmpty(language)) {
            KitLog.info("CloudTtsAbility", "language is " + language);
            initParams.putExtra("language", language);
        } else {
            KitLog.warn("CloudTtsAbility", "language is empty");
        }
        // Both values are decrypted again on every initEngine call; an empty result selects the
        // context credentials below.
        String encryptAk =
                WhiteboxCipher.decrypt4Aes(
                        "MVoRwwG8BDEzFdlatPp7Ow==gDxLTq3x1LpDF9t3BrVZCOoZgupVapVGQEjOKadTpfQ35-v5RB3o0CVopguQ7n"
                                + "-z");
        String encryptSk =
                WhiteboxCipher.decrypt4Aes(
                        "I7kTC399wkVtOGYT1T7_mA==BugPf_w-3QEbfInn1KC52a3ouICn4w7LeLbEyOt9UyXaUH0Fa7iSw0EkBJ9ctGlF");
        // Fall back to the credentials held by the SDK context when the built-in ones are unavailable
        initParams.putExtra(
                "ak",
                TextUtils.isEmpty(encryptAk)
                        ? VoiceKitSdkContext.getInstance()
                        .get("authAk", String.class)
                        .orElse("")
                        : encryptAk);
        initParams.putExtra(
                "sk",
                TextUtils.isEmpty(encryptSk)
                        ? VoiceKitSdkContext.getInstance()
                        .get("authSk", String.class)
                        .orElse("")
                        : encryptSk);
        // Device and build details are sent on every init.
        initParams.putExtra("deviceId", DeviceUtil.getCompatUdid());
        initParams.putExtra("speaker", CommonUtil.getSpeaker());
        initParams.putExtra("osVersion", Build.VERSION.RELEASE);
        initParams.putExtra("romVersion", Build.DISPLAY);
        String deviceCategory = getDeviceCategory();
        // Only one of deviceCategory or deviceType is sent: the category when it is present,
        // otherwise the type.
        if (TextUtils.isEmpty(deviceCategory)) {
            initParams.putExtra("deviceType", getDeviceType());
        } else {
            initParams.putExtra("deviceCategory", deviceCategory);
        }

        String asUrl = getAsUrl(context);
        // An empty asUrl leaves the key out of the init intent.
        if (TextUtils.isEmpty(asUrl)) {
            KitLog.warn("CloudTtsAbility", "asUrl is empty");
        } else {
            initParams.putExtra("asUrl", asUrl);
        }

        initParams.putExtra("appName", context.getPackageName());

        // supportPki is passed with true as the default value; requestConnectTime is copied with
        // no default.
        SecureIntentUtil.transferBooleanExtra(intent, initParams, "supportPki", true);
        SecureIntentUtil.transferIntExtra(intent, initParams, "requestConnectTime");

        return initParams;
    }

    /**
     * Builds the per-request intent for doSpeak; every key comes from realIntent except session,
     * streamType and utteranceId.
     */
    private Intent buildSpeakIntent(Intent realIntent, String utteranceId, int currentStreamType) {
        Intent speakParams = new Intent();
        // Session info is serialized to JSON fresh for each request.
        speakParams.putExtra("session", GsonUtils
                .toJson(CommonUtil.getSessionInfo()));

        String textType = SecureIntentUtil
                .getSecureIntentString(realIntent,  "textType");
        KitLog.info("CloudTtsAbility", "currentStreamType is " + currentStreamType + "; and textType is " + textType);
        speakParams.putExtra("streamType", currentStreamType);

        // textType is added only when non-empty.
        if (!TextUtils.isEmpty(textType)) {
            speakParams.putExtra("textType", textType);
        }

        String language = getLanguage(realIntent);
        // The speak language is recorded separately from the init language.
        TtsFaultReporter.getInstance().getFaultRecord().setSpeakLanguage(language);
        if (!TextUtils.isEmpty(language)) {
            KitLog.info("CloudTtsAbility", "language is " + language);
            speakParams.putExtra("language", language);
        } else {
            KitLog.warn("CloudTtsAbility", "language is empty");
        }

        speakParams.putExtra("utteranceId", utteranceId);
        // synthesisMode defaults to 0 when the caller did not set it.
        speakParams.putExtra(
                "synthesisMode",
                SecureIntentUtil.getSecureIntentInt(realIntent, "synthesisMode",
                        0));
        // The reported tone color is reset to the default first, so a request without a valid
        // toneColor does not inherit the previous request's value.
        OperationReportUtils.getInstance()
                .getTtsRecord()
                .setToneColor(Constants.Tts.DEFAULT_TONE_COLOR);
        if (realIntent.hasExtra("toneColor")) {
            final String toneColorKey = "toneColor";
            // -1 marks an absent or invalid value, so a caller-supplied -1 is never forwarded.
            int toneColor = SecureIntentUtil.getSecureIntentInt(realIntent, toneColorKey, -1);
            KitLog.info("CloudTtsAbility", "toneColor:" + toneColor);
            if (toneColor != -1) {
                // The per-request tone color is sent under the "speaker" key.
                speakParams.putExtra("speaker", toneColor);
                OperationReportUtils.getInstance().getTtsRecord().setToneColor(toneColor);
            }
        }
        if (realIntent.hasExtra("audioDeviceType")) {
            final String audioDeviceTypeKey = "audioDeviceType";
            // Uses the same -1 marker as toneColor; the key is forwarded only for other values.
            int audioDeviceType =
                    SecureIntentUtil.getSecureIntentInt(realIntent, audioDeviceTypeKey, -1);
            KitLog.info("CloudTtsAbility", "audioDeviceType:" + audioDeviceType);
            if (audioDeviceType != -1) {
                speakParams.putExtra("audioDeviceType", audioDeviceType);
            }
        }
        // Speed, volume, pitch, request type, extension header and compress rate are copied
        // through the transfer helpers.
        SecureIntentUtil.transferIntExtra(realIntent, speakParams, "speed");
        SecureIntentUtil.transferIntExtra(realIntent, speakParams, "volume");
        SecureIntentUtil.transferIntExtra(realIntent, speakParams, "pitch");
        SecureIntentUtil.transferStringExtra(realIntent, speakParams, "requestType");
        SecureIntentUtil
                .transferStringExtra(realIntent, speakParams, "extensionRequestHeader");
        SecureIntentUtil.transferIntExtra(realIntent, speakParams, "compressRate");

        return speakParams;
    }

    private void saveToneColor(String utteranceId, Intent intent) {
        // Clearing first means callbacks for an earlier utterance no longer find their tone color
        // and fall back to the default.
        toneColors.clear();
        int toneColor =
                SecureIntentUtil
                        .getSecureIntentInt(intent, "toneColor",
                                Constants.Tts.DEFAULT_TONE_COLOR);
        // Keyed by utteranceId so onSpeechStart can match the id the SDK reports.
        toneColors.put(utteranceId, toneColor);
    }
}
