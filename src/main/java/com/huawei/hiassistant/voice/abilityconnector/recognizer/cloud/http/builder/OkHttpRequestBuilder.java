/*
 * Holds the request fields shared by every builder and offers fluent setters that return the
 * concrete subclass type T. A chain such as url(...).setParts(...) therefore keeps subclass
 * methods in reach. Each subclass turns the fields into a call in build().
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected int requestId;
    protected String requestUrl;
    protected String requestEvent;
    protected Object requestTag;
    protected Map<String, String> requestHeaders;

    public abstract RequestCall build();

    public T event(String requestEvent) {
        this.requestEvent = requestEvent;
        return (T) this;
    }

    /**
     * Replaces the whole map, dropping headers added earlier; later addHeader calls then write
     * into the caller's map.
     */
    public T headers(Map<String, String> map) {
        this.requestHeaders = map;
        return (T) this;
    }

    public T addHeader(String key, String value) {
        if (this.requestHeaders == null) {
            this.requestHeaders = new LinkedHashMap<>(1);
        }
        this.requestHeaders.put(key, value);
        return (T) this;
    }

    public T id(int i) {
        this.requestId = i;
        return (T) this;
    }

    public T tag(Object tag) {
        this.requestTag = tag;
        return (T) this;
    }

    public T url(String url) {
        this.requestUrl = url;
        return (T) this;
    }
}
