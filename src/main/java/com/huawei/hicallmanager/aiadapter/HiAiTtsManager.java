/*
 * Wraps a single shared TTSAPIMulService that turns text into speech for the voice assistant. A
 * caller binds through bindTtsServiceAndInit. When the service reports a successful bind through
 * TtsCallbackImpl.onEvent, initTtsService configures keys, mode and device id. doTtsSpeak then
 * queues utterances. Finish and error callbacks are reported back to the assistant callback stored
 * at bind time as true or false.
 */
package com.huawei.hicallmanager.aiadapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.base.utils.BundleHelper;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.hiai.pdk.interfaces.tts.InitParams;
import com.huawei.hiai.tts.sdk.TTSAPIMulService;
import com.huawei.hiai.tts.sdk.TtsCallback;
import com.huawei.secure.android.common.util.SafeBase64;

import java.util.UUID;

public class HiAiTtsManager {
    private static final String BUNDLE_KEY_METHOD_ID = "method_id";

    private static final int STREAM_TYPE = 9;

    private static final String TAG = "HiAiTtsManager";

    private static final int TTS_MODE = 1;

    /**
     * Lazily created by getInstance and never cleared, so the first context passed is kept for the
     * life of the process.
     */
    private static HiAiTtsManager sInstance;

    /**
     * Set only by bindTtsServiceAndInit and read by onError and onSpeechFinish, so binding must
     * happen before any speech result arrives.
     */
    private HiAiEngineAssistant.AiAssistantCallbackImpl mAiAssistantCallbackImpl;

    private Context mContext;

    private TTSAPIMulService mService;

    /**
     * Field initializers run before the constructor body, so this callback already exists when it
     * is handed to the service.
     */
    private HiAiTtsManager.TtsCallbackImpl mTtsCallback = new TtsCallbackImpl();

    private HiAiTtsManager(Context context) {
        mContext = context;

        mService = new TTSAPIMulService(mContext, mTtsCallback, 0);

        Log.i(TAG, "HiAiTtsManager Created");
    }

    public static HiAiEngineAssistant.AiAssistantCallbackImpl getAiAssistantCallbackImpl(HiAiTtsManager manager) {
        return manager.mAiAssistantCallbackImpl;
    }

    public static void initTtsServiceOf(HiAiTtsManager manager) {
        manager.initTtsService();
    }

