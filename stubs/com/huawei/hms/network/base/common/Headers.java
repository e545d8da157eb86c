package com.huawei.hms.network.base.common;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * An ordered list of header names and values.
 */
public final class Headers {
    private final okhttp3.Headers headers;

    private Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    /**
     * Makes headers from alternating names and values.
     *
     * @param namesAndValues name, value, name, value...
     * @return the headers
     */
    public static Headers of(String... namesAndValues) {
        return new Headers(okhttp3.Headers.of(namesAndValues));
    }

    public String get(String name) {
        return headers.get(name);
    }

    public int size() {
        return headers.size();
    }

    public String name(int index) {
        return headers.name(index);
    }

    public String value(int index) {
        return headers.value(index);
    }
}
