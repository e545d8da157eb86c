package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.Map;

/**
 * Base of the cloud requests: keeps url, tag, headers, id and event, and makes the HTTP request
 * from the body that the subclass builds.
 */
public abstract class OkHttpRequest {
    protected Request.Builder builder = new Request.Builder();

    private final String url;

    private final Object tag;

    private final Map<String, String> headers;

    private final int id;

    private final String event;

    protected OkHttpRequest(String url, Object tag, Map<String, String> headers, int id, String event) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.id = id;
        this.event = event;
    }

    /**
     * Makes the request from the body.
     *
     * @param requestBody the body, null for none
     * @return the request
     */
    public abstract Request buildRequest(RequestBody requestBody);

    /**
     * Makes the body of the request.
     *
     * @return the body, null for none
     */
    public abstract RequestBody buildRequestBody();

    /**
     * Wraps this request in a call.
     *
     * @return the call
     */
    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * Makes the HTTP request: url, tag and headers, then the subclass's method and body.
     *
     * @return the request
     */
    public Request generateRequest() {
        builder.url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return buildRequest(buildRequestBody());
    }

    public int getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }
}
