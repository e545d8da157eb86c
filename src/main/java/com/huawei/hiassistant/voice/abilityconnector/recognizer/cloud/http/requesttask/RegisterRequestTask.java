/*
 * Sends a POST whose single part, named "json", carries the JSON string from the Bundle's
 * "requestBody". Setup follows the same Bundle-driven steps as the other POST tasks. The call is
 * tagged with HttpConfig.getLoginTag for the event and gets read and write timeouts of 10000 on
 * top of the 5000 connect timeout. Errors thrown while building the call are sent to the
 * callback's onError.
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
 * Register请求任务
 *
 */
public class RegisterRequestTask extends AbsHttpRequestTask {
    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback httpRspCallback) {
        if (bundle == null) {
            KitLog.error("RequestTask_Register", "doExecute bundle is null");
            return true;
        }
        String messageId = getMessageId(bundle);
        KitLog.info("RequestTask_Register", "doRegAsync " + KitLog.getSecurityString(messageId));
        String jsonStr = bundle.getString("requestBody");
        KitLog.debug("RequestTask_Register", "doRegAsync " + jsonStr);

        // A capacity of 1 matches the single "json" part put below.
        Map paramsRequestBody = new LinkedHashMap<>(1);
        paramsRequestBody.put("json",
            RequestBodyProviders.create(HttpConfig.MediaTypes.jsonMediaType, jsonStr));

        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(bundle.getString("recognizeUrl"));
        httpConfig.setAccessToken(bundle.getString("accessToken"));
        String eventName = bundle.getString("requestEvent");
        try {
            RequestCall requestCall = HttpReqManager.newPostBuilder()
                .url(httpConfig.getEventsUrl(eventName))
                .headers(httpConfig.getRequestHeaders(eventName, messageId, bundle))
                .setParts(paramsRequestBody)
                .tag(HttpConfig.getLoginTag(eventName))
                .event(eventName)
                .build();
            // Of the tasks here, only this one sets read and write timeouts; the others set only
            // the connect timeout.
            requestCall.setConnectTimeout(5000).setReadTimeout(10000).setWriteTimeout(10000).prepareSubmit();
            doHttpRequest(requestCall, httpReqManager, httpRspCallback, bundle, null);
        } catch (IllegalArgumentException e) {
            KitLog.error("RequestTask_Register", "IllegalArgumentException when doRegAsync HttpManager post");
            // An IllegalArgumentException from building or configuring the call is reported
            // through onError with a null first argument and 0; the method still returns true.
            httpRspCallback.onError(null, e, 0, eventName, bundle);
        }
        return true;
    }
}
