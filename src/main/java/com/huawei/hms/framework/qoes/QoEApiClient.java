/*
 * HMS API wrapper for the QoE service: the shared API descriptor and QoEClientBuilder set up the
 * connection, and submitRequest turns a request bean into a QoEApiCall, using its JSON form as
 * payload and its transactionId as transaction id.
 */
package com.huawei.hms.framework.qoes;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.utils.Checker;

public class QoEApiClient extends HuaweiApi<QoEApiOptions> implements QoEApi {
    public static final Api<QoEApiOptions> API = new Api<QoEApiOptions>("QoES.API");

    public static final QoEClientBuilder clientBuilder = new QoEClientBuilder();

    public QoEApiClient(Context context, QoEApiOptions options) {
        super(context, API, options, clientBuilder);
    }

    public Task<QoEResult> submitRequest(final String apiName, NQoERequestBean request, QoEApiCallback callback) {
        Checker.checkNonNull(request);
        return doWrite(new QoEApiCall(apiName, request.toJsonString(), request.transactionId, callback));
    }
}
