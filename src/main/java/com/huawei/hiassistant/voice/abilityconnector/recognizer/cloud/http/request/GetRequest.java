/*
 * Passes URL, tag, headers, id and event to the base request. When asked, it produces a request
 * with no body and method GET from the inherited builder.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.Map;

public class GetRequest extends OkHttpRequest {
    public GetRequest(String url, Object tag, Map<String, String> headers, int id, String event) {
        super(url, tag, headers, id, event);
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.OkHttpRequest
    public Request buildRequest(RequestBody requestBody) {
        return this.builder.method("GET").build();
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.OkHttpRequest
    public RequestBody buildRequestBody() {
        return null;
    }
}
