/*
 * Builds asynchronous cloud requests and hands them to HttpManager. Each send method reads the
 * current message id from BusinessFlowId and adds user recommend switch data to the bundle. It
 * then takes the URL and headers for the event from HttpConfig, sets a 5000 ms connect timeout,
 * calls prepareSubmit and executes the RequestCall with the caller's callback. Request kinds
 * differ only in body parts and tag: a GET tagged "downchannel", a multipart POST of JSON metadata
 * plus an audio stream tagged "startVoiceRecognize", and two JSON POSTs whose tags come from
 * HttpConfig. cancelRequest relies on those tags.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.GetRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils.BundleParamUtil;
import com.huawei.hms.network.base.common.RequestBodyProviders;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestImpl implements HttpRequestInterface {
    private static final String TAG = "HttpRequestImpl";
    /**
     * Source of the URL and headers for every request; holds whatever the constructor was given,
     * which may be null.
     */
    private HttpConfig httpConfig;
    /**
     * Created in the constructor and used for building, executing and cancelling requests.
     */
    private HttpManager httpManager;

    public HttpRequestImpl(Context context, HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
        this.httpManager = new HttpManager();
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRequestInterface
    public void cancelRequest(Context context, Object tag) {
        if (this.httpManager == null) {
            KitLog.warn(TAG, "cancelRequest ignore");
        } else {
            // The tag must equal one given at build time: "downchannel", "startVoiceRecognize", or
            // the value HttpConfig.getEventsTag or getLoginTag returned for the event.
            this.httpManager.cancelTag(tag);
        }
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRequestInterface
    public void doGetCmdAsync(Context context, String requestEvent, HiVoiceCallback hiVoiceCallback, Bundle bundle) {
        // The message id goes into a one-element array so it fills the single "{}" placeholder of
        // the debug log.
        String[] strArr = new String[1];
        String messageId = BusinessFlowId.getInstance().getMessageId();
        strArr[0] = messageId;
        KitLog.debug(TAG, "doGetCmdAsync {}", strArr);
        try {
            // With a null config the method returns after logging, and the callback is never
            // invoked, so the caller gets no result and no error.
            if (this.httpConfig == null || this.httpManager == null) {
                KitLog.error(TAG, "doGetCmdAsync ignore");
                return;
            }
            // Runs before getRequestHeaders so the headers are built from the bundle after the
            // switch data is added.
            BundleParamUtil.addUserRecommendSwitchData(bundle);
            // The GET has no body; the event name picks both the URL and the headers.
            RequestCall requestCall = this.httpManager.newGetBuilder().url(this.httpConfig.getEventsUrl(requestEvent)).headers(this.httpConfig.getRequestHeaders(requestEvent, messageId, bundle)).tag("downchannel").event(requestEvent).build();
            // prepareSubmit runs after the timeout is set and before execute, so the submitted
            // call carries the 5000 ms connect timeout.
            requestCall.setConnectTimeout(5000).prepareSubmit();
            this.httpManager.execute(requestCall, hiVoiceCallback);
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException when doGetCmdAsync HttpManager");
            // Builder argument errors reach the caller as a normal error: null submit, request id
            // 0 and the original event.
            hiVoiceCallback.onError(null, e, 0, requestEvent);
        }
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRequestInterface
    public void doPostEventMultipartAsync(Context context, String requestEvent, String jsonStr, StreamRequestBody streamRequestBody, HiVoiceCallback hiVoiceCallback, Bundle bundle) {
        String messageId = BusinessFlowId.getInstance().getMessageId();
        KitLog.info(TAG, "doPostEventMultipartAsync " + KitLog.getSecurityString(messageId));
        KitLog.debug(TAG, "doPostEventMultipartAsync {}", jsonStr);
        // LinkedHashMap keeps insertion order, so the parts are passed on with "metadata" before
        // "audio".
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("metadata", RequestBodyProviders.create(HttpConfig.MediaTypes.jsonMediaType, jsonStr));
        linkedHashMap.put("audio", streamRequestBody);
        try {
            if (this.httpConfig == null || this.httpManager == null) {
                KitLog.error(TAG, "doPostEventMultipartAsync ignore");
                return;
            }
            BundleParamUtil.addUserRecommendSwitchData(bundle);
            // Duplex is enabled only when the event is exactly "speechRecognize"; calling equals
            // on the literal also makes a null event give false instead of throwing.
            RequestCall requestCall = this.httpManager.newPostBuilder().url(this.httpConfig.getEventsUrl(requestEvent)).headers(this.httpConfig.getRequestHeaders(requestEvent, messageId, bundle)).setParts(linkedHashMap).setDuplex("speechRecognize".equals(requestEvent)).tag("startVoiceRecognize").event(requestEvent).build();
            requestCall.setConnectTimeout(5000).prepareSubmit();
            this.httpManager.execute(requestCall, hiVoiceCallback);
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException when doPostEventMultipartAsync ");
            hiVoiceCallback.onError(null, e, 0, requestEvent);
        }
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRequestInterface
    public void doPostEventStringAsync(Context context, String requestEvent, String jsonStr, HiVoiceCallback hiVoiceCallback, Bundle bundle) {
        // Only this method checks its arguments up front; with a null context or callback it
        // returns with no log and no callback.
        if (context == null || hiVoiceCallback == null) {
            return;
        }
        String messageId = BusinessFlowId.getInstance().getMessageId();
        KitLog.info(TAG, "doPostEventStringAsync " + KitLog.getSecurityString(messageId));
        KitLog.debug(TAG, "doPostEventStringAsync {}", jsonStr);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("metadata", RequestBodyProviders.create(HttpConfig.MediaTypes.jsonMediaType, jsonStr));
        try {
            if (this.httpConfig == null || this.httpManager == null) {
                KitLog.error(TAG, "doPostEventStringAsync ignore");
                return;
            }
            BundleParamUtil.addUserRecommendSwitchData(bundle);
            // The tag comes from HttpConfig.getEventsTag, so requests for different events can be
            // cancelled separately.
            RequestCall requestCall = this.httpManager.newPostBuilder().url(this.httpConfig.getEventsUrl(requestEvent)).headers(this.httpConfig.getRequestHeaders(requestEvent, messageId, bundle)).setParts(linkedHashMap).tag(HttpConfig.getEventsTag(requestEvent)).event(requestEvent).build();
            requestCall.setConnectTimeout(5000).prepareSubmit();
            this.httpManager.execute(requestCall, hiVoiceCallback);
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException when doPostEventStringAsync HttpManager post");
            hiVoiceCallback.onError(null, e, 0, requestEvent);
        }
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRequestInterface
    public void doRegAsync(Context context, String requestEvent, String jsonStr, HiVoiceCallback hiVoiceCallback, Bundle bundle) {
        String messageId = BusinessFlowId.getInstance().getMessageId();
        KitLog.info(TAG, "doRegAsync " + KitLog.getSecurityString(messageId));
        KitLog.debug(TAG, "doRegAsync {}", jsonStr);
        // Capacity 1 fits the single "json" part; the part name here differs from the "metadata"
        // used by the event posts.
        LinkedHashMap linkedHashMap = new LinkedHashMap(1);
        linkedHashMap.put("json", RequestBodyProviders.create(HttpConfig.MediaTypes.jsonMediaType, jsonStr));
        try {
            if (this.httpConfig == null || this.httpManager == null) {
                KitLog.error(TAG, "doRegAsync ignore");
                return;
            }
            BundleParamUtil.addUserRecommendSwitchData(bundle);
            // Registration requests are tagged by HttpConfig.getLoginTag rather than getEventsTag.
            RequestCall requestCall = this.httpManager.newPostBuilder().url(this.httpConfig.getEventsUrl(requestEvent)).headers(this.httpConfig.getRequestHeaders(requestEvent, messageId, bundle)).setParts(linkedHashMap).tag(HttpConfig.getLoginTag(requestEvent)).event(requestEvent).build();
            requestCall.setConnectTimeout(5000).prepareSubmit();
            this.httpManager.execute(requestCall, hiVoiceCallback);
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException when doRegAsync HttpManager post");
            hiVoiceCallback.onError(null, e, 0, requestEvent);
        }
    }
}
