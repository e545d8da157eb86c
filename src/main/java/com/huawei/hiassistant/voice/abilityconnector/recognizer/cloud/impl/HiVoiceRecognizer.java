/*
 * Wraps a single SateSearchDialog that the constructor creates only when a listener, a context and
 * a non-empty app secret are all given. Each public method logs at debug level and forwards its
 * arguments unchanged to that object when it exists, otherwise doing nothing. A failed
 * construction or a destroy therefore leaves a silent no-op wrapper. A missing context or secret
 * is reported through the listener's onError with code -10002 and a Session carrying the current
 * BusinessFlowId ids.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceRecognizerListener;

import java.util.Optional;

public class HiVoiceRecognizer {
    /**
     * Null after failed construction or after destroy; every method checks it before use.
     */
    private SateSearchDialog recognizer;

    public HiVoiceRecognizer(Context context, HiVoiceRecognizerListener listener, String appSecret) {
        KitLog.debug("HiVoiceRecognizer", "HiVoiceRecognizer");
        // With no listener there is nowhere to report the failure, so it is only logged and the
        // recognizer stays null.
        if (listener == null) {
            KitLog.error("HiVoiceRecognizer", "recognize listener is null");
        } else if (context == null || TextUtils.isEmpty(appSecret)) {
            // The error Session is stamped with the current session, message and interaction ids
            // from BusinessFlowId.
            listener.onError(-10002, "input error", new Session()
                    .setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setMessageId(BusinessFlowId.getInstance().getMessageId())
                    .setInteractionId(BusinessFlowId.getInstance().getInteractionId()));
            KitLog.error("HiVoiceRecognizer", "create null");
        } else {
            // Reached only when all three inputs passed the checks above.
            recognizer = new SateSearchDialog(context, listener, appSecret);
        }
    }

    public void initCloudRecognize(Bundle bundle) {
        KitLog.debug("HiVoiceRecognizer", "initCloudRecognize");
        if (recognizer != null) {
            recognizer.initCloudRecognize(bundle);
        }
    }

    public void switchRealMachineTestMode(Bundle bundle) {
        KitLog.debug("HiVoiceRecognizer", "switchRealMachineTestMode");
        if (recognizer != null) {
            recognizer.switchRealMachineTestMode(bundle);
        }
    }

    public void startTextRecognize(Bundle bundle) {
        KitLog.debug("HiVoiceRecognizer", "startTextRecognize");
        if (recognizer != null) {
            recognizer.startTextRecognize(bundle);
        }
    }

    public void resendNlu(Bundle bundle) {
        KitLog.debug("HiVoiceRecognizer", "resendNlu");
        if (recognizer != null) {
            recognizer.resendNlu(bundle);
        }
    }

    public void updateEvent(Bundle bundle) {
        KitLog.debug("HiVoiceRecognizer", "updateEvent");
        if (recognizer != null) {
            recognizer.updateEvent(bundle);
        }
    }

    /**
     * isWakeWordSpeechFlag is forwarded as given; this wrapper does not interpret it.
     */
    public void startVoiceRecognize(Bundle bundle, boolean isWakeWordSpeechFlag) {
        KitLog.debug("HiVoiceRecognizer", "startVoiceRecognize");
        if (recognizer != null) {
            recognizer.startVoiceRecognize(bundle, isWakeWordSpeechFlag);
        }
    }

    public void writeAudio(byte[] audioInput) {
        KitLog.debug("HiVoiceRecognizer", "writeAudio");
        if (recognizer != null) {
            recognizer.writeAudio(audioInput);
        }
    }

    public void cancelRecognize() {
        KitLog.debug("HiVoiceRecognizer", "cancelRecognize");
        if (recognizer != null) {
            recognizer.cancelRecognize();
        }
    }

    public void stopRecognize(Session session) {
        KitLog.debug("HiVoiceRecognizer", "stopRecognize");
        if (recognizer != null) {
            recognizer.stopRecognize(session);
        }
    }

    public void uploadWakeupWords(Bundle bundle, String wakeupText) {
        KitLog.debug("HiVoiceRecognizer", "uploadWakeupWords");
        if (recognizer != null) {
            recognizer.uploadWakeupWords(bundle, wakeupText);
        }
    }

    public void sendFullDuplexAudioEvent(Bundle bundle) {
        KitLog.debug("HiVoiceRecognizer", "sendFullDuplexAudioEvent");
        // Optional.ofNullable with ifPresent applies the same null guard as the if checks
        // elsewhere.
        Optional.ofNullable(recognizer).ifPresent(semanticsRecognizer -> dispatchAudioEvent(bundle, semanticsRecognizer));
    }

    /**
     * Called only with the non-null recognizer the Optional yields.
     */
    private static void dispatchAudioEvent(Bundle params, SateSearchDialog semanticsRecognizer) {
        semanticsRecognizer.sendFullDuplexAudioEvent(params);
    }

    public void sendFullDuplexRecognizeEvent(Bundle bundle) {
        KitLog.debug("HiVoiceRecognizer", "sendFullDuplexRecognizeEvent");
        Optional.ofNullable(recognizer).ifPresent(semanticsRecognizer -> dispatchRecognizeEvent(bundle, semanticsRecognizer));
    }

    public void sendFullDuplexStreamRequestBodyEvent(Bundle bundle, boolean msgFlag) {
        KitLog.debug("HiVoiceRecognizer", "sendFullDuplexStreamRequestBodyEvent");
        // msgFlag is passed through untouched.
        Optional.ofNullable(recognizer).ifPresent(semanticsRecognizer -> dispatchStreamRequestBody(bundle, msgFlag, semanticsRecognizer));
    }

    private static void dispatchStreamRequestBody(Bundle params, boolean msgFlag, SateSearchDialog semanticsRecognizer) {
        semanticsRecognizer.sendFullDuplexStreamRequestBodyEvent(params, msgFlag);
    }

    private static void dispatchRecognizeEvent(Bundle bundle, SateSearchDialog semanticsRecognizer) {
        semanticsRecognizer.sendFullDuplexRecognizeEvent(bundle);
    }

    public void destroy() {
        KitLog.debug("HiVoiceRecognizer", "destroy");
        if (recognizer != null) {
            recognizer.destroy();
            // Clearing the field makes later calls, including a second destroy, skip the released
            // recognizer.
            recognizer = null;
        }
    }
}
