/*
 * Wraps one process-wide AsrRecognizer for one-shot voice recognition and reports each outcome to
 * a HiAiEngineAssistant callback. initAsr stores the context and callback, creates the recognizer
 * and starts SDK init. onInit marks it ready, while error 8 during setup schedules a re-init
 * through AsrHandler, up to ten init calls. startAsrRecognized starts listening only once isInitOk
 * is set, and otherwise reports failure at once. Final results are parsed from JSON into text and
 * mapped by HiAiEngineUtils to a device type and index, which go back as
 * onAsrRecognizedResult(true, type, index).
 */
package com.huawei.hicallmanager.aiadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for speech recognition
 */
public class HiAiAsrManager {
    private static final String TAG = "HiAiAsrManager";
    /**
     * Passed as the delay, in milliseconds, before a scheduled re-init retry, not as a count.
     */
    private static final int INIT_AST_RETRY_TIMES = 100;
    /**
     * Bound on mInitNumber below which error 8 still retries, giving at most ten init calls per
     * streak: initAsr makes call 1, retries make calls 2 to 10, and error 8 after call 10 ends the
     * streak.
     */
    private static final int INIT_MAX_NUMBERS = 10;
    private static final int MSG_INIT_ASR = 1;
    /**
     * These voice-activity and timeout settings, in milliseconds, are sent the same way to init
     * and to each startListening.
     */
    private static final int ASR_FRONT_WAITING_MS = 10000;
    private static final int ASR_END_WAITING_MS = 1000;
    private static final int ASR_TIMEOUT_THRESHOLD_MS = 5000;
    /**
     * onError code that triggers re-init retries instead of a failure report.
     */
    private static final int ERROR_RESULT_TAKING_UP_BY_OTHER_MODULE = 8;

    /**
     * Published with double-checked locking in getInstance; volatile makes the fully constructed
     * instance visible to other threads.
     */
    private static volatile HiAiAsrManager sInstance = null;
    private Context mContext;
    private AsrHandler mAsrHandler;
    /**
     * Number of init calls in the current retry streak; onInit, a non-retried error and destroy
     * reset it.
     */
    private int mInitNumber = 0;
    /**
     * Set only by onInit and cleared by destroy; it gates startAsrRecognized and whether onError
     * reports a failure.
     */
    private boolean isInitOk = false;
    private AsrListenerImp mAsrListener;
    private AsrRecognizer mAsrRecognizer;

    private HiAiAsrManager() {
        // A Handler built without a Looper binds to the Looper of the thread that first calls
        // getInstance, so retries run on that thread, which must have a Looper.
        mAsrHandler = new AsrHandler();
    }

