package com.huawei.hms.common.internal;

import android.os.Parcelable;

import com.huawei.hmf.tasks.TaskCompletionSource;

/**
 * Stand-in for the HMS SDK's remote call: a URI, a JSON request and a transaction id; the
 * response header and body are handed to {@link #doExecute}.
 */
public abstract class TaskApiCall<TClient extends AnyClient, TResult> {
    private final String uri;

    private final String requestJson;

    private final String transactionId;

    private Parcelable parcelable;

    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    public String getUri() {
        return uri;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    public void setParcelable(Parcelable parcelable) {
        this.parcelable = parcelable;
    }

    public int getApiLevel() {
        return 1;
    }

    protected abstract void doExecute(TClient client, ResponseErrorCode errorCode, String responseJson,
        TaskCompletionSource<TResult> taskCompletionSource);

    /** Hands a response to the call; the call completes its task from it. */
    public final void onResponse(TClient client, ResponseErrorCode errorCode, String responseJson,
        TaskCompletionSource<TResult> taskCompletionSource) {
        doExecute(client, errorCode, responseJson, taskCompletionSource);
    }
}
