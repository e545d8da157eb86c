/*
 * Puts a cloud speech engine and a local speech engine behind one TTS interface. Each request goes
 * to the cloud engine when the network check passes and that engine initialized, and otherwise to
 * the local engine. The request's text, id and params are stored so that a cloud error from a
 * fixed set of strings, arriving before the cloud engine reports start, can replay the same
 * request locally. Two inner listeners take each engine's callbacks and pass them to the caller's
 * listener only when the shared mode field names their engine. initEngine must run before
 * speaking; it posts both engines' initialization to the TTS thread.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 混合TTS
 */
public class MixedTtsAbility extends BaseTtsAbility {
    private static final String TAG = "MixedTtsAbility";

    /**
     * Cloud engine, wired to OnlineTtsListener; stays null when the constructor got a null
     * context.
     */
    private CloudTtsAbility onlineTtsAbility;

    private LocalTtsAbility localTtsAbility;

    /**
     * Caller's listener and the sole receiver of every forwarded event; each forward goes through
     * Optional so a null listener drops events silently.
     */
    private TtsListenerInterface listener;

    // 标识当前使用的模式0：在线TTS，1：离线TTS
    private int mode = -1;

    /**
     * Text of the current request, kept so OnlineTtsListener.onTtsError can replay it on the local
     * engine; cancel and destroy set it to the empty string.
     */
    private String text;

    /**
     * Id of the current request, used for the local replay instead of the id carried by the cloud
     * error callback.
     */
    private String utteranceId;

    private Context context;

    /**
     * Cloud error strings that allow falling back to the local engine. Only the keys are looked
     * up, so an error must match a key exactly, e.g. "10002:time out".
     */
    private Map<String, String> fallbackErrors = new HashMap<>();

    /**
     * Set true by the cloud onTtsStart while mode is 0. Once it is true, a cloud error is
     * forwarded to the caller rather than replayed locally, so a request that has started on the
     * cloud engine never switches engines.
     */
    private boolean started;

    /**
     * Params of the current request, passed again on local replay; reset to an empty Intent by
     * cancel and destroy.
     */
    private Intent intent;

