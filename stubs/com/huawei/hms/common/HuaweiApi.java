package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;

import java.util.Collections;

/**
 * Stand-in for the HMS SDK's base of a kit API client. Calls go to the HMS Core service, which
 * this device lacks: each call gets the "service missing" response that the SDK gives then, and
 * completes its task from it through its own doExecute.
 */
public class HuaweiApi<TOption extends Api.ApiOptions> {
    /** Reason given with the "service missing" response. */
    public static final String SERVICE_MISSING_REASON = "HMS Core is not available on this device";

    private final Context mContext;

    private final Api<TOption> mApi;

    private final TOption mOption;

    private final AbstractClientBuilder<?, TOption> mClientBuilder;

    private int mApiLevel = 1;

    private int mKitSdkVersion;

    public HuaweiApi(Activity activity, Api<TOption> api, TOption option, AbstractClientBuilder clientBuilder) {
        this((Context) activity, api, option, clientBuilder);
    }

    public HuaweiApi(Context context, Api<TOption> api, TOption option, AbstractClientBuilder clientBuilder) {
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mApi = api;
        mOption = option;
        mClientBuilder = clientBuilder;
    }

    public Context getContext() {
        return mContext;
    }

    public void setApiLevel(int apiLevel) {
        mApiLevel = apiLevel;
    }

    public void setKitSdkVersion(int kitSdkVersion) {
        mKitSdkVersion = kitSdkVersion;
    }

    /** Sends a call and gives the task that its response completes. */
    public <TClient extends AnyClient, TResult> Task<TResult> doWrite(TaskApiCall<TClient, TResult> taskApiCall) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        String apiName = mApi == null ? "" : mApi.getApiName();
        ClientSettings settings = new ClientSettings(mContext == null ? "" : mContext.getPackageName(),
            Collections.singletonList(apiName));
        @SuppressWarnings("unchecked")
        TClient client = mClientBuilder == null ? null
            : (TClient) mClientBuilder.buildClient(mContext, settings, null, null);
        ResponseErrorCode errorCode = new ResponseErrorCode(BaseHmsClient.SERVICE_MISSING,
            BaseHmsClient.SERVICE_MISSING, SERVICE_MISSING_REASON, taskApiCall.getTransactionId());
        taskApiCall.onResponse(client, errorCode, null, source);
        return source.getTask();
    }
}
