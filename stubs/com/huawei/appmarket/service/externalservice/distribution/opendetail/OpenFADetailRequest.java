/*
 * Stand-in for the app market distribution SDK (AppGallery direct distribution), which no registry
 * serves: there is no app market here, so a client never connects (it reports the service missing)
 * and a detail page request answers that the market is not connected.
 */
package com.huawei.appmarket.service.externalservice.distribution.opendetail;

import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.ApiStatusCodes;
import com.huawei.appgallery.agd.api.ServiceInfo;
import com.huawei.appgallery.agd.api.Status;

/** Asks the market to show the detail page of a service. */
public class OpenFADetailRequest {
    private final AgdApiClient client;
    private final ServiceInfo serviceInfo;
    private final Callback callback;

    private OpenFADetailRequest(Builder builder) {
        client = builder.client;
        serviceInfo = builder.serviceInfo;
        callback = builder.callback;
    }

    /** Sends the request: without a connected client the callback hears NOT_CONNECTED. */
    public void send() {
        if (callback == null) {
            return;
        }
        boolean isConnected = client != null && client.isConnected();
        callback.onResult(new Status(isConnected ? ApiStatusCodes.SUCCESS : ApiStatusCodes.NOT_CONNECTED));
    }

    /** The request's answer. */
    public interface Callback {
        void onResult(Status status);
    }

    /** Builds a request. */
    public static class Builder {
        private final AgdApiClient client;
        private ServiceInfo serviceInfo;
        private Callback callback;

        public Builder(AgdApiClient client) {
            this.client = client;
        }

        public Builder serviceInfo(ServiceInfo serviceInfo) {
            this.serviceInfo = serviceInfo;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public OpenFADetailRequest send() {
            OpenFADetailRequest request = new OpenFADetailRequest(this);
            request.send();
            return request;
        }
    }
}
