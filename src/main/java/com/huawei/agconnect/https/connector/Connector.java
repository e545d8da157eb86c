package com.huawei.agconnect.https.connector;

/**
 * What the HTTPS client asks of the device before a request: whether a network is up, and where
 * its messages go.
 */
public interface Connector {
    boolean hasActiveNetwork();

    void logger(String tag, String message);
}
