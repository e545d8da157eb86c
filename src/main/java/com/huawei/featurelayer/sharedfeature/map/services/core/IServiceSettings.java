/*
 * Contract for reading the HTTP and HTTPS protocol codes and for selecting a protocol.
 */
package com.huawei.featurelayer.sharedfeature.map.services.core;

public interface IServiceSettings {

    int getHTTP();
    int getHTTPS();
    void setProtocol(int protocol);
}
