package com.huawei.hms.network.httpclient;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * Receives the outcome of an enqueued submit.
 *
 * @param <T> type of the response body
 */
public abstract class Callback<T> {
    public abstract void onResponse(Submit<T> submit, Response<T> response) throws java.io.IOException;

    public abstract void onFailure(Submit<T> submit, Throwable throwable);
}
