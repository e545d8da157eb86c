/*
 * Defines the hooks an HTTP call reports to: onError for failures, parseNetworkResponse, which may
 * throw IOException, and onResponse, which by default only logs the status code. Every hook
 * receives the request id and event, so one callback can tell calls apart.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

public abstract class HiVoiceCallback {
    /**
     * Shared instance whose three hooks all do nothing, for callers that need no notification.
     */
    public static final HiVoiceCallback BACK_DEFAULT_CALLBACK = new HiVoiceCallback() {
        @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback
        public void onError(Submit submit, Exception exc, int requestId, String event) {
        }

        @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback
        public void onResponse(Response response, int requestId, String event) {
        }

        @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback
        public void parseNetworkResponse(Response response, int requestId, String event) throws IOException {
        }
    };
    private static final String TAG = "HiVoiceCallback";

    public abstract void onError(Submit submit, Exception exc, int requestId, String event);

    /**
     * A null response is skipped without logging; subclasses override this to act on the response.
     */
    public void onResponse(Response response, int requestId, String event) {
        if (response != null) {
            KitLog.debug(TAG, "onResponse:" + response.getCode());
        }
    }

    public abstract void parseNetworkResponse(Response response, int requestId, String event) throws IOException;
}