    /**
     * get instance
     *
     * @return the instance of HiAiAsrManager
     */
    public static HiAiAsrManager getInstance() {
        if (sInstance == null) {
            synchronized (HiAiAsrManager.class) {
                if (sInstance == null) {
                    sInstance = new HiAiAsrManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Receives every recognition outcome; each initAsr replaces it, and the listener and
     * startAsrRecognized read it.
     */
    private HiAiEngineAssistant.AiAssistantCallbackImpl mAiAssistantCallbackImpl;

    /**
     * Joins the "word" of every entry in the "result" array; confidence is read but not used. On
     * bad JSON, an empty Optional is returned.
     */
    private Optional<String> getOnResult(Bundle partialResults, String resultType) {
        Log.d(TAG, "getOnResult()");
        if (partialResults == null) {
            Log.e(TAG, "partialResults is null, return.");
            return Optional.empty();
        }
        // A missing key and an empty value both count as no result.
        String resultDataJson = partialResults.getString(resultType);
        if (TextUtils.isEmpty(resultDataJson)) {
            return Optional.empty();
        }
        // An empty "result" array leaves the builder empty, so a present empty string is returned,
        // which onResults treats as a success.
        StringBuilder results = new StringBuilder();
        try {
            final JSONArray resultArray = new JSONObject(resultDataJson).getJSONArray("result");
            final int arrayLen = resultArray.length();
            String word;
            double confidence;
            for (int i = 0; i < arrayLen; i++) {
                word = resultArray.getJSONObject(i).getString("word");
                confidence = resultArray.getJSONObject(i).getDouble("confidence");
                results.append(word);
            }
            Log.d(TAG, "getOnResult end.");
        } catch (JSONException exception) {
            Log.e(TAG, "JSONException: ");
            return Optional.empty();
        }
        return Optional.ofNullable(results.toString());
    }

    private class AsrHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "AsrHandler handleMessage. msg.what=" + msg.what);
            super.handleMessage(msg);
            // Only MSG_INIT_ASR is handled; it re-runs SDK init once the retry delay has passed.
            if (msg.what == MSG_INIT_ASR) {
                initAsrSdkManager();
            }
        }
    }

    /**
     * AsrListener
     */
    private class AsrListenerImp implements AsrListener {
        @Override
        public void onInit(Bundle params) {
            Log.i(TAG, "Asr onInit ok");
            // A successful init ends the retry streak, so a later error 8 gets a fresh set of
            // attempts.
            mInitNumber = 0;
            isInitOk = true;
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.i(TAG, "onBeginningOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Log.i(TAG, "onEndOfSpeech...start");
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onError(int error) {
            Log.i(TAG, "onError" + error + ", mInitNumber" + mInitNumber);
            // Error 8 with attempts left re-inits after 100 ms instead of reporting; for example,
            // with mInitNumber 3 a fourth init is scheduled.
            if ((error == ERROR_RESULT_TAKING_UP_BY_OTHER_MODULE) && (mInitNumber < INIT_MAX_NUMBERS)) {
                mAsrHandler.sendEmptyMessageDelayed(MSG_INIT_ASR, INIT_AST_RETRY_TIMES);
            } else {
                // Any other error, or error 8 after the tenth init, ends the streak; failure is
                // reported only after a successful init, so an init that never succeeded reports
                // nothing to the assistant.
                mInitNumber = 0;
                if (isInitOk && mAiAssistantCallbackImpl != null) {
                    Log.i(TAG, "ASRinitisOK?" + isInitOk);
                    mAiAssistantCallbackImpl.onAsrRecognizedResult(false, -1, -1);
                }
            }
        }

        @Override
        public void onResults(Bundle results) {
            if (results == null || mAiAssistantCallbackImpl == null) {
                return;
            }
            Optional<String> resultsOpt = getOnResult(results, "results_recognition");
            // Absent when the text is missing or cannot be parsed, which counts as a failed
            // recognition.
            if (resultsOpt.isPresent()) {
                String recognizedText = resultsOpt.get();
                // Both lookups use the same text, and their values go to the callback unchanged,
                // so the assistant's range check decides validity.
                int type = HiAiEngineUtils.getDeviceTypeByVoiceContent(recognizedText, mContext);
                int index = HiAiEngineUtils.getDeviceIndexByVoiceContent(recognizedText, mContext);
                mAiAssistantCallbackImpl.onAsrRecognizedResult(true, type, index);
            } else {
                mAiAssistantCallbackImpl.onAsrRecognizedResult(false, -1, -1);
            }
        }

        @Override
        public void onPartialResults(Bundle results) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Log.i(TAG, "onEvent...start event type : " + eventType);
        }

        @Override
        public void onSubText(Bundle subText) {
        }

        @Override
        public void onLexiconUpdated(String name, int reason) {
            Log.i(TAG, "onLexiconUpdated...start ");
        }

        @Override
        public void onServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
        }

        @Override
        public void onEnd() {
            Log.i(TAG, "onEnd...start");
        }

        @Override
        public void onRmsChanged(float rmsDB) {
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordEnd() {
        }
    }

    private void initAsrSdkManager() {
        // Delayed retries also reach this method; without a recognizer nothing happens and the
        // count is not advanced.
        if (mAsrRecognizer == null) {
            Log.i(TAG, "initAsrSdkManager mAsrRecognizer is null");
            return;
        }
        Intent recognizerIntent = new Intent();
        recognizerIntent.putExtra("audio_src_type", 1);
        recognizerIntent.putExtra("vad_front_wait_ms",
                ASR_FRONT_WAITING_MS);
        recognizerIntent.putExtra("vad_end_wait_ms",
                ASR_END_WAITING_MS);
        recognizerIntent.putExtra("timeout_threshold_ms",
                ASR_TIMEOUT_THRESHOLD_MS);
        mAsrRecognizer.init(recognizerIntent, mAsrListener);
        // Counted after the init call; onError compares this count with INIT_MAX_NUMBERS.
        mInitNumber++;
    }

    /**
     * destroy
     */
    public void destroy() {
        if (mAsrRecognizer == null) {
            Log.i(TAG, "destroy mAsrRecognizer is" + mAsrRecognizer);
            return;
        }
        Log.i(TAG, "destroy");
        // Clearing isInitOk makes startAsrRecognized report failure until a new onInit, and
        // removing MSG_INIT_ASR stops a queued retry from re-initialising the destroyed
        // recognizer.
        mInitNumber = 0;
        isInitOk = false;
        mAsrRecognizer.destroy();
        mAsrHandler.removeMessages(MSG_INIT_ASR);
    }

    /**
     * init Asr
     *
     * @param context            context
     * @param assistantCallback  AiAssistantCallbackImpl
     */
    public void initAsr(Context context,
                        HiAiEngineAssistant.AiAssistantCallbackImpl assistantCallback) {
        Log.i(TAG, "initAsr");
        // A previous recognizer is destroyed before a new one replaces it; mInitNumber is not
        // reset here.
        if (mAsrRecognizer != null) {
            mAsrRecognizer.destroy();
        }
        this.mContext = context;
        this.mAiAssistantCallbackImpl = assistantCallback;
        mAsrRecognizer = AsrRecognizer.createAsrRecognizer(context);
        mAsrListener = new AsrListenerImp();
        initAsrSdkManager();
    }

    /**
     * start recognize
     */
    public void startAsrRecognized() {
        Log.i(TAG, "startAsrRecognized");
        if (mAsrRecognizer == null || mAiAssistantCallbackImpl == null) {
            Log.i(TAG, "mAsrHandler or mAsrRecognizer mAiAssistantCallbackImpl is null");
            return;
        }
        // Cancels any queued re-init so it cannot run while listening.
        mAsrHandler.removeMessages(MSG_INIT_ASR);
        if (isInitOk) {
            Intent intent = new Intent();
            intent.putExtra("vad_front_wait_ms",
                    ASR_FRONT_WAITING_MS);
            intent.putExtra("vad_end_wait_ms",
                    ASR_END_WAITING_MS);
            intent.putExtra("timeout_threshold_ms",
                    ASR_TIMEOUT_THRESHOLD_MS);
            // The outcome arrives later through onResults or onError.
            mAsrRecognizer.startListening(intent);
        } else {
            Log.e(TAG, "startAsrRecognized error not init");
            // Reported synchronously, on the caller's thread.
            mAiAssistantCallbackImpl.onAsrRecognizedResult(false, -1, -1);
        }
    }

    /**
     * stop recognize
     */
    public void stopAsrRecognized() {
        if (mAsrRecognizer == null) {
            return;
        }
        Log.i(TAG, "stopAsrRecognized");
        // Ends capture; results still come through the listener.
        mAsrRecognizer.stopListening();
    }
}
