package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * A response: code, message, url, headers and body.
 *
 * @param <T> type of the body
 */
public class Response<T> implements Closeable {
    private final int code;

    private final String message;

    private final String url;

    private final Map<String, List<String>> headers;

    private final T body;

    Response(int code, String message, String url, Map<String, List<String>> headers, T body) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    static Response<ResponseBody> of(okhttp3.Response response) {
        ResponseBody body = response.body() == null ? null : new ResponseBody(response.body());
        return new Response<>(response.code(), response.message(), response.request().url().toString(),
            response.headers().toMultimap(), body);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Override
    public void close() {
        if (body instanceof Closeable) {
            try {
                ((Closeable) body).close();
            } catch (java.io.IOException e) {
                // closing a body does not fail the caller
            }
        }
    }
}
