/*
 * Shared base for TTS engines. Subclasses implement speaking, binding and tone downloads, while
 * this class holds per-engine settings read from an init Intent and relays engine events to a
 * TtsListenerInterface. Every listener callback is posted to the TTS callback thread, and audio
 * focus requests and releases are posted to a separate audio focus thread, both gated by
 * isNeedAudioFocus. Speech finish and errors release focus after notifying the listener, and
 * finish is delayed when Bluetooth is connected. initEngine should run first, since focus
 * handling, stream type and the TRS address lookup all read the fields it sets.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.common.HeadsetScoManager;

import java.util.Locale;

public abstract class BaseTtsAbility {
    private static final String TAG = "BaseTtsAbility";

    static final String APP_ID = "0Q9NwvGPgSkj5ITd7qffuA==lYQwEWvdSYM8F_sd9Zl7Sfn7QgjPE15QZvpF-DhJ4Bj05FxDQUPi4UtsAOQX8ao-";
    static final String APP_ID_AS = "MVoRwwG8BDEzFdlatPp7Ow==gDxLTq3x1LpDF9t3BrVZCOoZgupVapVGQEjOKadTpfQ35-v5RB3o0CVopguQ7n-z";
    static final String APP_NAME = "R210k-nREruLdeeSSJE25A==fCyrmN5_Gn0y3SzxTjuUhaD0sFoQEssbPaSZp8NlKFnSekChng5NGJr6sANQROif";
    static final String APP_NAME_AS = "I7kTC399wkVtOGYT1T7_mA==BugPf_w-3QEbfInn1KC52a3ouICn4w7LeLbEyOt9UyXaUH0Fa7iSw0EkBJ9ctGlF";

    static final int DEFAULT_AUDIO_DEVICE_TYPE = -1;

    static final String IS_NEED_AUDIO_FOCUS = "isNeedAudioFocus";
    /**
     * These defaults apply until initEngine overrides them from an Intent.
     */
    private boolean isNeedAudioFocus = true;
    private boolean isNeedTtsMixPlay = false;
    private boolean isSupportMultiInstance = false;

    /**
     * initEngine falls back to this same value when the Intent has no streamType.
     */
    private int streamType = 9;

    private int deviceType = 0;
    /**
     * When empty, getAsUrl derives a category from deviceType instead.
     */
    private String deviceCategory = "";

    /**
     * Focus listener that only logs changes and takes no action on gain or loss.
     */
    public static class AudioFocusLogger implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int i) {
            KitLog.debug(BaseTtsAbility.TAG, "onAudioFocusChange:{}", Integer.valueOf(i));
        }
    }

    public abstract void cancel();

    public abstract void destroy();

    public abstract void downloadTtsToneEngine(int[] iArr);

    public abstract boolean isInitFinish();

    public abstract boolean isInitSuccess();

    public abstract boolean isSpeaking();

    public abstract boolean isTtsBind();

    public abstract boolean isTtsToneEngineExist(int i);

    public abstract void prepare();

    public abstract void reBindTtsService();

    public abstract void textToSpeak(String text, String utteranceId, Intent intent);

    private void postSpeechFinish(String utteranceId, TtsListenerInterface ttsListenerInterface, AudioManager audioManager, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, int delayMillis) {
        // Notifying the listener and releasing focus share one posted task, so the release is
        // queued only after onTtsComplete has returned.
        AbilityConnectorThread.TtsCallback.THREAD.postDelayed(() -> {
            KitLog.info(TAG, "onSpeechFinish utteranceId " + KitLog.getSecurityString(utteranceId));
            if (ttsListenerInterface != null) {
                KitLog.debug(TAG, "[onSpeechFinish] call mListener.onTtsComplete()");
                ttsListenerInterface.onTtsComplete(utteranceId);
            }
            abandonAudioFocus(audioManager, onAudioFocusChangeListener);
        }, (long) delayMillis);
    }

    public void abandonAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        KitLog.debug(TAG, "abandonAudioFocus()");
        // Runs on the same audio focus thread as requestAudioFocus; skipped when focus handling is
        // disabled or no manager is given.
        AbilityConnectorThread.AudioFocus.THREAD.post(() -> {
            if (audioManager != null && this.isNeedAudioFocus) {
                audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            }
        });
    }

    public String getDeviceCategory() {
        return this.deviceCategory;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public boolean isSupportMultiInstance() {
        return this.isSupportMultiInstance;
    }

    public void onError(TtsListenerInterface ttsListenerInterface, String utteranceId, String errorMsg, AudioManager audioManager, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            KitLog.info(TAG, "enter onError");
            if (ttsListenerInterface != null) {
                // Errors reach the listener with code 2 whatever errorMsg says.
                ttsListenerInterface.onTtsError(2, errorMsg, utteranceId);
            }
            abandonAudioFocus(audioManager, onAudioFocusChangeListener);
        });
    }

    public void onPhonemeFinish(String utteranceId, String id, TtsListenerInterface ttsListenerInterface) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (ttsListenerInterface != null) {
                ttsListenerInterface.onPhonemeFinish(utteranceId, id);
            }
        });
    }

    public void onPhonemeProgress(String utteranceId, String text, int position, String id, TtsListenerInterface ttsListenerInterface) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (ttsListenerInterface != null) {
                ttsListenerInterface.onPhonemeProgress(utteranceId, text, position, id);
            }
        });
    }

    public void onSpeechFinish(String utteranceId, TtsListenerInterface ttsListenerInterface, AudioManager audioManager, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        // Example: with a Bluetooth headset connected, completion and focus release run 400 ms
        // after this call; otherwise the delay is 0.
        int delayMillis = 0;
        if (HeadsetScoManager.getInstance().isBluetoothConnected()) {
            KitLog.info(TAG, "blueToothConnected");
            delayMillis = 400;
        }
        postSpeechFinish(utteranceId, ttsListenerInterface, audioManager, onAudioFocusChangeListener, delayMillis);
    }

    public void onSpeechProgressChanged(String utteranceId, int progress, TtsListenerInterface ttsListenerInterface) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (ttsListenerInterface != null) {
                ttsListenerInterface.onTtsProgressChanged(utteranceId, progress);
            }
        });
    }

    public void onSpeechStart(String utteranceId, int progress, TtsListenerInterface ttsListenerInterface) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            KitLog.info(TAG, "enter onSpeechStart utteranceId " + KitLog.getSecurityString(utteranceId));
            if (ttsListenerInterface != null) {
                ttsListenerInterface.onTtsStart(utteranceId, progress);
            }
        });
    }

    public void onTtsDataFinish(String utteranceId, TtsListenerInterface ttsListenerInterface) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (ttsListenerInterface != null) {
                ttsListenerInterface.onTtsDataFinish(utteranceId);
            }
        });
    }

    public void onTtsDataProgress(String utteranceId, byte[] data, int sampleRate, TtsListenerInterface ttsListenerInterface) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (ttsListenerInterface != null) {
                ttsListenerInterface.onTtsDataProgress(utteranceId, data, sampleRate);
            }
        });
    }

    public String getAsUrl(Context context) {
        // Real-machine status disables the TRS address lookup entirely.
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            return "";
        }
        if (context == null) {
            return "";
        }
        // An explicit deviceCategory takes precedence; otherwise deviceType is mapped, so
        // deviceType 3 queries with "pad".
        if (TextUtils.isEmpty(this.deviceCategory)) {
            return GrsHelper.getInstance().getTrsAddress(context, false, convertDeviceInfo());
        }
        return GrsHelper.getInstance().getTrsAddress(context, false, this.deviceCategory);
    }

    public String getLanguage(Intent intent) {
        if (intent == null) {
            return "";
        }
        return SecureIntentUtil.getSecureIntentString(intent, "language");
    }

    public void initEngine(Intent intent) {
        if (intent != null) {
            // Missing keys fall back to the field defaults (true, 9, 0, false, false);
            // deviceCategory takes whatever the string helper returns.
            this.isNeedAudioFocus = SecureIntentUtil.getSecureIntentBoolean(intent, "isNeedAudioFocus", true);
            this.streamType = SecureIntentUtil.getSecureIntentInt(intent, "streamType", 9);
            this.deviceType = SecureIntentUtil.getSecureIntentInt(intent, "deviceType", 0);
            this.deviceCategory = SecureIntentUtil.getSecureIntentString(intent, "deviceCategory");
            this.isNeedTtsMixPlay = SecureIntentUtil.getSecureIntentBoolean(intent, "isNeedTtsMixPlay", false);
            this.isSupportMultiInstance = SecureIntentUtil.getSecureIntentBoolean(intent, "isSupportMultiInstance", false);
            KitLog.info(TAG, String.format(Locale.ROOT, "isNeedAudioFocus:%s streamType:%s deviceType:%s deviceCategory:%s isNeedTtsMixPlay:%s isSupportMultiInstance:%s", Boolean.valueOf(this.isNeedAudioFocus), Integer.valueOf(this.streamType), Integer.valueOf(this.deviceType), this.deviceCategory, Boolean.valueOf(this.isNeedTtsMixPlay), Boolean.valueOf(this.isSupportMultiInstance)));
        }
    }

    /**
     * i is the stream type handed to AudioManager.requestAudioFocus.
     */
    public void requestAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, int i) {
        AbilityConnectorThread.AudioFocus.THREAD.post(() -> {
            if (audioManager != null && this.isNeedAudioFocus) {
                // Mix play asks for transient focus that lets other audio duck (hint 3); otherwise
                // plain transient focus (hint 2) is requested.
                if (this.isNeedTtsMixPlay) {
                    KitLog.debug(TAG, "requestAudioFocus, durationHint duck = {}", Integer.valueOf(audioManager.requestAudioFocus(onAudioFocusChangeListener, i, 3)));
                } else {
                    KitLog.debug(TAG, "requestAudioFocus, stream = {}, currentStreamType = {}", Integer.valueOf(audioManager.requestAudioFocus(onAudioFocusChangeListener, i, 2)), Integer.valueOf(i));
                }
            }
        });
    }

    /**
     * Maps deviceType 1 to speaker, 3 to pad and 4 to hd; any other value, including the default
     * 0, maps to phone.
     */
    private String convertDeviceInfo() {
        int deviceType = this.deviceType;
        if (deviceType == 1) {
            return "speaker";
        }
        if (deviceType == 3) {
            return "pad";
        }
        if (deviceType != 4) {
            return "phone";
        }
        return "hd";
    }

    /**
     * Performs the same setup as initEngine(Intent).
     */
    public void initEngine(Intent intent, boolean reportEnabled) {
        initEngine(intent);
    }
}
