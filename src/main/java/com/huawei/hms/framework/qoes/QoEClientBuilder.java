/*
 * Factory handed to QoEApiClient so the HMS framework can create a QoEClient with the given
 * context, settings and connection listeners whenever it needs a client for the QoE API.
 */
package com.huawei.hms.framework.qoes;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

/**
 * QoE Client build
 */
public class QoEClientBuilder extends AbstractClientBuilder {
    @Override
    public AnyClient buildClient(Context context, ClientSettings clientSettings,
        BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
        BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        return new QoEClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
