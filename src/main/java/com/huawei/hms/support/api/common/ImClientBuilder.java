/*
 * Factory that HuaweiApi calls (IMClientApi passes a new one per request) to build the ImHmsClient
 * connection, passing the context, settings and both connection callbacks through unchanged.
 */
package com.huawei.hms.support.api.common;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class ImClientBuilder extends AbstractClientBuilder<ImHmsClient, ImOptions> {

    @Override
    public ImHmsClient buildClient(Context context, ClientSettings settings, BaseHmsClient.OnConnectionFailedListener listener,
                                   BaseHmsClient.ConnectionCallbacks callbacks) {
        return new ImHmsClient(context, settings, listener, callbacks);
    }

}
