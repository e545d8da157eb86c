/*
 * Builds and submits an HTTP GET for a named event, taking the target address, access token, event
 * name and message id from the supplied Bundle. doExecute fills an HttpConfig and uses it,
 * together with the event name and Bundle, to produce the URL and headers. It tags the call
 * "downchannel", sets a 5000 connect timeout, and hands the call to the inherited doHttpRequest
 * with no completion action.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;

/**
 * Get请求任务
 *
 */
public class GetEventsRequestTask extends AbsHttpRequestTask {
    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback httpRspCallback) {
        if (bundle == null) {
            KitLog.error("RequestTask_Get", "doExecute bundle is null");
            // A null Bundle is only logged, and the method still returns true; every exit path of
            // doExecute returns true, so the result does not report whether a request was sent.
            return true;
        }
        String messageId = getMessageId(bundle);
        KitLog.info("RequestTask_Get", "doGetCmdAsync " + KitLog.getSecurityString(messageId));
        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(bundle.getString("recognizeUrl"));
        httpConfig.setAccessToken(bundle.getString("accessToken"));
        String event = bundle.getString("requestEvent");
        try {
            RequestCall requestCall = HttpReqManager.newGetBuilder()
                .url(httpConfig.getEventsUrl(event, bundle))
                .headers(httpConfig.getRequestHeaders(event, messageId, bundle))
                .tag("downchannel")
                .event(event)
                .build();
            // The timeout is set on the built call before prepareSubmit, and both happen before
            // the call reaches doHttpRequest.
            requestCall.setConnectTimeout(5000).prepareSubmit();
            doHttpRequest(requestCall, httpReqManager, httpRspCallback, bundle, null);
        } catch (IllegalArgumentException e) {
            KitLog.error("RequestTask_Get", "IllegalArgumentException when doGetCmdAsync HttpManager");
            // If building the request throws IllegalArgumentException, the error goes to the
            // callback with a null first argument and 0, so the caller still gets an error for
            // this event instead of silence.
            httpRspCallback.onError(null, e, 0, event, bundle);
        }
        return true;
    }
}
