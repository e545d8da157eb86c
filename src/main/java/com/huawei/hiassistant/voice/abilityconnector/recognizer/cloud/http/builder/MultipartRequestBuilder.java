/*
 * Collects named request bodies for a multipart call on top of the shared builder fields, then
 * hands them with a duplex flag to MultipartOkHttpRequest, which produces the call. The parts keep
 * the iteration order of the map they came from. The flag is forwarded as that request's
 * alternate-builder switch.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.MultipartOkHttpRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

public class MultipartRequestBuilder extends OkHttpRequestBuilder<MultipartRequestBuilder> {
    /**
     * Starts empty, so calling build() without setParts passes an empty list.
     */
    private LinkedList<NamedPart> parts = new LinkedList<>();
    private boolean duplex = false;

    public MultipartRequestBuilder setDuplex(boolean duplex) {
        this.duplex = duplex;
        return this;
    }

    /**
     * A null map keeps the current parts. Otherwise earlier parts are dropped and each entry
     * becomes one NamedPart, so a second call replaces the first rather than adding to it.
     */
    public MultipartRequestBuilder setParts(Map<String, RequestBody> map) {
        if (map != null) {
            this.parts = new LinkedList<>();
            for (Map.Entry<String, RequestBody> entry : map.entrySet()) {
                this.parts.add(new NamedPart(entry.getKey(), entry.getValue()));
            }
        }
        return this;
    }

    public static final class NamedPart implements Serializable {
        private static final long serialVersionUID = 8763232626451350L;
        private String name;
        private RequestBody body;

        public NamedPart(String name, RequestBody requestBody) {
            this.name = name;
            this.body = requestBody;
        }

        public String getName() {
            return this.name;
        }

        public RequestBody getBody() {
            return this.body;
        }
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.OkHttpRequestBuilder
    public RequestCall build() {
        return new MultipartOkHttpRequest(this.requestUrl, this.requestTag, this.requestHeaders, this.requestId, this.requestEvent).setParts(this.parts).setUseAltBuilder(this.duplex).build();
    }
}
