/*
 * Fallback callback that drops every data-processing event and only logs an error naming the
 * method that was called. VoiceDataProcess starts with an instance of it and keeps it until init
 * receives a non-null callback. Intermediate, last, final and error results produced before that
 * are therefore discarded with a log entry instead of hitting a null callback.
 */
package com.huawei.hiassistant.voice.dataprocess;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.DataProcessInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Holds no state; each VoiceDataProcess creates one through its field initializer.
 */
class DefaultCallBack implements DataProcessInterface.CallBack {
    /**
     * Same tag as VoiceDataProcess, so these unexpected-call errors appear alongside that class's
     * own logs.
     */
    private static final String TAG = "VoiceDataProcess";

    @Override
    public void onInit() {
        KitLog.error(TAG, "unexpected method onInit call");
    }

    @Override
    public void onStart(Session header) {
        KitLog.error(TAG, "unexpected method onStart call");
    }

    @Override
    public void onSpeechStart() {
        KitLog.error(TAG, "unexpected method onSpeechStart call");
    }

    @Override
    public void onLastAsrAcquired(Session header) {
        KitLog.error(TAG, "unexpected method onLastAsrAcquired call");
    }

    @Override
    public void onCommonRejectionVadEndpoint(Session header) {
        KitLog.error(TAG, "unexpected method onCommonRejectionVadEndpoint call");
    }

    @Override
    public void onCommonRejectionLastAsr(Session header) {
        KitLog.error(TAG, "unexpected method onCommonRejectionLastAsr call");
    }

    @Override
    public void onSpeechEnd() {
        KitLog.error(TAG, "unexpected method onSpeechEnd call");
    }

    @Override
    public void onUploadWakeupResult(Object result) {
        KitLog.error(TAG, "unexpected method onUploadWakeupResult call");
    }

    @Override
    public void onIntermediateResult(Object result) {
        KitLog.error(TAG, "unexpected method onIntermediateResult call");
    }

    @Override
    public void onLastResult(DataProcessInterface.LastResultCode code, Object result) {
        KitLog.error(TAG, "unexpected method onLastResult call");
    }

    @Override
    public void onError(DataProcessInterface.ErrorType errorType, ErrorInfo errorInfo) {
        KitLog.error(TAG, "unexpected method onError call");
    }

    @Override
    public void onFinalResult(Object msg) {
        KitLog.error(TAG, "unexpected method onFinalResult call");
    }

    @Override
    public void onFullDuplexLastAsr(Session header) {
        KitLog.error(TAG, "unexpected method onFullDuplexLastAsr call");
    }

    @Override
    public void onFullDuplexVadFrontPoint(Session header) {
        KitLog.error(TAG, "unexpected method onFullDuplexVadFrontPoint call");
    }

    @Override
    public void onFullDuplexVadEndpoint(Session header) {
        KitLog.error(TAG, "unexpected method onFullDuplexVadEndpoint call");
    }
}
