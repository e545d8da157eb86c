/*
 * Generic success and failure callback contract, implemented by RequestCallbackAdapter to forward
 * results over ISdkRequestCallback.
 */
package com.huawei.caas.messages.common;

public interface IRequestCallback<T> {
    void onRequestSuccess(int requestId, T result);

    void onRequestFailure(int requestId, String msg);
}
