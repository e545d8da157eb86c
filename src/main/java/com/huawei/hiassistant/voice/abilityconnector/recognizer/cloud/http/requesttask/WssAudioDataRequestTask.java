/*
 * Starts streaming audio from a StreamRequestBody onto the WebSocket manager held by
 * HttpReqManager. doExecute does nothing when the Bundle is null or the task is cancelled.
 * Otherwise it asks the provider for a body for this Bundle and, if one is present, hands the
 * write to AsyncTask's thread pool, so doExecute returns without waiting for the transfer.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.AsyncTask;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.StreamRequestBodyProvider;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

public class WssAudioDataRequestTask extends AbsRequestTask {
    private StreamRequestBodyProvider streamRequestBodyProvider;

    public WssAudioDataRequestTask(StreamRequestBodyProvider streamRequestBodyProvider) {
        this.streamRequestBodyProvider = streamRequestBodyProvider;
    }

    private static void writeAsync(StreamRequestBody streamRequestBody) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> writeToWebSocket(streamRequestBody));
    }

    private static void writeToWebSocket(StreamRequestBody streamRequestBody) {
        // Uses the WebSocket manager obtained statically from HttpReqManager, not the
        // httpReqManager argument passed to doExecute.
        streamRequestBody.writeToWebSocket(HttpReqManager.getWebSocketManager());
    }

    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback httpRspCallback) {
        if (bundle == null) {
            KitLog.error("WssAudioDataTask", "doExecute bundle is null");
            return true;
        }
        // isCancel is checked only once, before the write is queued; this task does not look at it
        // again after that point.
        if (isCancel) {
            KitLog.info("WssAudioDataTask", "doExecute task is canceled");
            return true;
        }
        KitLog.info("WssAudioDataTask", "doExecute ");
        // With a null provider or an empty Optional nothing is written, and the task still returns
        // true.
        if (streamRequestBodyProvider != null) {
            KitLog.debug("WssAudioDataTask", "streamRequestBody start write to websocket");
            streamRequestBodyProvider.provide(bundle).ifPresent(streamRequestBody -> writeAsync(streamRequestBody));
        }
        return true;
    }
}
