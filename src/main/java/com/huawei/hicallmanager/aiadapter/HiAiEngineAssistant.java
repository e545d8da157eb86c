/*
 * Drives a spoken device-selection dialog: a TTS prompt asks which discovered device should take
 * the call, ASR hears the answer, and a valid choice goes to AiEngineCassVoipCallBack. Public
 * entry points post messages to AiEngineHandler on the main Looper, so TTS and ASR work runs there
 * in posting order. The static isNeedContinueAsrRecognized flag links the two engines: a prompt
 * naming devices sets it, and onTtsSpeakResult starts ASR only while it is set. Text-only speech
 * clears it, so confirmations do not reopen listening. Each ASR outcome destroys the recognizer
 * and speaks a result message.
 */
package com.huawei.hicallmanager.aiadapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.aiadapter.callback.AiAssistantCallback;

import java.util.Locale;
import java.util.UUID;

/**
 * Responsible for HiAiEngine agency.
 */
public class HiAiEngineAssistant {
    private static final String TAG = "HiAiEngineAssistant";
    private static final String TYPE_INDEX = "type_index";
    private static final String DISCOVERED_DEVICES_NUMBER = "discoveredDeviceNumber";
    private static final int NON_DISCOVERED_DEVICE = -1;
    private static final int MSG_TTS_DO_SPEAK = 1;
    private static final int MSG_TTS_DO_SPEAK_STOP = 2;
    private static final int MSG_TTS_DO_RELEASE = 3;
    private static final int MSG_TTS_DO_SPEAK_BY_TEXT = 6;
    private static final int MSG_ASR_INIT = 10;
    private static final int MSG_ASR_START_LISTENING = 12;
    private static final int MSG_ASR_STOP_LISTENING = 13;
    private static final int MSG_ASR_DESTROY = 15;
    /**
     * The lock and the flag below are static, so all instances share them; writes go through
     * STATUS_LOCK, while reads rely on volatile.
     */
    private static final Object STATUS_LOCK = new Object();
    private static volatile boolean isNeedContinueAsrRecognized = false;

    private Context mContext;
    private HiAiTtsManager mHiAiTtsManager;
    private HiAiAsrManager mHiAiAsrManager;
    /**
     * Bound to the main Looper, so every handled message runs on the main thread whatever thread
     * posted it.
     */
    private AiEngineHandler mAiEngineHandler = new AiEngineHandler(Looper.getMainLooper());
    /**
     * Count from the latest device prompt, used as the exclusive upper bound when the recognised
     * index is checked.
     */
    private int mDiscoveredDeviceNumber = 0;
    private AiAssistantCallbackImpl mAssistantCallback = new AiAssistantCallbackImpl();
    private AiEngineCassVoipCallBack mAiEngineCassVoipCallBack;

    /**
     * AiAssistantCallbackImpl, callback with other layer
     */
    public class AiAssistantCallbackImpl implements AiAssistantCallback {
        @Override
        public void onTtsInitResult(boolean isSuccess) {
            Log.i(TAG, "tts init result isSuccess=" + isSuccess);
        }

        @Override
        public void onTtsSpeakResult(boolean isSuccess) {
            Log.d(TAG,
                    "onTtsSpeakResult isSuccess=" + isSuccess + ", isNeedContinueAsr="
                            + isNeedContinueAsrRecognized);
            if (isSuccess) {
                // Only a device-choice prompt leaves this set, so only its completion starts
                // listening.
                if (isNeedContinueAsrRecognized) {
                    startAsrRecognized();
                } else {
                    Log.d(TAG, "do not need continue Asr recognized.");
                }
            } else {
                Log.e(TAG, "tts speak failed");
            }
        }

        @Override
        public void onAsrRecognizedResult(boolean isSuccess,
                                          int type, int index) {
            Log.i(TAG, "HiAiEngineAssistant onAsrRecognizedResult==" + isSuccess);
            // Posted before anything else, so the recognizer is stopped and destroyed after every
            // outcome; another round needs a fresh initAsrService.
            mAiEngineHandler.sendEmptyMessage(MSG_ASR_DESTROY);
            if (isSuccess) {
                Log.i(TAG, "HiAiEngineAssistant onAsrRecognizedResult=" + isSuccess);
                // Checked against the count from the last prompt; the type takes no part in the
                // check.
                boolean isValid = isValidTransferDevice(mDiscoveredDeviceNumber, type, index);
                Log.i(TAG, "onAsrRecognizedResult isValidDevice=" + isValid);
                if (isValid) {
                    // The confirmation is queued first, then the selection is forwarded directly
                    // on the current thread.
                    ttsSpeak(getSpeakText(R.string.SPEAK_OK));
                    mAiEngineCassVoipCallBack.onAsrRecognizedResult(type, index);
                } else {
                    ttsSpeak(getSpeakText(R.string.END_NO_DISCOVERED_DEVICE));
                }
            } else {
                ttsSpeak(getSpeakText(R.string.ERROR_ASR_LISTENING));
            }
        }
    }

