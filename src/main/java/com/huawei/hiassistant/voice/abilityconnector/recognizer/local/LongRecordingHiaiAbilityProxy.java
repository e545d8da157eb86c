/*
 * Specialises HiaiAbilityProxy for long recording by installing a long-listening ASR ability and a
 * local NLU ability. Each is wired to an inner callback that reposts to the recognize callback
 * thread before notifying the RecognizeListener. The wake-up type from the start intent is stored
 * as a recognize param during init and removed on destroy. Final ASR text reaches the listener
 * both as a display message and as a HiAI ASR result. NLU output is routed to an error, a
 * no-intent or a normal result handler.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.HiaiAsrLongListeningAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.HiaiNluAbilityProxy;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongRecordingHiaiAbilityProxy extends HiaiAbilityProxy {
    private static final String TAG = "LongRecordingHiaiAbilityProxy";

    private HiaiAbilityProxy.HiaiAsrListenerImpl asrCallback;
    /**
     * Empty when constructed with a null listener; every notification is then skipped.
     */
    private Optional<RecognizeListener> listener;
    private HiaiAbilityProxy.NluPluginCallbackImpl nluCallback2;

    public LongRecordingHiaiAbilityProxy(RecognizeListener recognizeListener) {
        super(recognizeListener);
        this.listener = Optional.ofNullable(recognizeListener);
        this.asrCallback = new AsrCallback();
        this.nluCallback2 = new NluCallback();
        this.setAsrListener(asrCallback);
        // The base class gets its own new NluCallback instance, separate from nluCallback2, which
        // the NLU ability reports to.
        this.setNluCallback(new NluCallback());
        this.setAsrAbility(new HiaiAsrLongListeningAbilityProxy(asrCallback));
        this.setNluAbility(new HiaiNluAbilityProxy(nluCallback2));
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes the wakeUpType that initRecognizeEngine stored in the shared SDK context.
        VoiceKitSdkContext.getInstance().removeRecognizeContext("wakeUpType");
    }

    @Override
    public int getAbilityType() {
        return 4;
    }

    @Override
    public void initRecognizeEngine(Intent intent) {
        super.initRecognizeEngine(intent);
        // Read after base initialization and stored as a recognize param under the same key that
        // destroy removes.
        String wakeupType = SecureIntentUtil.getSecureIntentString(intent, "wakeUpType");
        KitLog.debug(TAG, "wakeupType is {}", wakeupType);
        VoiceKitSdkContext.getInstance().setRecognizeParam("wakeUpType", wakeupType);
    }

    /**
     * asr callback
     */
    public class AsrCallback extends HiaiAsrListenerImpl {
        @Override
        public void onResults(Bundle results) {
            // Handling moves to the recognize callback thread, so the listener is not called on
            // the thread that delivered the results.
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleInitResult(results));
        }

        private void handleInitResult(Bundle results) {
            KitLog.info(TAG, "HiaiAsrLongListenerImpl [onResults]");
            Optional<String> optionalText = parseResultText(results, "results_recognition");
            // Missing text gives an empty display message, and the listener then receives an
            // empty final text.
            VoiceKitMessage message = buildDisplayAsrMessage(optionalText.orElse(""), false);
            // The session is parsed from the same bundle and attached so the listener can match
            // the text to its session.
            Session session = parseSession(results);
            message.setSession(session);
            listener.ifPresent(listener1 -> notifyFinalResult(message, optionalText, listener1));
        }

        private static void notifyFinalResult(VoiceKitMessage message, Optional optionalText, RecognizeListener



                listener1) {
            // The listener receives the display message first, then the plain text; both use an
            // empty string when no text was parsed.
            listener1.onPartialResult(message);
            listener1.onHiaiAsrResult(message.getSession(), (String) optionalText.orElse(""));
        }
    }

    /**
     * nlu callback
     */
    public class NluCallback extends NluPluginCallbackImpl {
        @Override
        public void onNluResult(String nluResult) throws RemoteException {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleNluResult2(nluResult));
        }

        private void handleNluResult2(String nlu) {
            KitLog.info(TAG, "onNluResult");
            // A null result or the literal "{}" becomes error code 5 plus a fault report; any
            // other string goes on to the intent check.
            if (nlu == null || "{}".equals(nlu)) {
                listener.ifPresent(listener1 -> notifyNluError(listener1));
                return;
            }
            // Example: {"body":{"intentions":[]}} counts as having intents, even with an empty
            // array, and is dispatched normally; {"body":{}} throws inside handleNluResult and
            // takes the no-intent path.
            if (!handleNluResult(nlu)) {
                KitLog.debug(TAG, "nlu result no intent");
                listener.ifPresent(listener1 -> notifyNoIntentsResult(nlu, listener1));
                return;
            }
            KitLog.debug(TAG, "onNluResult, nlu result is {}", nlu);
            listener.ifPresent(listener1 -> dispatchNluResult(nlu, listener1));
        }

        private static void notifyNluError(RecognizeListener listener1) {
            // The listener error and the fault record both use code 5; the fault is then reported
            // under a fixed id.
            listener1.onError(new ErrorInfo(5, ""));
            DefaultFaultReporter.getInstance().getFaultRecord()
                    .setErrorCode(5)
                    .setDescription("local nlu error");
            DefaultFaultReporter.getInstance().reportFault(941002003);
        }

        private boolean handleNluResult(String result) {
            boolean hasIntents = true;
            try {
                JSONObject jsonResult = new JSONObject(result);
                // Input that is not JSON, or that lacks "body" or "intentions", throws
                // JSONException and is counted as having no intents.
                JSONObject body = jsonResult.getJSONObject("body");
                JSONArray intents = body.getJSONArray("intentions");
                if (intents == null) {
                    hasIntents = false;
                }
            } catch (JSONException err) {
                KitLog.error(TAG, "handle nlu result error");
                hasIntents = false;
            }
            return hasIntents;
        }

        private static void dispatchNluResult(String nlu, RecognizeListener listener1) {
            listener1.onHiaiNluResult(nlu);
        }

        private static void notifyNoIntentsResult(String nlu, RecognizeListener listener1) {
            listener1.onHiaiNluNoIntentsResult(nlu);
        }
    }
}