    /**
     * With a null context the constructor returns early and leaves both engines and the listener
     * null. Methods null-check for this case.
     */
    public MixedTtsAbility(Context context, TtsListenerInterface listener) {
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return;
        }
        initFallbackErrors();
        this.context = context;
        this.listener = listener;
        this.onlineTtsAbility = new CloudTtsAbility(context, new OnlineTtsListener());
        this.localTtsAbility = new LocalTtsAbility(context, new LocalTtsListener());
    }

    /**
     * Only the local engine downloads tone engines; progress comes back through
     * LocalTtsListener.onDownloadTtsToneEngine.
     */
    @Override
    public void downloadTtsToneEngine(int[] numsOfLang) {
        if (localTtsAbility == null) {
            KitLog.warn(TAG, "localTtsAbility is null");
            return;
        }
        localTtsAbility.downloadTtsToneEngine(numsOfLang);
    }

    @Override
    public void initEngine(Intent params) {
        // Base class handling runs first. A null listener here means the constructor returned
        // early, so neither engine is initialized.
        super.initEngine(params);
        if (listener == null) {
            KitLog.warn(TAG, "mTtsListener is null");
            return;
        }
        // 在TTS线程中初始化在线和离线TTS引擎
        AbilityConnectorThread.Tts.THREAD.post(() -> initAbilities(params));

    }

    @Override
    public boolean isTtsToneEngineExist(int langId) {
        if (localTtsAbility == null) {
            KitLog.warn(TAG, "localTtsAbility is null");
            return false;
        }
        return localTtsAbility.isTtsToneEngineExist(langId);
    }

    /**
     * True whenever the cloud path is usable, even if the local service is unbound. In that case a
     * rebind of the local service is posted to the TTS thread so a later fallback can use it.
     * Without the cloud path, the result is the local binding state.
     */
    @Override
    public boolean isTtsBind() {
        if (isNetworkAvailable() && isOnlineInitSuccess()) {
            if (localTtsAbility != null && !localTtsAbility.isTtsBind()) {
                AbilityConnectorThread.Tts.THREAD.post(this::rebindTts);
            }
            return true;
        }
        return localTtsAbility != null && localTtsAbility.isTtsBind();
    }

    @Override
    public boolean isInitSuccess() {
        // One usable engine is enough for speaking, unlike isInitFinish, which waits for both.
        return isLocalInitSuccess() || isOnlineInitSuccess();
    }

    @Override
    public boolean isInitFinish() {
        // Both engines must finish before initialization counts as finished. Missing engines
        // count as not finished.
        return localTtsAbility != null && onlineTtsAbility != null
            && localTtsAbility.isInitFinish() && onlineTtsAbility.isInitFinish();
    }

    @Override
    public void prepare() {
        // Only initialized engines are prepared, so a failed engine is never touched.
        if (isOnlineInitSuccess()) {
            onlineTtsAbility.prepare();
        }
        if (isLocalInitSuccess()) {
            localTtsAbility.prepare();
        }
    }

    @Override
    public void reBindTtsService() {
        // Only the local engine has a service binding to restore here.
        if (localTtsAbility != null) {
            localTtsAbility.reBindTtsService();
        }
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent params) {
        KitLog.debug(TAG, "enter textToSpeak");
        // With neither engine initialized, the caller gets error status 2 and no request state is
        // stored.
        if (!isLocalInitSuccess() && !isOnlineInitSuccess()) {
            KitLog.warn(TAG, "tts is not available");
            Optional.ofNullable(listener).ifPresent(tli -> tli
                .onTtsError(2, "tts is not available", utteranceId));
            return;
        }
        // Stored before dispatch because a cloud fallback later replays exactly these three
        // values.
        this.text = text;
        this.utteranceId = utteranceId;
        this.intent = params;
        // Cleared so that a cloud error on this new request can still fall back, even if the
        // previous request had started.
        started = false;
        // Cloud is preferred. Examples: network ok and cloud ready gives mode 0; network down and
        // local ready gives mode 1; network ok, cloud not ready and local ready also gives mode 1.
        if (isNetworkAvailable() && isOnlineInitSuccess()) {
            mode = 0;
            onlineTtsAbility.textToSpeak(text, utteranceId, params);
        } else if (isLocalInitSuccess()) {
            mode = 1;
            localTtsAbility.textToSpeak(text, utteranceId, params);
        } else {
            // Reached when only the cloud engine initialized but the network check fails.
            KitLog.error(TAG, "use localTtsAbility but tts is not available");
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsError(2,
                "use localTtsAbility but tts is not available", utteranceId));
        }
    }

    @Override
    public void cancel() {
        // Both engines are cancelled whatever the mode, since a fallback may have moved the
        // request to the local engine. mode itself is left unchanged.
        KitLog.info(TAG, "enter cancel");
        started = false;
        resetRequest();
        if (onlineTtsAbility != null) {
            onlineTtsAbility.cancel();
        }

        if (localTtsAbility != null) {
            localTtsAbility.cancel();
        }
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "enter destroy");
        started = false;
        resetRequest();
        if (onlineTtsAbility != null) {
            onlineTtsAbility.destroy();
        }

        if (localTtsAbility != null) {
            localTtsAbility.destroy();
        }
    }

    @Override
    public boolean isSpeaking() {
        // The local engine is asked only when the cloud engine is not speaking.
        boolean onlineIsSpeaking = false;
        boolean localIsSpeaking = false;
        if (onlineTtsAbility != null) {
            onlineIsSpeaking = onlineTtsAbility.isSpeaking();
        }

        if (!onlineIsSpeaking && localTtsAbility != null) {
            localIsSpeaking = localTtsAbility.isSpeaking();
        }
        return onlineIsSpeaking || localIsSpeaking;
    }

    private boolean isNetworkAvailable() {
        // Only a network state of exactly 2 counts as available.
        boolean isAvailable = NetworkUtil.getNetworkState(context) == 2;
        KitLog.debug(TAG, "isNetworkAvailable:" + isAvailable);
        return isAvailable;
    }

    private boolean isLocalInitSuccess() {
        return localTtsAbility != null && localTtsAbility.isInitSuccess();
    }

    private boolean isOnlineInitSuccess() {
        return onlineTtsAbility != null && onlineTtsAbility.isInitSuccess();
    }

    private void initFallbackErrors() {
        fallbackErrors.put("10000:connect tts server error", "10000:connect tts server error");
        fallbackErrors.put("10001:get token failed", "10001:get token failed");
        fallbackErrors.put("10002:time out", "10002:time out");
        fallbackErrors.put("10003:no network", "10003:no network");
        fallbackErrors.put("10004:response null", "10004:response null");
        fallbackErrors.put("10005:stream null", "10005:stream null");
        fallbackErrors.put("10006:json exception", "10006:json exception");
    }

    private void initAbilities(Intent intent) {
        if (onlineTtsAbility != null) {
            onlineTtsAbility.initEngine(intent);
        }
        if (localTtsAbility != null) {
            localTtsAbility.initEngine(intent);
        }
    }

    private void rebindTts() {
        reBindTtsService();
    }

    private void resetRequest() {
        // Empty values and a fresh Intent are used rather than null, so a later replay never
        // passes null.
        text = "";
        utteranceId = "";
        intent = new Intent();
    }

    public class OnlineTtsListener implements TtsListenerInterface {
        @Override
        public void onInit(int status) {
            if (localTtsAbility.isInitFinish()) {
                if (!localTtsAbility.isInitSuccess()) {
                    Optional.ofNullable(listener).ifPresent(tli -> tli.onInit(status));
                } else {
                    Optional.ofNullable(listener).ifPresent(tli -> tli.onInit(0));
                }
            }
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            // Events from the cloud engine are dropped unless mode is 0, e.g. after a fallback set
            // mode to 1.
            if (mode != 0) {
                return;
            }
            KitLog.debug(TAG, "onTtsComplete");
            // Clears the start flag so the finished request no longer blocks fallback.
            started = false;
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsComplete(utteranceId));
        }

        @Override
        public void onTtsDataFinish(String sessionId) {
            if (mode != 0) {
                return;
            }
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsDataFinish(sessionId));
        }

        @Override
        public void onTtsDataProgress(String sessionId, byte[] audioData, int audioLength) {
            if (mode != 0) {
                return;
            }
            Optional.ofNullable(listener)
                .ifPresent(tli -> tli.onTtsDataProgress(sessionId, audioData, audioLength));
        }

        @Override
        public void onTtsError(int status, String error, String utteranceId) {
            // Forwarded when the error is empty, not a fallback key, or the local engine is not
            // initialized, or playback already started. Example: "10003:no network" before
            // onTtsStart with local ready switches to mode 1 and replays locally, so the caller
            // sees no error. The same error after onTtsStart is forwarded.
            if (TextUtils.isEmpty(error) || !fallbackErrors.containsKey(error)
                || !isLocalInitSuccess() || started) {
                started = false;
                // 将在线的tts错误信息回调出去
                if (mode == 0) {
                    // Only forwarded while cloud is the active mode, so a late cloud error after a
                    // switch to local is dropped.
                    Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsError(status, error, utteranceId));
                }
            } else {
                KitLog.info(TAG, "turn offline mode");
                // 使用离线模式合成
                mode = 1;
                // The outer class's stored id is used, not the id passed to this callback.
                localTtsAbility.textToSpeak(text, MixedTtsAbility.this.utteranceId, intent);
            }
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int length) {
            if (mode != 0) {
                return;
            }
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsProgressChanged(utteranceId, length));
        }

        @Override
        public void onDownloadTtsToneEngine(int progress, String currentEngineName) {
        }

        @Override
        public void onTtsStart(String utteranceId, int position) {
            if (mode != 0) {
                return;
            }
            KitLog.debug(TAG, "onTtsStart");
            // Marks cloud playback as begun, which turns off local fallback for the rest of this
            // request.
            started = true;
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsStart(utteranceId, position));
        }

        @Override
        public void onPhonemeProgress(String utteranceId, String phoneme, int durationInMilliseconds, String engineType) {
            if (mode != 0) {
                return;
            }
            Optional.ofNullable(listener).ifPresent(tli -> tli
                    .onPhonemeProgress(utteranceId, phoneme, durationInMilliseconds, engineType));

        }

        @Override
        public void onPhonemeFinish(String utteranceId, String engineType) {
            if (mode != 0) {
                return;
            }
            Optional.ofNullable(listener).ifPresent(tli -> tli
                    .onPhonemeFinish(utteranceId, engineType));
        }
    }

    public class LocalTtsListener implements TtsListenerInterface {
        @Override
        public void onInit(int status) {
            // Mirrors OnlineTtsListener.onInit. Whichever engine finishes second triggers the
            // single report, and a successful cloud engine turns the reported status into 0.
            if (onlineTtsAbility.isInitFinish()) {
                if (!onlineTtsAbility.isInitSuccess()) {
                    Optional.ofNullable(listener).ifPresent(tli -> tli.onInit(status));
                } else {
                    Optional.ofNullable(listener).ifPresent(tli -> tli.onInit(0));
                }
            }
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            // Local events are forwarded only in mode 1, which textToSpeak or a cloud fallback
            // sets.
            if (mode != 1) {
                return;
            }
            KitLog.debug(TAG, "onTtsComplete");
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsComplete(utteranceId));
        }

        @Override
        public void onTtsDataFinish(String sessionId) {
            if (mode != 1) {
                return;
            }
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsDataFinish(sessionId));
        }

        @Override
        public void onTtsDataProgress(String sessionId, byte[] audioData, int audioLength) {
            if (mode != 1) {
                return;
            }
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsDataProgress(sessionId, audioData, audioLength));
        }

        @Override
        public void onTtsError(int status, String error, String utteranceId) {
            if (mode == 1) {
                // 将离线的tts错误信息回调出去
                Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsError(status, error, utteranceId));
            }
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int length) {
            if (mode != 1) {
                return;
            }
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsProgressChanged(utteranceId, length));
        }

        @Override
        public void onDownloadTtsToneEngine(int progress, String currentEngineName) {
            Optional.ofNullable(listener)
                .ifPresent(tli -> tli.onDownloadTtsToneEngine(progress, currentEngineName));
        }

        @Override
        public void onTtsStart(String utteranceId, int position) {
            if (mode != 1) {
                return;
            }
            KitLog.debug(TAG, "onTtsStart");
            Optional.ofNullable(listener).ifPresent(tli -> tli.onTtsStart(utteranceId, position));
        }

        @Override
        public void onPhonemeProgress(String utteranceId, String phoneme, int durationInMilliseconds, String engineType) {
            if (mode != 1) {
                return;
            }
            Optional.ofNullable(listener).ifPresent(tli -> tli
                    .onPhonemeProgress(utteranceId, phoneme, durationInMilliseconds, engineType));

        }

        @Override
        public void onPhonemeFinish(String utteranceId, String engineType) {
            if (mode != 1) {
                return;
            }
            Optional.ofNullable(listener).ifPresent(tli -> tli
                    .onPhonemeFinish(utteranceId, engineType));
        }
    }
}
