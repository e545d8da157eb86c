package com.huawei.hms.framework.network.grs;

import android.content.Context;

/**
 * Stands in for the service address kit (com.huawei.hms.framework.network.grs): no address service here, so no address is known.
 */
public class GrsClient {
    private final GrsBaseInfo info;

    public GrsClient(Context context, GrsBaseInfo info) {
        this.info = info;
    }

    /**
     * The address of a service: none is known without the routing service.
     *
     * @param serviceName service name
     * @param key address key
     * @return an empty address
     */
    public String synGetGrsUrl(String serviceName, String key) {
        return GrsApi.synGetGrsUrl(serviceName, key);
    }
}
