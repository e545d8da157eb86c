package com.huawei.hms.common.internal;

import android.content.Context;

/**
 * Stand-in for the HMS SDK's factory of a kit's client, used by
 * {@link com.huawei.hms.common.HuaweiApi}.
 */
public abstract class AbstractClientBuilder<TClient extends AnyClient, TOption> {
    public abstract TClient buildClient(Context context, ClientSettings clientSettings,
        BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
        BaseHmsClient.ConnectionCallbacks connectionCallbacks);
}
