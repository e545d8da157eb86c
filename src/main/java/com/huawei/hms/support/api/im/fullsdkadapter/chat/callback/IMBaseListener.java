/*
 * Result listener: onSuccess gets a typed result, and onError gets a numeric code and a reason.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.callback;

public interface IMBaseListener<T> {
    void onError(int errorCode, String errorReason);

    void onSuccess(T result);
}
