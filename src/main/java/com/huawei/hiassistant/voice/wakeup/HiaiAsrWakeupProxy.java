/*
 * Wraps the keyword free-wakeup ASR engine, which HiaiAsrAbilityManager addresses by a fixed
 * engine index, and relays its events to FreeWakeupProxy's listener. Audio is fed in pairs of
 * chunks under a lock, and each pair is concatenated into one writePcm call. Engine callbacks that
 * change state or reach the listener are reposted to the WakeupCallback thread. There the ready
 * flag is updated and the listener is told about init, speech start and final text.
 */
package com.huawei.hiassistant.voice.wakeup;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.hiaiplugin.asr.HiaiAsrAbilityInterface;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.AsrResult;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.HiaiAsrAbilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HiaiAsrWakeupProxy implements HiaiAsrAbilityInterface {
    private static final String TAG = "HiaiAsrFreeWakeUpAbilityProxy";

    /**
     * Passed to every HiaiAsrAbilityManager call, so all of them address the same engine instance.
     */
    private static final int MINI_ASR_FREE_WAKEUP_ENGINE = 1;

    /**
     * Receives init, begin-of-speech and result events. Every call to it is made from a task
     * posted to the WakeupCallback thread.
     */
    private FreeWakeupProxy.WakeupListener mListener;

    // ASR引擎实例
    private AsrRecognizer asrRecognizer;

    // 引擎初始化完成标识
    private volatile boolean asrEngineReady = false;

    // 音频数据缓存列表
    private List<byte[]> lastAudioBytes = new ArrayList<>(1);

    // 音频数据同步锁
    private final Object LOCK = new Object();

    public HiaiAsrWakeupProxy(FreeWakeupProxy.WakeupListener listener) {
        mListener = listener;
        // Fetched once. If it is null, startRecognize does nothing and writeAudio drops each
        // merged pair.
        asrRecognizer = HiaiAsrAbilityManager.getInstance().getAsrRecognizer(MINI_ASR_FREE_WAKEUP_ENGINE);
    }

    @Override
    public void cancelRecognize() {
        KitLog.info(TAG, "cancelRecognize");
        HiaiAsrAbilityManager.getInstance().cancel(MINI_ASR_FREE_WAKEUP_ENGINE);
    }

    @Override
    public Optional<Bundle> checkFeatures(Bundle bundle) {
        return Optional.empty();
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        asrEngineReady = false;
        // The second argument is true unless the context holds FreeWakeupSwitch as true. A missing
        // value counts as false, which gives true.
        HiaiAsrAbilityManager.getInstance().destroy(MINI_ASR_FREE_WAKEUP_ENGINE,
                !VoiceKitSdkContext.getInstance().get("Constants.UserData.FreeWakeupSwitch", Boolean.class).orElse(Boolean.FALSE));
    }

    @Override
    public void initAsrEngine() {
        KitLog.info(TAG, "initEngine");
        Intent intent = new Intent();

        // 第一参数标志唤醒引擎类型
        intent.putExtra("scenario_type", 1);
        // The init outcome arrives later through AsrCallback.onInit or onUpdateParams, not as a
        // result of this call.
        intent.putExtra("audio_src_type", 0);
        intent.putExtra("sub_scenario", "keywordFreeWakeup");

        HiaiAsrAbilityManager.getInstance().initAbility(
            MINI_ASR_FREE_WAKEUP_ENGINE, intent, new AsrCallback()
        );
    }

    @Override
    public boolean isInitEngineFinished() {
        return asrEngineReady;
    }

    @Override
    public void startRecognize(Session session, Intent intent) {
        KitLog.debug(TAG, "startListening");
        // The session argument is not used. Only the intent goes to startListening, and the
        // upstream report is sent only when a recognizer was found.
        if (asrRecognizer != null) {
            HiaiAsrAbilityManager.getInstance().startListening(MINI_ASR_FREE_WAKEUP_ENGINE, intent);
            OperationReportUtils.getInstance().reportDataUpstream("1", "voice");
        }
    }

    @Override
    public void stopBySemanticalVad() {
    }

    @Override
    public void stopRecognize() {
    }

    @Override
    public void updateLexicon(List<String> list) {
    }

    /**
     * An odd chunk waits in lastAudioBytes until the next one arrives. For example, two 640-byte
     * chunks produce one 1280-byte writePcm call, and a third chunk then waits again. The pair is
     * cleared even when there is no recognizer. The lock keeps add, merge and clear together when
     * callers use several threads.
     */
    @Override
    public void writeAudio(byte[] bytes) {
        synchronized (LOCK) {
            lastAudioBytes.add(bytes);
            if (lastAudioBytes.size() >= 2) {
                byte[] mergeBytes = mergeAudio(lastAudioBytes.get(0), lastAudioBytes.get(1));
                if (asrRecognizer != null) {
                    asrRecognizer.writePcm(mergeBytes, mergeBytes.length);
                }
                lastAudioBytes.clear();
            }
        }
    }

    /**
     * Concatenates the arrays in argument order with no trimming, unlike the cache merge in
     * FreeWakeupInformationManager.
     */
    private byte[] mergeAudio(byte[]... abs) {
        int size = 0;
        for (byte[] ab : abs) {
            size += ab.length;
        }
        byte[] result = new byte[size];
        int index = 0;
        for (byte[] ab : abs) {
            System.arraycopy(ab, 0, result, index, ab.length);
            index += ab.length;
        }
        return result;
    }

    /**
     * The constructor is private, so only this proxy creates the callback, in initAsrEngine.
     * Reposting to the WakeupCallback thread makes flag updates and listener calls run one at a
     * time in arrival order.
     */
    public class AsrCallback implements AsrListener {
        private AsrCallback() {
        }

        @Override
        public void onAuthenticate(Bundle bundle) {

        }

        @Override
        public void onBeginningOfSpeech() {
            AbilityConnectorThread.WakeupCallback.THREAD.post(this::notifyBeginningOfSpeech);
        }

        private void notifyBeginningOfSpeech() {
            KitLog.debug(TAG, "[onBeginningOfSpeech]");
            mListener.onBeginningCacheSpeech();
        }

        @Override
        public void onBufferReceived(byte[] bytes) {

        }

        @Override
        public void onDeleteUserData(Bundle bundle) {

        }

        @Override
        public void onEnd() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onError(int i) {

        }

        @Override
        public void onEvent(int i, Bundle bundle) {

        }

        @Override
        public void onInit(Bundle bundle) {
            AbilityConnectorThread.WakeupCallback.THREAD.post(() -> handleInit(bundle));
        }

        private void handleInit(Bundle bundle) {
            KitLog.info(TAG, "[mAsrListener.onInit]");
            // A null bundle or any error_code other than 0 leaves the engine not ready and
            // notifies nobody. Bundle.getInt returns 0 for an absent key, so a bundle without
            // error_code counts as success.
            if (bundle != null) {
                int errorCode = bundle.getInt("error_code");
                KitLog.debug(TAG, "[mAsrListener.onUpdateParams] errorCode= {}", errorCode);
                if (errorCode == 0) {
                    asrEngineReady = true;
                    mListener.onInit(FreeWakeupProxy.WakeupListener.TYPE_ASR);
                }
            }
        }

        @Override
        public void onLexiconUpdated(String s, int i) {

        }

        @Override
        public void onPartialResults(Bundle bundle) {
            AbilityConnectorThread.WakeupCallback.THREAD.post(() -> handlePartialResults(bundle));
        }

        private void handlePartialResults(Bundle bundle) {
            KitLog.debug(TAG, "[onPartialResults]");
            // The partial text is parsed only for logging; the returned value is ignored.
            extractResultText(bundle, "results_partial");
        }

        @Override
        public void onRecordEnd() {

        }

        @Override
        public void onRecordStart() {
            KitLog.debug(TAG, "[mAsrListener.onRecordStart]");
        }

        @Override
        public void onResults(Bundle bundle) {
            AbilityConnectorThread.WakeupCallback.THREAD.post(() -> handleResults(bundle));
        }

        private void handleResults(Bundle bundle) {
            KitLog.debug(TAG, "[onResults]");
            // A missing or unparseable result becomes an empty string. FreeWakeupProxy still ends
            // audio caching on it but reports no wakeup.
            Optional<String> text = extractResultText(bundle, "results_recognition");
            mListener.onAsrResult(text.orElse(""));
        }

        /**
         * Reads a JSON string under the key, maps it with Gson to AsrResult and returns the word
         * of the first entry. The result is empty when the bundle is null, the key is missing,
         * parsing gives null, or the result list is null or empty.
         */
        private Optional<String> extractResultText(Bundle bundle, String key) {
            if (bundle != null && bundle.containsKey(key)) {
                String result = bundle.getString(key);
                KitLog.debug(TAG, "[transferBundleToText] result = [" + result + "]");

                String text = null;
                AsrResult asrResult = GsonUtils.toBean(result, AsrResult.class);
                if (asrResult != null) {
                    List<AsrResult.Result> resultList = asrResult.getResults();
                    if (resultList != null && resultList.size() > 0) {
                        text = resultList.get(0).getWord();
                    }
                }
                KitLog.debug(TAG, "[transferBundleToText] text = {}", text);
                return Optional.ofNullable(text);
            }
            KitLog.warn(TAG, "data is null");
            return Optional.empty();
        }

        @Override
        public void onRmsChanged(float v) {
            KitLog.debug(TAG, "[mAsrListener.onRmsChanged]");
        }

        @Override
        public void onServiceConnected() {

        }

        @Override
        public void onServiceDisconnected() {
            AbilityConnectorThread.WakeupCallback.THREAD.post(this::handleServiceDisconnected);
        }

        private void handleServiceDisconnected() {
            KitLog.info(TAG, "[mAsrListener.onServiceDisconnected]");
            // Only this proxy's flag is cleared; FreeWakeupProxy's init flags are not touched
            // here.
            asrEngineReady = false;
        }

        @Override
        public void onSubText(Bundle bundle) {

        }

        @Override
        public void onUpdateParams(Bundle bundle) {
            AbilityConnectorThread.WakeupCallback.THREAD.post(() -> handleUpdateParams(bundle));
        }

        private void handleUpdateParams(Bundle bundle) {
            KitLog.info(TAG, "[mAsrListener.onUpdateParams]");
            // Defaults to 11, so a null bundle never counts as ready. error_code 0 or 33 marks the
            // engine ready and reports ASR init, as handleInit does for 0.
            int code = 11;
            if (bundle != null) {
                code = bundle.getInt("error_code");
                KitLog.debug(TAG, "[mAsrListener.onUpdateParams] errorCode= {}", code);
            }
            if (code == 0 || code == 33) {
                asrEngineReady = true;
                mListener.onInit(FreeWakeupProxy.WakeupListener.TYPE_ASR);
            }
        }
    }
}
