/*
 * Builds a GET call: the fluent setters inherited from the base builder collect URL, tag, headers,
 * id and event, and build() passes them to GetRequest and returns the call it produces.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.GetRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;

public class GetRequestBuilder extends OkHttpRequestBuilder<GetRequestBuilder> {
    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.OkHttpRequestBuilder
    public RequestCall build() {
        return new GetRequest(this.requestUrl, this.requestTag, this.requestHeaders, this.requestId, this.requestEvent).build();
    }
}
