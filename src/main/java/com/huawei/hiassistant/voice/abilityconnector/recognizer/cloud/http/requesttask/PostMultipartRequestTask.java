/*
 * Sends a multipart POST that carries JSON metadata plus a streamed audio part obtained from a
 * StreamRequestBodyProvider. doExecute checks the Bundle and the provider, builds an ordered part
 * map with "metadata" before "audio", and configures the address and token on an HttpConfig. It
 * builds a POST that is duplex only for the "speechRecognize" event. The call goes to
 * doHttpRequest together with an action that calls onResponseSuccess on that stream body.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.StreamRequestBodyProvider;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hms.network.base.common.RequestBodyProviders;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PostMultipart请求任务
 *
 */
public class PostMultipartRequestTask extends AbsHttpRequestTask {
    /**
     * Supplies the audio body for each Bundle; if it is null, doExecute logs the fact and sends
     * nothing.
     */
    private StreamRequestBodyProvider streamRequestBodyProvider;

    public PostMultipartRequestTask(StreamRequestBodyProvider streamRequestBodyProvider) {
        this.streamRequestBodyProvider = streamRequestBodyProvider;
    }

    /**
     * Despite its name, this only calls onResponseSuccess on the body; doHttpRequest decides when
     * the action runs.
     */
    private static void closeStreamBody(StreamRequestBody streamRequestBody) {
        streamRequestBody.onResponseSuccess();
    }

    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback httpRspCallback) {
        if (bundle == null) {
            KitLog.error("RequestTask_PostMultipart", "doExecute bundle is null");
            return true;
        }
        if (streamRequestBodyProvider == null) {
            KitLog.error("RequestTask_PostMultipart", "doExecute streamRequestBodyProvider is null");
            return true;
        }

        String messageId = getMessageId(bundle);
        KitLog.info("RequestTask_PostMultipart", "doPostEventMultipartAsync " + KitLog.getSecurityString(messageId));
        String jsonStr = bundle.getString("requestBody");
        KitLog.debug("RequestTask_PostMultipart", "doPostEventMultipartAsync " + jsonStr);
        Map paramsRequestBody = new LinkedHashMap<>();
        paramsRequestBody.put("metadata", RequestBodyProviders.create(HttpConfig.MediaTypes.jsonMediaType, jsonStr));

        // An empty Optional becomes null here, which ends the task before any request is built;
        // the metadata part already put in the map is then dropped.
        StreamRequestBody streamRequestBody = streamRequestBodyProvider.provide(bundle).orElse(null);
        if (streamRequestBody == null) {
            KitLog.error("RequestTask_PostMultipart", "doExecute streamRequestBody is null");
            return true;
        }

        paramsRequestBody.put("audio", streamRequestBody);
        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(bundle.getString("recognizeUrl"));
        httpConfig.setAccessToken(bundle.getString("accessToken"));
        String eventName = bundle.getString("requestEvent");
        try {
            // Duplex is chosen by comparing the literal with the event name, so "speechRecognize"
            // gives true and any other name, including null, gives false without throwing.
            RequestCall requestCall = HttpReqManager.newPostBuilder()
                .url(httpConfig.getEventsUrl(eventName, bundle))
                .headers(httpConfig.getRequestHeaders(eventName, messageId, bundle))
                .setParts(paramsRequestBody)
                .setDuplex("speechRecognize".equals(eventName))
                .tag("startVoiceRecognize")
                .event(eventName)
                .build();
            requestCall.setConnectTimeout(5000).prepareSubmit();
            // The lambda captures this execution's own streamRequestBody, so each request signals
            // the body it actually sent.
            doHttpRequest(requestCall, httpReqManager, httpRspCallback, bundle,
                () -> closeStreamBody(streamRequestBody));
        } catch (IllegalArgumentException e) {
            KitLog.error("RequestTask_PostMultipart", "IllegalArgumentException when doPostEventMultipartAsync ");
            httpRspCallback.onError(null, e, 0, eventName, bundle);
        }
        return true;
    }
}