    /**
     * Synchronized so concurrent first calls create one instance; on later calls the context
     * argument is ignored.
     */
    public static synchronized HiAiTtsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HiAiTtsManager(context);
        }
        return sInstance;
    }

    /**
     * Reads a string from the app's manifest meta-data. It returns an empty string when there is
     * no context, the package lookup fails, or there is no meta-data. It returns the Bundle value,
     * which can be null, when the key is absent.
     */
    private String getTTSKey(String key) {
        if (mContext == null) {
            return "";
        }
        PackageManager pm;
        ApplicationInfo appInfo;
        try {
            String packageName = mContext.getPackageName();
            pm = mContext.getPackageManager();
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "getTTSKey: throws PackageManager.NameNotFoundException...");
            return "";
        }

        if (appInfo == null || appInfo.metaData == null) {
            Log.e(TAG, "getTTSKey: App has no applicationInfo or metaData");
            return "";
        }

        String value = appInfo.metaData.getString(key);
        if (TextUtils.isEmpty(value)) {
            Log.e(TAG, "App has no metaData for target key.");
        }

        return value;
    }

    /**
     * Called only after a successful bind. The service is started and its stream type set before
     * the init parameters are built, and doInit runs last with the full set.
     */
    private void initTtsService() {
        if (mService == null) {
            return;
        }

        mService.initOnAppStart();
        mService.setStreamType(STREAM_TYPE);

        InitParams initParams = new InitParams();
        String ttsAkStr = getTTSKey(HiAiEngineUtils.TTS_AK_NAME);
        // The meta-data value is Base64 without padding or line wraps, and the decoded bytes
        // become a String in the platform default charset.
        String accessKey = new String(SafeBase64.decode(ttsAkStr, Base64.NO_PADDING | Base64.NO_WRAP));

        String ttsSkStr = getTTSKey(HiAiEngineUtils.TTS_SK_NAME);
        String secretKey = new String(SafeBase64.decode(ttsSkStr, Base64.NO_PADDING | Base64.NO_WRAP));

        initParams.setAccessKey(accessKey);
        initParams.setSecretKey(secretKey);
        initParams.setTtsMode(TTS_MODE);

        // Falls back to the hardware serial only when the UDID is empty.
        String deviceId = CompatibleUtil.getUDID();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Build.getSerial();
        }
        initParams.setDeviceId(deviceId);

        mService.doInit(initParams);
    }

    /**
     * Binding is asynchronous. Initialization happens later in TtsCallbackImpl.onEvent, not here,
     * and when the service is already bound no bind or init is started.
     */
    public void bindTtsServiceAndInit(HiAiEngineAssistant.AiAssistantCallbackImpl callback) {
        if (mService == null) {
            return;
        }
        mAiAssistantCallbackImpl = callback;
        boolean result = mService.isBind();
        if (!result) {
            Log.i(TAG, "need to bind tts service.");
            mService.bindTtsService();
        } else {
            Log.i(TAG, "HiAiTtsManager has inited.");
        }
    }

    public void doReleaseTtsSpeak() {
        if (mService == null) {
            return;
        }

        Log.i(TAG, "doReleaseTtsSpeak");
        mService.doRelease();
    }

    public void doStopTtsSpeak() {
        if (mService == null) {
            return;
        }

        Log.i(TAG, "doStopTtsSpeak");
        mService.doSpeakStop();
    }

    /**
     * Null or empty text is ignored. Each utterance gets a fresh random id, which the service
     * passes back as utteranceId in the callbacks.
     */
    public void doTtsSpeak(String ttsSpeakContent) {
        if (mService == null) {
            return;
        }

        if (!TextUtils.isEmpty(ttsSpeakContent)) {
            String uuid = UUID.randomUUID().toString();
            Log.i(TAG, "doTtsSpeak....text=" + ttsSpeakContent + "utteranceId=" + uuid);
            // The bind check only adds a log line; doSpeak runs whether or not the service is
            // bound.
            boolean result = mService.isBind();
            if (result) {
                Log.i(TAG, "doTtsSpeak....text=" + mService.isBind());
            }

            mService.doSpeak(ttsSpeakContent, uuid);
        }
    }

    /**
     * An inner (non-static) class, so it reaches the manager's stored assistant callback through
     * HiAiTtsManager.this.
     */
    public class TtsCallbackImpl extends TtsCallback {
        private TtsCallbackImpl() {
        }

        @Override
        public void onError(String utteranceId, String message) {
            super.onError(utteranceId, message);
            Log.i(TAG, "TtsCallbackImpl onError...." + utteranceId + ", errorMessage=" + message);

            // Reports failure to the assistant callback stored by bindTtsServiceAndInit.
            getAiAssistantCallbackImpl(HiAiTtsManager.this).onTtsSpeakResult(false);
        }

        @Override
        public void onEvent(int eventId, Bundle extra) {
            super.onEvent(eventId, extra);
            Log.i(TAG, "TtsCallbackImpl onEvent...." + eventId);
            if (extra == null) {
                return;
            }

            // Defaults to 0 when the key is absent, so such events are only logged.
            int methodId = BundleHelper.getInt(extra, BUNDLE_KEY_METHOD_ID, 0);
            Log.i(TAG, "TtsCallbackImpl onEvent: methodId = " + methodId);
            // The code treats method id 1000 with event 10 as a successful bind and only then runs
            // initTtsService. Any other event id for that method is logged as a failed bind.
            if (methodId == 1000) {
                if (eventId == 10) {
                    Log.i(TAG, "TtsCallbackImpl onEvent: bindTtsService success.");
                    initTtsServiceOf(HiAiTtsManager.this);
                } else {
                    Log.e(TAG, "TtsCallbackImpl onEvent: bindTtsService failed, error code = " + eventId);
                }
            }
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            super.onSpeechFinish(utteranceId);
            Log.i(TAG, "TtsCallbackImpl onSpeechFinish....");

            // Reports success to the assistant callback stored by bindTtsServiceAndInit.
            getAiAssistantCallbackImpl(HiAiTtsManager.this).onTtsSpeakResult(true);
        }

        @Override
        public void onStart(String utteranceId) {
            super.onStart(utteranceId);
            Log.i(TAG, "TtsCallbackImpl onStart....");
        }
    }
}
