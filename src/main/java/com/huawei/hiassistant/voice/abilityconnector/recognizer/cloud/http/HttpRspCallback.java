/*
 * Base class for receiving HTTP results. Subclasses must implement onError and onParseData.
 * onParseBegin, onParseCompleted, onParseFailed and onWebsocketParseFailed do nothing by default,
 * and onResponse only logs the status code.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.Map;

import org.json.JSONObject;

public abstract class HttpRspCallback {
    /**
     * Shared instance whose hooks all do nothing, for call sites that need a callback but ignore
     * the outcome.
     */
    public static final HttpRspCallback BACK_DEFAULT_CALLBACK = new HttpRspCallback() {

        @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback
        public void onError(Submit<ResponseBody> submit, Exception exc, int requestId, String event, Bundle bundle) {
        }

        @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback
        public void onParseData(Map<String, String> map, JSONObject jSONObject, String event, Bundle bundle) {
        }
    };
    private static final String TAG = "HttpRspCallback";

    public abstract void onError(Submit<ResponseBody> submit, Exception exc, int requestId, String event, Bundle bundle);

    public void onParseBegin(HttpResponse httpResponse, Bundle bundle) {
    }

    public void onParseCompleted(String event, Bundle bundle) {
    }

    public abstract void onParseData(Map<String, String> map, JSONObject jSONObject, String event, Bundle bundle);

    public void onParseFailed(HttpResponse httpResponse, String event, Bundle bundle) {
    }

    /**
     * Only the outer HttpResponse is null-checked; get() must already hold a response, or the
     * isSuccessful call throws.
     */
    public void onResponse(HttpResponse httpResponse, int requestId, String event, Bundle bundle) {
        if (httpResponse == null) {
            return;
        }
        // isSuccessful decides the log level: success codes go to debug, all others to error, and
        // no callback is triggered either way.
        if (httpResponse.get().isSuccessful()) {
            KitLog.debug(TAG, "onResponse:" + httpResponse.get().getCode());
            return;
        }
        KitLog.error(TAG, "onResponse error:" + httpResponse.get().getCode());
    }

    public void onWebsocketParseFailed(String str, Bundle bundle) {
    }
}
