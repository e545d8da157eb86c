/*
 * Supplies a recognition listener in which every callback has a default body, so subclasses
 * override only the events they need. Most callbacks just log their name at debug level. Speech
 * start and end log at info level, and errors log at error level with their code and message. The
 * audio and volume callbacks do nothing.
 */
package com.huawei.hiassistant.platform.base.northinterface.recognize;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

public class BaseRecognizeListener {
    private static final String TAG = "BaseRecognizeListener";

    public void onInit() {
        KitLog.debug(TAG, "onInit");
    }

    public void startRecord() {
        KitLog.debug(TAG, "startRecord");
    }

    public void onResult(VoiceKitMessage message) {
        KitLog.debug(TAG, "onResult");
    }

    public void onUploadWakeupResult(int resultCode) {
        // The code is passed to KitLog as an argument beside a {} placeholder rather than
        // concatenated into the message.
        KitLog.debug(TAG, "onUploadWakeupResult {}", Integer.valueOf(resultCode));
    }

    public void onPartialResult(VoiceKitMessage message) {
        KitLog.debug(TAG, "onPartialResult");
    }

    public void onCancel() {
        KitLog.debug(TAG, "onCancel");
    }

    public void onError(int statusCode, String message) {
        // onError(-10, "timeout") would log onError::-10#timeout; Locale.ROOT keeps the number's
        // format independent of the device locale.
        KitLog.error(TAG, String.format(Locale.ROOT, "onError::%s#%s", new Object[]{Integer.valueOf(statusCode), message}));
    }

    public void stopRecord() {
        KitLog.debug(TAG, "stopRecord");
    }

    public void onAudioReceived(byte[] audio) {
    }

    public void onVolumeGet(int volume) {
    }

    public void onRecordStart() {
        KitLog.debug(TAG, "onRecordStart");
    }

    public void onRecordEnd() {
        KitLog.debug(TAG, "onRecordEnd");
    }

    public void onSpeechStart() {
        KitLog.info(TAG, "onSpeechStart");
    }

    public void onSpeechEnd() {
        KitLog.info(TAG, "onSpeechEnd");
    }
}
