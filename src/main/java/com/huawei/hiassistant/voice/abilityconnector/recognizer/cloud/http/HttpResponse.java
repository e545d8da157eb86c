/*
 * Pairs a RequestCall with the network Response it produced, so response handlers can read status,
 * headers and body next to the call that issued them. Both fields stay null until their setters
 * run.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

public class HttpResponse {
    private RequestCall requestCall;
    private Response<ResponseBody> responseBodyResponse;

    /**
     * Returns the raw response; callers such as MultipartParser call methods on it without a null
     * check, so it must be set first.
     */
    public Response<ResponseBody> get() {
        return this.responseBodyResponse;
    }

    public RequestCall getRequestCall() {
        return this.requestCall;
    }

    public void setRequestCall(RequestCall requestCall) {
        this.requestCall = requestCall;
    }

    public void setResponseBodyResponse(Response<ResponseBody> response) {
        this.responseBodyResponse = response;
    }
}
