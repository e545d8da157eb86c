/*
 * Callback that receives one result of type T.
 */
package com.huawei.hiai.nlu.sdk;

public interface OnResultListener<T> {
    void onResult(T result);
}
