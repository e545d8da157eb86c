package com.huawei.hms.support.api.im.entity.im;

/**
 * Generic single-result callback; onResult is called once with the result.
 */
public interface Callback<T> {

    /**
     * 返回结果后，通知用户
     * @param t 结果
     */
    void onResult(T t);
}
