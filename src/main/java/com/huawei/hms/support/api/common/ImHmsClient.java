/*
 * HmsClient subclass for IM calls that adds no behaviour; it gives ImClientBuilder, HuaweiApi and
 * the result-call classes one shared client type and forwards every constructor argument.
 */
package com.huawei.hms.support.api.common;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class ImHmsClient extends HmsClient {

    public ImHmsClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
                       BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }


}
