/*
 * HMS client for the QoE service, created by QoEClientBuilder; it adds no behavior and passes the
 * context, settings and connection listeners to HmsClient.
 */
package com.huawei.hms.framework.qoes;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

/**
 * Qoe client
 *
 */
public class QoEClient extends HmsClient {
    public QoEClient(Context context, ClientSettings clientSettings,
        BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
        BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
