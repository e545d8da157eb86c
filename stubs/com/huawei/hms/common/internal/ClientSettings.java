package com.huawei.hms.common.internal;

import java.util.List;

/**
 * Stand-in for the HMS SDK's settings of a client connection: the calling package and the APIs
 * asked for.
 */
public class ClientSettings {
    private final String clientPackageName;

    private final List<String> apiName;

    public ClientSettings(String clientPackageName, List<String> apiName) {
        this.clientPackageName = clientPackageName;
        this.apiName = apiName;
    }
}
