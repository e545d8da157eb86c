/*
 * Joins a keyword ASR engine and an NLU engine into one wakeup ability and reports wakeups to a
 * registered callback. initWakeupEngine builds both engine proxies around one shared listener.
 * Each engine reports its own onInit, and only after both have done so is incoming audio forwarded
 * to ASR and to the audio cache. An ASR result equal to the fixed wake word gives a normal wakeup;
 * any other non-empty text goes to NLU, whose result gives a free wakeup and saves the cached
 * audio with the last ASR text. registerCallback must run before initialization completes and
 * before recycleWakeupEngine, because both use the callback without a null check.
 */
package com.huawei.hiassistant.voice.wakeup;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeWakeupProxy implements WakeupAbilityInterface {
    private static final String TAG = "FreeWakeupProxy";
    private static final String FREE_WAKEUP_INIT_ENGINE_SUCCESS = "freeWakeupInitEngineSuccess";
    private static final String WAKE_UP_WORD = "小艺小艺";
    private static final String UPLOAD_WAKEUP_TYPE = "Celitalk";
    HiaiAsrWakeupProxy asrProxy;
    HiaiNluFreeWakeupAbilityProxy nluProxy;
    Callback wakeupCallback;
    private boolean isAppRecord;
    private boolean isInitAsrSuccess = false;
    private boolean isInitNluSuccess = false;
    /**
     * Gates writeAudio. It is set only once both engines have reported init, and cleared on
     * recycle.
     */
    private volatile boolean isInitEngineFinished = false;
    private String packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
    private WakeupListener listener = new WakeupListener() {
        // Kept so onNluResult, which receives only the NLU output, can save the ASR text that led
        // to it. It holds the most recent ASR result, even an empty one.
        String lastAsrResult = null;

        @Override
        public void onAsrResult(String result) {
            KitLog.debug(TAG, "onAsrResult:" + result);
            lastAsrResult = result;
            // Caching ends before the empty check, so every ASR result, including an empty one,
            // snapshots the audio gathered so far.
            FreeWakeupInformationManager.getInstance().endCacheAudio();
            if (TextUtils.isEmpty(result)) {
                KitLog.debug(TAG, "asr : empty");
                return;
            }
            try {
                if (TextUtils.equals(WAKE_UP_WORD, result)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("package_name", packageName);
                    jsonObject.put("wakeup_mode", "normal_mode");
                    Optional.ofNullable(wakeupCallback).ifPresent(callback -> notifyNormalWakeup(jsonObject, callback));
                } else {
                    Optional.ofNullable(nluProxy).ifPresent(nluProxy -> sendToNlu(result, nluProxy));
                }
            } catch (JSONException e) {
                KitLog.error(TAG, "onAsrResult error");
                // On JSON failure the buffered audio is cleared and caching stops.
                FreeWakeupInformationManager.getInstance().discardCacheAudio();
            }
        }

        private static void sendToNlu(String result, HiaiNluFreeWakeupAbilityProxy nluProxy) {
            nluProxy.analyzeAssistant(result);
        }

        private static void notifyNormalWakeup(JSONObject jsonObject, Callback callback) {
            callback.onWakeup(true, jsonObject.toString());
        }

        @Override
        public void onBeginningCacheSpeech() {
            KitLog.debug(TAG, "onBeginningCacheSpeech");
            FreeWakeupInformationManager.getInstance().startCacheAudio();
        }

        @Override
        public void onInit(int wakeupType) {
            KitLog.debug(TAG, "initWakeupEngine " + wakeupType);
            // The two flags are set independently and not cleared here, so the engines can report
            // in either order. A repeated report from one engine does not stand in for the other.
            if (wakeupType == TYPE_ASR) {
                isInitAsrSuccess = true;
            }

            if (wakeupType == TYPE_NLU) {
                isInitNluSuccess = true;
            }

            if (isInitAsrSuccess && isInitNluSuccess) {
                isInitEngineFinished = true;
                processInit();
            }
        }

        @Override
        public void onNluResult(String result) {
            KitLog.debug(TAG, "onNluResult");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("package_name", packageName);
                jsonObject.put("wakeup_mode", "free_wakeup_mode");
                jsonObject.put("data", result);
                Optional.ofNullable(wakeupCallback)
                        .ifPresent(callback -> notifyFreeWakeup(jsonObject, callback));
                // The save is posted to the cache thread after the callback runs. saveWakeupRecord
                // ignores it when lastAsrResult is empty.
                FreeWakeupInformationManager.getInstance().saveWakeupRecordAsync(lastAsrResult, UPLOAD_WAKEUP_TYPE);
            } catch (JSONException e) {
                KitLog.error(TAG, "onNluResult error");
                FreeWakeupInformationManager.getInstance().discardCacheAudio();
            }
        }

        private static void notifyFreeWakeup(JSONObject jsonObject, Callback callback) {
            callback.onWakeup(true, jsonObject.toString());
        }
    };

    /**
     * Starts ASR recognition with no session and an empty intent, then reports success.
     * wakeup_self_record echoes the value read from the init intent.
     */
    private void processInit() {
        KitLog.debug(TAG, "processInit");
        Optional.ofNullable(asrProxy).ifPresent(
            asrProxy -> asrProxy.startRecognize(null, new Intent())
        );
        try {
            JSONObject callbackInfo = new JSONObject();
            callbackInfo.put("initResult", FREE_WAKEUP_INIT_ENGINE_SUCCESS)
                    .put("wakeup_self_record", isAppRecord);
            wakeupCallback.onInit(callbackInfo.toString());
        } catch (JSONException exception) {
            KitLog.error(TAG, "init exception");
        }
    }

    @Override
    public void destroy() {
        KitLog.debug(TAG, "destroy");
        recycleWakeupEngine();
    }

    @Override
    public void initConnector() {
    }

    @Override
    public void initWakeupEngine(Intent intent) {
        KitLog.debug(TAG, "initWakeupEngine");
        // A missing extra counts as false.
        isAppRecord = SecureIntentUtil.getSecureIntentBoolean(intent, "wakeup_self_record", false);

        asrProxy = new HiaiAsrWakeupProxy(listener);
        nluProxy = new HiaiNluFreeWakeupAbilityProxy(listener);

        asrProxy.initAsrEngine();
        nluProxy.initNluEngine();
    }

    @Override
    public boolean isInitEngineFinished() {
        return isInitEngineFinished;
    }

    @Override
    public void recycleWakeupEngine() {
        KitLog.debug(TAG, "recycleWakeupEngine");
        // discard and end are posted in this order to one thread. discard empties the buffers, so
        // the end that follows (when supported and the plan is on) resets audioData to one byte.
        wakeupCallback.onRecycleWakeupEngine();
        FreeWakeupInformationManager.getInstance().discardCacheAudio();
        FreeWakeupInformationManager.getInstance().endCacheAudio();

        asrProxy.cancelRecognize();
        asrProxy.destroy();
        nluProxy.destroy();

        // Clearing the flags makes a later initWakeupEngine wait again for both engines before
        // audio flows.
        isInitAsrSuccess = false;
        isInitNluSuccess = false;
        isInitEngineFinished = false;
    }

    @Override
    public void registerCallback(Callback callback) {
        this.wakeupCallback = callback;
    }

    @Override
    public void writeAudio(byte[] data) {
        KitLog.debug(TAG, "writeAudio");
        // Audio that arrives before both engines are ready is dropped, not queued.
        if (!isInitEngineFinished) {
            return;
        }
        Optional.ofNullable(asrProxy)
                .ifPresent(stub -> stub.writeAudio(data));
        FreeWakeupInformationManager.getInstance().cacheAudio(data);
    }

    public interface WakeupListener {
        /**
         * Values passed to onInit to say which engine finished initializing.
         */
        int TYPE_ASR = 0;
        int TYPE_NLU = 1;

        void onAsrResult(String result);

        void onBeginningCacheSpeech();

        void onInit(int wakeupType);

        void onNluResult(String result);
    }
}
