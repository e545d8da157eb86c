package com.huawei.caas.common;

/**
 * Result of a server request: the status (or request id) and the parsed answer or the error.
 */
public interface IResponseCallback {
    void onRequestSuccess(int statusCode, Object result);

    void onRequestFailure(int statusCode, Object result);
}
