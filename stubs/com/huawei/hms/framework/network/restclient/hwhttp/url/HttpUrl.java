package com.huawei.hms.framework.network.restclient.hwhttp.url;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stands in for the HMS REST client's url type (com.huawei.hms.framework.network.restclient): a
 * url text and its parsed form.
 */
public class HttpUrl {
    private final String url;

    public HttpUrl(String url) {
        this.url = url;
    }

    public URL getURL() throws MalformedURLException {
        return new URL(url);
    }

    @Override
    public String toString() {
        return url;
    }
}
