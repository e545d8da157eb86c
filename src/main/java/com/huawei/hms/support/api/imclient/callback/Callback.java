package com.huawei.hms.support.api.imclient.callback;

/**
 * 结果回调接口
 */
public interface Callback<T> {
    // 回调
    void onResult(T res);
}
