package com.huawei.hms.network.httpclient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * An HTTP request: url, method, headers, body and tag.
 */
public class Request {
    private final String url;

    private final String method;

    private final Map<String, List<String>> headers;

    private final RequestBody requestBody;

    private final Object tag;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.requestBody = builder.requestBody;
        this.tag = builder.tag;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public Object getTag() {
        return tag;
    }

    public RequestBody getBody() {
        return requestBody;
    }

    okhttp3.Request toOkRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addHeader(entry.getKey(), value);
            }
        }
        okhttp3.RequestBody body = requestBody == null ? null : requestBody.toOkBody();
        if (body == null && okhttp3.internal.http.HttpMethod.requiresRequestBody(method)) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        return builder.method(method, body).build();
    }

    /**
     * Builds a request; the method defaults to GET.
     */
    public static class Builder {
        private String url;

        private String method = "GET";

        private final Map<String, List<String>> headers = new LinkedHashMap<>();

        private RequestBody requestBody;

        private Object tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
            return this;
        }

        public Builder requestBody(RequestBody body) {
            this.requestBody = body;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
