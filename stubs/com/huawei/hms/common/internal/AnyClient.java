package com.huawei.hms.common.internal;

/**
 * Stand-in for the HMS SDK's client connection that a {@link TaskApiCall} is sent through.
 */
public interface AnyClient {
    boolean isConnected();

    void disconnect();
}
