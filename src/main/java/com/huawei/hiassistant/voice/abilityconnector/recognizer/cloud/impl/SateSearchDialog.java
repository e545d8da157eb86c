/*
 * Stands in for the session with the cloud speech service that HiVoiceRecognizer wraps (its token
 * requests, recognition and event requests, the audio stream and the server's answers). That
 * service can't be had here, so the session answers each request as one whose server can't be
 * reached: a request reports the network error for its own session, an event update and a
 * wake-up word upload report the network error as their result, and audio has no stream to go to.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.impl;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceErrorCode;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceRecognizerListener;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

public class SateSearchDialog {
    private static final String TAG = "SateSearchDialog";

    private final HiVoiceRecognizerListener listener;

    private final String serverAddress;

    private volatile boolean isDestroyed;

    public SateSearchDialog(Context context, HiVoiceRecognizerListener listener, String appSecret) {
        this.listener = listener;
        this.serverAddress = appSecret;
    }

    public void initCloudRecognize(Bundle bundle) {
        fail(bundle);
    }

    public void switchRealMachineTestMode(Bundle bundle) {
        if (!isDestroyed) {
            listener.onSwitchResult(HiVoiceErrorCode.ERROR_NETWORK);
        }
    }

    public void startTextRecognize(Bundle bundle) {
        fail(bundle);
    }

    public void resendNlu(Bundle bundle) {
        fail(bundle);
    }

    public void updateEvent(Bundle bundle) {
        if (!isDestroyed) {
            listener.onUserEventUpdateResult(HiVoiceErrorCode.ERROR_NETWORK, null);
        }
    }

    public void startVoiceRecognize(Bundle bundle, boolean isWakeWordSpeechFlag) {
        fail(bundle);
    }

    public void writeAudio(byte[] audioInput) {
        // No stream is open to the server, so the audio is dropped.
    }

    public void cancelRecognize() {
        KitLog.debug(TAG, "cancelRecognize: no request is open");
    }

    public void stopRecognize(Session session) {
        KitLog.debug(TAG, "stopRecognize: no request is open");
    }

    public void uploadWakeupWords(Bundle bundle, String wakeupText) {
        if (!isDestroyed) {
            listener.onUploadWakeupResult(HiVoiceErrorCode.ERROR_NETWORK);
        }
    }

    public void sendFullDuplexAudioEvent(Bundle bundle) {
        fail(bundle);
    }

    public void sendFullDuplexRecognizeEvent(Bundle bundle) {
        fail(bundle);
    }

    public void sendFullDuplexStreamRequestBodyEvent(Bundle bundle, boolean msgFlag) {
        fail(bundle);
    }

    public void destroy() {
        isDestroyed = true;
    }

    private void fail(Bundle request) {
        if (isDestroyed || request == null) {
            return;
        }
        KitLog.warn(TAG, request.getString("requestEvent") + ": server not reachable, " + serverAddress);
        listener.onError(HiVoiceErrorCode.ERROR_NETWORK, HiVoiceErrorCode.ERROR_NETWORK_STRING, sessionOf(request));
    }

    /**
     * The session that a request carries in its body, or one made of the request's ids.
     */
    private static Session sessionOf(Bundle request) {
        DialogRequestParam param = GsonUtils.toBean(request.getString("requestBody"), DialogRequestParam.class);
        if (param != null && param.getSession() != null) {
            return param.getSession();
        }
        Session session = new Session().setSessionId(request.getString("sessionId"))
                .setMessageId(request.getString("messageId"));
        try {
            session.setInteractionId(Short.parseShort(request.getString("interactionId", "0")))
                    .setDialogId(Long.parseLong(request.getString("dialogId", "0")));
        } catch (NumberFormatException e) {
            KitLog.warn(TAG, "request ids are not numbers");
        }
        return session;
    }
}