    private class AiEngineHandler extends Handler {
        public AiEngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Payloads that are not a Bundle become null, so a speak message without a Bundle is
            // ignored.
            Bundle bundle = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
            Log.i(TAG, "Ai Engine Assistant Handler handleMessage msg.what=" + msg.what);
            switch (msg.what) {
                case MSG_ASR_INIT:
                    initAsrService();
                    break;
                case MSG_ASR_START_LISTENING:
                    startAsrRecognized();
                    break;
                case MSG_ASR_STOP_LISTENING:
                    stopAsrRecognized();
                    break;
                case MSG_ASR_DESTROY:
                    destroyAsr();
                    break;
                case MSG_TTS_DO_SPEAK:
                    if (bundle != null) {
                        int typeIndex = BundleHelper.getInt(bundle, TYPE_INDEX, 0);
                        int disNum = BundleHelper.getInt(bundle, DISCOVERED_DEVICES_NUMBER, 0);
                        // A fresh id for each request, used only in the log line of doTtsSpeak.
                        String utteranceId = UUID.randomUUID().toString();
                        doTtsSpeak(typeIndex, disNum, utteranceId);
                    }
                    break;
                case MSG_TTS_DO_SPEAK_STOP:
                    doStopTtsSpeak();
                    break;
                case MSG_TTS_DO_RELEASE:
                    doReleaseTtsSpeak();
                    break;
                case MSG_TTS_DO_SPEAK_BY_TEXT:
                    Log.d(TAG, "MSG_TTS_DO_SPEAK_BY_TEXT...");
                    // Only String payloads are spoken; other objects are dropped.
                    if (msg.obj instanceof String) {
                        String text = (String) msg.obj;
                        doTtsSpeak(text);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void doTtsSpeak(int typeIndex, int disNum, String utteranceId) {
        Log.i(TAG, "doTtsSpeak....text==" + typeIndex + ", discoveredDeviceNumber "
                + disNum + "utteranceId=" + utteranceId);
        // Stored for the later range check in onAsrRecognizedResult.
        mDiscoveredDeviceNumber = disNum;
        synchronized (STATUS_LOCK) {
            // Cleared first so that a zero-device prompt never starts listening afterwards.
            isNeedContinueAsrRecognized = false;
        }
        String text = getContentByTypeIndex(typeIndex, mContext);
        String speakText = null;
        // Zero devices gives the fixed no-device text; for example, disNum 2 with typeIndex 1
        // formats WHICH_DEVICE_TO_ANSWER with 2 and the second entry of ANSWER_CALL_DEVICE_TYPES.
        if (disNum == 0) {
            speakText = getSpeakText(R.string.NO_INVALID_DEVICE);
        } else {
            // Negative counts skip formatting and leave speakText null, yet still set the flag
            // below.
            if (disNum >= 1) {
                speakText = String.format(Locale.ROOT,
                        getSpeakText(R.string.WHICH_DEVICE_TO_ANSWER), disNum, text);
            } else {
                Log.i(TAG, "doTtsSpeak....speakText");
            }
            synchronized (STATUS_LOCK) {
                // Set so that TTS success for this prompt triggers startAsrRecognized.
                isNeedContinueAsrRecognized = true;
            }
        }
        Log.i(TAG, "doTtsSpeak....speakText=" + speakText);
        // Needs initTtsService to have run first, because mHiAiTtsManager is used directly.
        mHiAiTtsManager.doTtsSpeak(speakText);
    }

    /**
     * tts speak
     *
     * @param typeIndex         typeIndex
     * @param discoveredDisNumb discoveredDeviceNumber
     */
    public void ttsSpeak(int typeIndex, int discoveredDisNumb) {
        // The arguments travel in a Bundle so the main-thread handler can read them.
        Message message = mAiEngineHandler.obtainMessage();
        message.what = MSG_TTS_DO_SPEAK;
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_INDEX, typeIndex);
        bundle.putInt(DISCOVERED_DEVICES_NUMBER, discoveredDisNumb);
        message.obj = bundle;
        mAiEngineHandler.sendMessage(message);
    }

    /**
     * tts speak by text
     *
     * @param text text
     */
    public void ttsSpeak(String text) {
        // Queued so text speech runs on the main thread after earlier messages.
        Message message = mAiEngineHandler.obtainMessage();
        message.what = MSG_TTS_DO_SPEAK_BY_TEXT;
        message.obj = text;
        mAiEngineHandler.sendMessage(message);
    }

    /**
     * tts speak
     *
     * @param text text
     */
    public void doTtsSpeak(String text) {
        Log.i(TAG, "doTtsSpeak....text=" + text);
        // Confirmation and error speech clears the flag, so finishing it never restarts ASR.
        synchronized (STATUS_LOCK) {
            isNeedContinueAsrRecognized = false;
        }
        mHiAiTtsManager.doTtsSpeak(text);
    }

    public HiAiEngineAssistant(Context context, AiEngineCassVoipCallBack callBack) {
        mContext = context;
        mAiEngineCassVoipCallBack = callBack;
    }

    private void doReleaseTtsSpeak() {
        Log.i(TAG, "doReleaseTtsSpeak");
        mHiAiTtsManager.doReleaseTtsSpeak();
    }

    private void doStopTtsSpeak() {
        Log.i(TAG, "doStopTtsSpeak");
        mHiAiTtsManager.doStopTtsSpeak();
    }

    private String getSpeakText(int textId) {
        // Without a context every prompt is an empty string.
        if (mContext == null) {
            return "";
        }
        return mContext.getResources().getString(textId);
    }

    private boolean isValidTransferDevice(int disNum, int type, int user) {
        Log.i(TAG, "isValidTransferDevice dis=" + disNum + ", user=" + user);
        // Only the index is checked, as a half-open range: with disNum 3, indices 0 to 2 pass,
        // while -1 and 3 fail.
        return user > -1 && user < disNum;
    }

    private void startAsrRecognized() {
        // ASR may not be initialised yet; in that case nothing starts and no result callback is
        // made.
        if (mHiAiAsrManager == null) {
            return;
        }
        Log.i(TAG, "startRecording");
        mHiAiAsrManager.startAsrRecognized();
    }

    private void stopAsrRecognized() {
        Log.i(TAG, "stopAsrRecognized");
        // Needs initAsrService to have run first, because mHiAiAsrManager is used directly.
        mHiAiAsrManager.stopAsrRecognized();
    }

    /**
     * destroy asr
     */
    public void destroyAsr() {
        Log.i(TAG, "destroyAsr");
        // Listening is stopped before the recognizer is destroyed, whether this runs from the
        // handler or is called directly.
        stopAsrRecognized();
        mHiAiAsrManager.destroy();
    }

    /**
     * get content by type index
     *
     * @param index   index
     * @param context context
     * @return content
     */
    public String getContentByTypeIndex(int index, Context context) {
        Log.i(TAG, "getContentByTypeIndex" + index);
        if (context == null) {
            return "";
        }
        // Labels come from ANSWER_CALL_DEVICE_TYPES; an index outside the array gives an empty
        // string, for example index 4 for a four-entry array.
        String[] deviceContentTypes = context.getResources().getStringArray(
                R.array.ANSWER_CALL_DEVICE_TYPES);
        Log.i(TAG, "deviceContentTypes" + deviceContentTypes);
        return (index >= 0 && index < deviceContentTypes.length)
                ? deviceContentTypes[index] : "";
    }

    /**
     * init asr service
     */
    public void initAsrService() {
        Log.i(TAG, "initAsrService");
        // The ASR manager is a process-wide singleton, and initAsr replaces its context and
        // callback with this instance's.
        mHiAiAsrManager = HiAiAsrManager.getInstance();
        mHiAiAsrManager.initAsr(mContext, mAssistantCallback);
        Log.i(TAG, "initAsrService" + mContext + "mAssistantCallback =" + mAssistantCallback);
    }

    /**
     * init tts service
     */
    public void initTtsService() {
        Log.d(TAG, "initTtsService...");
        // Builds the TTS manager from the application context and registers the same callback
        // object that ASR uses.
        mHiAiTtsManager = HiAiTtsManager.getInstance(mContext.getApplicationContext());
        mHiAiTtsManager.bindTtsServiceAndInit(mAssistantCallback);
    }

    /**
     * stop tts speak
     */
    public void stopTtsSpeak() {
        // Stopping is queued behind any pending speak request rather than run at once.
        Message message = mAiEngineHandler.obtainMessage();
        message.what = MSG_TTS_DO_SPEAK_STOP;
        mAiEngineHandler.sendMessage(message);
    }

    /**
     * AiEngineCassVoipCallBack, callback with other layer
     */
    public interface AiEngineCassVoipCallBack {
        /**
         * AsrReCoGnized result
         *
         * @param type devicetype
         * @param user user
         */
        void onAsrRecognizedResult(int type, int user);
    }
}
