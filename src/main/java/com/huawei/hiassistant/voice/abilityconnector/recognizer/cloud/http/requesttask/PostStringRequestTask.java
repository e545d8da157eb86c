/*
 * Sends a POST whose only part, named "metadata", is the JSON string stored under "requestBody" in
 * the Bundle. The address, token and event name come from the Bundle. Unlike the multipart task,
 * the URL is built from the event name alone, and the tag comes from HttpConfig.getEventsTag for
 * that event. The call gets a 5000 connect timeout and goes to doHttpRequest with no completion
 * action.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hms.network.base.common.RequestBodyProviders;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发送HTTP请求任务
 *
 */
public class PostStringRequestTask extends AbsHttpRequestTask {

    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback httpRspCallback) {
        if (bundle == null) {
            KitLog.error("RequestTask_PostString", "doExecute bundle is null");
            // A null Bundle is logged and reported as handled by returning true; no callback is
            // invoked.
            return true;
        }
        String messageId = getMessageId(bundle);
        KitLog.info("RequestTask_PostString", "doPostEventStringAsync " + KitLog.getSecurityString(messageId));
        String callJson = bundle.getString("requestBody");
        // The raw body is logged only at debug level, while the message id above is passed through
        // getSecurityString first.
        KitLog.debug("RequestTask_PostString", "doPostEventStringAsync " + callJson);

        Map paramsRequestBody = new LinkedHashMap<>();
        paramsRequestBody.put("metadata",
            RequestBodyProviders.create(HttpConfig.MediaTypes.jsonMediaType, callJson));

        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(bundle.getString("recognizeUrl"));
        httpConfig.setAccessToken(bundle.getString("accessToken"));
        String eventName = bundle.getString("requestEvent");
        try {
            // getEventsUrl gets only the event name here, not the Bundle, and the tag is derived
            // from the event name through getEventsTag.
            RequestCall requestCall = HttpReqManager.newPostBuilder()
                .url(httpConfig.getEventsUrl(eventName))
                .headers(httpConfig.getRequestHeaders(eventName, messageId, bundle))
                .setParts(paramsRequestBody)
                .tag(HttpConfig.getEventsTag(eventName))
                .event(eventName)
                .build();
            requestCall.setConnectTimeout(5000).prepareSubmit();
            doHttpRequest(requestCall, httpReqManager, httpRspCallback, bundle, null);
        } catch (IllegalArgumentException e) {
            KitLog.error("RequestTask_PostString", "IllegalArgumentException when doPostEventStringAsync HttpManager post");
            // A build failure is reported through onError with the event name and Bundle; the
            // method still returns true.
            httpRspCallback.onError(null, e, 0, eventName, bundle);
        }
        return true;
    }
}
