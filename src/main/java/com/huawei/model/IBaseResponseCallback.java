package com.huawei.model;

/**
 * Callers pass a request state code and a result whose concrete type depends on the request, so
 * implementations must cast it themselves.
 */
public interface IBaseResponseCallback {
    /**
     * 请求返回结果
     *
     * @param state  请求状态
     * @param result 请求返回结果
     */
    void onResponse(int state, Object result);
}
