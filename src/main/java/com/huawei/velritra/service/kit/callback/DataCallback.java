package com.huawei.velritra.service.kit.callback;

/**
 * Exactly one of onSuccess or onFailure is expected per request.
 */
public interface DataCallback<T> {
    /**
     * 成功回调
     *
     * @param result 回调的数据
     */
    void onSuccess(T result);

    /**
     * 失败的回调
     *
     * @param code   错误码
     * @param errMsg 错误的信息
     */
    void onFailure(int code, String errMsg);
}
