package com.huawei.hms.framework.network.grs;

import android.content.Context;

/**
 * Stands in for the service address kit (com.huawei.hms.framework.network.grs): no address service here, so no address is known.
 */
public class GrsClient {
    private static final int NO_SUCH_ENTRY = -5;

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

    /**
     * Looks an address up asynchronously: without the routing service no entry exists, so the
     * callback hears the kit's "no such entry" error (-5) on a background thread.
     *
     * @param serviceName service name
     * @param key address key
     * @param callBack the answer
     */
    public void ayncGetGrsUrl(String serviceName, String key, IQueryUrlCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Thread(() -> {
            String url = synGetGrsUrl(serviceName, key);
            if (url == null || url.isEmpty()) {
                callBack.onCallBackFail(NO_SUCH_ENTRY);
            } else {
                callBack.onCallBackSuccess(url);
            }
        }, "GrsQuery").start();
    }
}
